/*
 * Loads a JDBC driver class by name, then opens connections through DriverManager with a URL, user
 * and password.
 */
package com.mimevex.project.gui;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class PL2JSQLJDBCProxy {

  public void loadDriver(String driver) throws SQLException, Exception{
    // Initializing the class lets the driver register with DriverManager, so call this before
    // getConnection.
    Class.forName(driver, true, this.getClass().getClassLoader());
  }


  public  Connection getConnection(String connectionURL, String name, String password)
      throws SQLException, Exception {

    return DriverManager.getConnection(connectionURL, name, password);

  }

}
