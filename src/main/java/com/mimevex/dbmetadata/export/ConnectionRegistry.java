package com.mimevex.dbmetadata.export;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * What a host program calls on a database importer: connect, choose the project folder, export
 * the objects and list their categories.
 */
public interface ConnectionRegistry {
   public boolean connectTo(String driverClassName
        , String jdbcURL
        , String userName
        , String password
        , boolean keepConnection

        ) throws ClassNotFoundException, SQLException, Exception ;
   public boolean registerDriver(Class proxyClass) throws ClassNotFoundException, SQLException, Exception;
   public void reset() throws ClassNotFoundException, SQLException, Exception;
   public Object getAttribute(String objectType) throws Exception;
   public void reconnect() throws Exception;
   public String describe();
   public void setDescription(String projectName);
   public void setUrl(String projectPath);
   public String getKey();
   public int getUseCount();
   public ArrayList getEntries();
   /**
    * Builds the JDBC URL of a database on a host.
    */
   public String buildKey(String host, String dbName);
   public void remove(String key);


}
