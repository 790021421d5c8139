/*
 * Wraps one JDBC Connection taken from a ConnectionInfo and forwards each Connection method to it,
 * adding a closed flag that belongs to this wrapper alone. The constructor captures the delegate
 * and raises info.openCount. close sets the flag and lowers the count without touching the
 * delegate. Nearly every forwarding method calls checkOpen first, so once this wrapper is closed
 * it throws SQLException even though the shared connection is still open. The two setClientInfo
 * methods report that case as SQLClientInfoException, and clearWarnings and isClosed forward
 * without the check.
 */
package com.mimevex.dbmetadata.export;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Hands out one shared Connection from a ConnectionInfo. Every wrapper built from the same info
 * forwards to the same delegate. Commit, rollback, auto-commit, catalog and isolation changes made
 * through one wrapper are therefore seen by all of them.
 */
public class WrappedConnection implements Connection {

    /**
     * The connection every call is forwarded to. It is assigned in the constructor, and close
     * leaves it open, so its lifetime is not tied to any one wrapper.
     */
    Connection delegate;
    /**
     * Kept so that close lowers openCount on the same ConnectionInfo the constructor raised it on.
     */
    ConnectionInfo info;
    /**
     * Starts false and becomes true only in close. It is per wrapper, so closing one wrapper does
     * not affect the others on the same info.
     */
    private boolean closed = false;

    public WrappedConnection(ConnectionInfo info) {
        // info must not be null, because the next two statements dereference it.
        this.info = info;
        // The delegate is captured once here, so a later setConnection on the info does not
        // redirect this wrapper. If the info holds no connection yet, delegate is null and each
        // forwarded call throws NullPointerException.
        this.delegate = info.getConnection();
        // Counts live wrappers on the shared info; close undoes this at most once per wrapper.
        info.openCount++;
    }

    /**
     * Once the flag is set it never resets, so every method that calls this throws SQLException
     * from then on.
     */
    private void checkOpen() throws SQLException {
        if (closed) {
            throw new SQLException("This Connection is Closed");
        }
    }


    /**
     * No checkOpen here, so this still reaches the shared delegate after this wrapper is closed,
     * and clears warnings that every wrapper on the same info would see.
     */
    public void clearWarnings() throws SQLException {
        delegate.clearWarnings();
    }

    /**
     * Only this wrapper is closed; the delegate stays open for the other wrappers. A second close
     * does nothing, so the count drops only once per wrapper.
     */
    public void close() throws SQLException {
        if (closed) {
            return;
        }
        closed = true;
        // Example: two wrappers built from one info raise openCount from 0 to 2. Closing one of
        // them brings it to 1 while the other keeps using the same open delegate.
        info.openCount--;
    }

    public void commit() throws SQLException {
        checkOpen();
        delegate.commit();
    }

    public Statement createStatement() throws SQLException {
        checkOpen();
        // Statements returned here are the delegate's own objects. They do not pass through
        // checkOpen and stay usable after this wrapper is closed.
        return delegate.createStatement();
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        checkOpen();
        return delegate.createStatement(resultSetType, resultSetConcurrency);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        checkOpen();
        return delegate.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public boolean getAutoCommit() throws SQLException {
        checkOpen();
        return delegate.getAutoCommit();
    }

    public String getCatalog() throws SQLException {
        checkOpen();
        return delegate.getCatalog();
    }

    public int getHoldability() throws SQLException {
        checkOpen();
        return delegate.getHoldability();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        checkOpen();
        return delegate.getMetaData();
    }

    public int getTransactionIsolation() throws SQLException {
        checkOpen();
        return delegate.getTransactionIsolation();
    }

    public Map getTypeMap() throws SQLException {
        checkOpen();
        return delegate.getTypeMap();
    }

    /**
     * Warnings come from the shared delegate, so they can include ones raised by calls made
     * through other wrappers on the same info.
     */
    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return delegate.getWarnings();
    }

    /**
     * Does not call checkOpen, so it answers instead of throwing after close.
     */
    public boolean isClosed() throws SQLException {
        // The || short-circuits, so the delegate is queried only while this wrapper is open. The
        // result is true if either this wrapper was closed or the shared connection itself was
        // closed.
        return closed || delegate.isClosed();
    }

    public boolean isReadOnly() throws SQLException {
        checkOpen();
        return delegate.isReadOnly();
    }

    public String nativeSQL(String sql) throws SQLException {
        checkOpen();
        return delegate.nativeSQL(sql);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        checkOpen();
        return delegate.prepareCall(sql);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        checkOpen();
        return delegate.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        checkOpen();
        return delegate.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    /**
     * As with createStatement, the returned statement belongs to the delegate and is not bound to
     * this wrapper's closed flag.
     */
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        checkOpen();
        return delegate.prepareStatement(sql);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        checkOpen();
        return delegate.prepareStatement(sql, columnNames);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        checkOpen();
        return delegate.prepareStatement(sql, autoGeneratedKeys);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        checkOpen();
        return delegate.prepareStatement(sql, columnIndexes);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        checkOpen();
        return delegate.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        checkOpen();
        return delegate.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        checkOpen();
        delegate.releaseSavepoint(savepoint);
    }

