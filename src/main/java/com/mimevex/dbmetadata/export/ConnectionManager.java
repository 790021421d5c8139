package com.mimevex.dbmetadata.export;

import com.mimevex.util.Config;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Singleton that caches open connections in a Hashtable keyed by the list of url, user and
 * password, so that a repeated request can reuse an existing connection.
 */
public class ConnectionManager {
   private static ConnectionManager instance ;


   Hashtable connections = new Hashtable();

   private ConnectionManager() throws Exception{
   }

   /**
    * The instance is created lazily on first use. Every call closes and drops the connections that
    * are no longer in use before returning the instance.
    */
   public static ConnectionManager getInstance()throws Exception{
      if(instance == null){
            instance = new ConnectionManager();
      }
      instance.releaseUnused();
      return instance;
   }
   private URLClassLoader classLoader=null ;
   public URLClassLoader getClassLoader(){
      return classLoader;
   }
   
   /**
    * This method will examine all existing connections, and "really close" any connection whose open count has dropped to zero.
   */
   public void releaseUnused() throws Exception{
      Enumeration keys = connections.keys();
      while(keys.hasMoreElements()){
         Object key = keys.nextElement();
         ConnectionInfo info = (ConnectionInfo)connections.get(key);
         // An open count of zero or below means no wrapper still holds the connection, so it is
         // closed and its entry removed.
         if(info.openCount <= 0){
            info.getConnection().close();
            connections.remove(key);
         }
      }
   }
   public Connection getConnection(String className, String[] jarname, String url, String user, String password) throws Exception{
      return openConnection(className, jarname, url,user,password,true);
   }
   public Connection openConnection(String className, String[] jarname, String url, String user, String password, boolean useExisting) throws Exception{
      WrappedConnection conn = null;
      ConnectionInfo info = null;
      // The key is the list of url, user and password, the same key the connect methods store
      // under, so user "ab" with password "c" and user "a" with password "bc" do not share it.
      Object key = Arrays.asList(new String[]{url, user, password});
      info = findConnection(key);
      if(useExisting && info != null){
         // When a cached connection is reused, no jar loader belongs to it, so getClassLoader
         // returns null afterwards.
         classLoader = null;
         conn = new WrappedConnection(info);
      }else if(jarname != null){
        conn = connectWithExternalDriver(className, jarname,url, user, password);
      }else{
        conn = connectDirect(className, url, user, password);
      }
      return conn;
   }
   private WrappedConnection connectWithExternalDriver(String className, String[] jarname, String url, String user, String password) throws Exception{
      WrappedConnection conn = null;
      ConnectionInfo info = null;
      Connection connection = null;
      // First try the driver class from the current classpath; if it isn't
      // there, add the jars to a new class loader and load it through the proxy.
      try{
         Class.forName(className);
         connection = DriverManager.getConnection(url,user,password);
      }catch(ClassNotFoundException ex){
         // Isolated class loader built from the proxy jar and the given driver jars;
         // the proxy loads the driver and opens the connection inside that loader.
         URL[] urls = new URL[jarname.length+1];
         File[] files = new File[jarname.length+1];
         files[0] = new File("lib/ext/"+Config.proxyJarName);
         urls[0] = files[0].toURI().toURL();
         for(int i=1;i<=jarname.length;i++){
            files[i] = new File(jarname[i-1]);
            urls[i] = files[i].toURI().toURL();
         }
         
         // With the platform loader as parent, classes resolve only from the JDK (java.sql lives
         // there since Java 9) and these jars. DriverManager would not see a driver loaded here, so
         // the proxy inside this loader loads the driver and opens the connection.
         classLoader = URLClassLoader.newInstance(urls,ClassLoader.getPlatformClassLoader());
         Class c = classLoader.loadClass("com.mimevex.project.gui.PL2JSQLJDBCProxy");

         Method load = c.getMethod("loadDriver", new Class[]{String.class});
         load.invoke(c.newInstance(), new Object[]{className});

         Method get  = c.getMethod("getConnection", new Class[]{String.class, String.class, String.class});
         connection = (Connection)get.invoke(c.newInstance(), new Object[]{url, user,password});
      }
      info = new ConnectionInfo(url,user,password);
      info.setConnection(connection);
      conn = new WrappedConnection(info);
      // Stores the new entry under the key; an entry it replaces is kept under itself, so that
      // releaseUnused still closes it once its wrappers are closed.
      Object old = connections.put(Arrays.asList(new String[]{url, user, password}), info);
      if(old != null)
         connections.put(old, old);
      return conn;
   }
   private WrappedConnection connectDirect(String className, String url, String user, String password) throws Exception{
      WrappedConnection conn = null;
      ConnectionInfo info = null;
      Connection connection = null;
      Class.forName(className);
      connection = DriverManager.getConnection(url, user,password);
      info = new ConnectionInfo(url,user,password);
      info.setConnection(connection);
      conn = new WrappedConnection(info);
      Object old = connections.put(Arrays.asList(new String[]{url, user, password}), info);
      if(old != null)
         connections.put(old, old);
      return conn;
   }

   private ConnectionInfo findConnection(Object key){
      return (ConnectionInfo)connections.get(key);
   }


   public String getUrl(Connection conn) throws SQLException{
        return conn.getMetaData().getURL();
    }


     public String getUserName(Connection conn) throws SQLException{
        return conn.getMetaData().getUserName();
    }

}
