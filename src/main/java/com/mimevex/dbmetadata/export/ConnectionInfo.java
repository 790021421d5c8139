/*
 * Holds the URL, user, password and a Connection for one database, set through the constructor or
 * the setters and read back through the getters, with no checks on any value.
 */
package com.mimevex.dbmetadata.export;

import java.sql.Connection;

public class ConnectionInfo {
    private String url;
    private String user;
    private String password;
    private Connection connection;
    int openCount = 0;
    /**
     * The connection stays null until setConnection is called, so getConnection returns null
     * before then.
     */
    public ConnectionInfo(String url,String user,String password){
        this.url = url;
        this.user =user;
        this.password = password;
    }
    public void setUrl(String url){
        this.url = url;
    }
    public void setUser(String user){
        this.user = user;
    }
    public void setPassword(String password){
        this.password =password;
    }
    public void setConnection(Connection con){
        this.connection = con;
    }
    public String getUrl(){
        return url;
    }
    public String getUser(){
        return user;
    }
    public String getPassword(){
        return password;
    }
    public Connection getConnection(){
        return connection;
    }
}