    public void rollback() throws SQLException {
        checkOpen();
        delegate.rollback();
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        checkOpen();
        delegate.rollback(savepoint);
    }

    /**
     * Changing auto-commit here changes it for every wrapper on the same info, because they share
     * one delegate.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        checkOpen();
        delegate.setAutoCommit(autoCommit);
    }

    public void setCatalog(String catalog) throws SQLException {
        checkOpen();
        delegate.setCatalog(catalog);
    }

    public void setHoldability(int holdability) throws SQLException {
        checkOpen();
        delegate.setHoldability(holdability);
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        checkOpen();
        delegate.setReadOnly(readOnly);
    }

    /**
     * The savepoint lives in the delegate's transaction, so a commit or rollback made through
     * another wrapper on the same info also ends it.
     */
    public Savepoint setSavepoint() throws SQLException {
        checkOpen();
        return delegate.setSavepoint();
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        checkOpen();
        return delegate.setSavepoint(name);
    }

    public void setTransactionIsolation(int level) throws SQLException {
        checkOpen();
        delegate.setTransactionIsolation(level);
    }

    public void setTypeMap(Map typeMapping) throws SQLException {
        checkOpen();
        delegate.setTypeMap(typeMapping);
    }

    /**
     * Unlike close, this reaches the shared delegate, so aborting through one wrapper acts on the
     * connection that all wrappers of the info use.
     */
    public void abort(Executor executor) throws SQLException {
        checkOpen();
        delegate.abort(executor);
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        checkOpen();
        return delegate.createArrayOf(typeName, elements);
    }

    public Blob createBlob() throws SQLException {
        checkOpen();
        return delegate.createBlob();
    }

    public Clob createClob() throws SQLException {
        checkOpen();
        return delegate.createClob();
    }

    public NClob createNClob() throws SQLException {
        checkOpen();
        return delegate.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        checkOpen();
        return delegate.createSQLXML();
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        checkOpen();
        return delegate.createStruct(typeName, attributes);
    }

    public Properties getClientInfo() throws SQLException {
        checkOpen();
        return delegate.getClientInfo();
    }

    public String getClientInfo(String name) throws SQLException {
        checkOpen();
        return delegate.getClientInfo(name);
    }

    public int getNetworkTimeout() throws SQLException {
        checkOpen();
        return delegate.getNetworkTimeout();
    }

    public String getSchema() throws SQLException {
        checkOpen();
        return delegate.getSchema();
    }

    public boolean isValid(int timeout) throws SQLException {
        checkOpen();
        return delegate.isValid(timeout);
    }

    /**
     * Answered by the delegate alone; this wrapper's own class takes no part in the check.
     */
    public boolean isWrapperFor(Class iface) throws SQLException {
        checkOpen();
        return delegate.isWrapperFor(iface);
    }

    /**
     * setClientInfo may only throw SQLClientInfoException, so a closed wrapper is reported as one.
     */
    private void checkClientInfoOpen() throws SQLClientInfoException {
        try {
            checkOpen();
        } catch (SQLException e) {
            // The original SQLException is kept as the cause. The null map means no per-property
            // failure reasons are given.
            throw new SQLClientInfoException(e.getMessage(), null, e);
        }
    }

    /**
     * Applies to the shared delegate, so the client info set here is what every wrapper on the
     * same info reports from getClientInfo.
     */
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        checkClientInfoOpen();
        // Once the open check passes, any SQLClientInfoException thrown by the delegate propagates
        // unchanged.
        delegate.setClientInfo(properties);
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        checkClientInfoOpen();
        delegate.setClientInfo(name, value);
    }

    /**
     * The timeout is set on the shared delegate and so holds for calls made through every wrapper
     * on the same info.
     */
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        checkOpen();
        delegate.setNetworkTimeout(executor, milliseconds);
    }

    /**
     * The schema is switched on the shared delegate, so later unqualified names resolve against it
     * through every wrapper on the same info.
     */
    public void setSchema(String schema) throws SQLException {
        checkOpen();
        delegate.setSchema(schema);
    }

    /**
     * Unwrapping is delegated as well, so a request for an interface the delegate implements
     * returns the delegate or its own unwrap result, never this wrapper.
     */
    public Object unwrap(Class iface) throws SQLException {
        checkOpen();
        // The returned object is the raw delegate side and is not subject to this wrapper's closed
        // flag, so it stays usable after close.
        return delegate.unwrap(iface);
    }



}
