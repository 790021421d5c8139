package com.mimevex.dbmetadata.export;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Registry of database connections that are identified by a key and carry a use count.
 */
public interface ConnectionRegistry {
   public boolean connectTo(String driverClass
        , String userName
        , String password
        , String jdbcURL
        , boolean setAsCurrent

        ) throws ClassNotFoundException, SQLException, Exception ;
   public boolean registerDriver(Class driverClass) throws ClassNotFoundException, SQLException, Exception;
   public void reset() throws ClassNotFoundException, SQLException, Exception;
   public Object getAttribute(String s) throws Exception;
   public void reconnect() throws Exception;
   public String describe();
   public void setDescription(String d);
   public void setUrl(String url);
   public String getKey();
   public int getUseCount();
   public ArrayList getEntries();
   /**
    * Builds the key from only the user name and JDBC URL; the password is not part of it.
    */
   public String buildKey(String userName, String jdbcURL);
   public void remove(String key);


}
