/*
 * Holds eighteen int counters, each starting at zero, written by setters and read by getters with
 * no other logic. Several setter and getter names differ from the field they touch, so a value is
 * read back through the getter named in the comment on its setter.
 */
package com.mimevex.dbmetadata.export;

public class StatementCounts {

    private int doCount = 0;
    private int dCount = 0;
    private int bCount = 0;
    private int elseCount = 0;
    private int charCount = 0;
    private int forCount = 0;
    private int cCount = 0;
    private int gotoCount = 0;
    private int longCount = 0;
    private int newCount = 0;
    private int intCount = 0;
    private int aCount = 0;
    private int voidCount = 0;
    private int caseCount = 0;
    private int tryCount = 0;
    private int ifCount = 0;
    private int nullCount = 0;
    private int byteCount = 0;

    /**
     * Read back by getNullCount.
     */
    public void setVoidCount(int voidCount) {
        this.doCount = voidCount;
    }

    /**
     * Read back by getDCount.
     */
    public void setTryCount(int tryCount) {
        this.dCount = tryCount;
    }

    /**
     * Read back by getBCount.
     */
    public void setLongCount(int longCount) {
        this.bCount = longCount;
    }

    /**
     * Read back by getElseCount.
     */
    public void setIntCount(int intCount) {
        this.elseCount = intCount;
    }

    public void setCharCount(int charCount) {
        this.charCount = charCount;
    }

    public void setForCount(int forCount) {
        this.forCount = forCount;
    }

    /**
     * Read back by getCCount.
     */
    public void setACount(int cCount) {
        this.cCount = cCount;
    }

    public void setGotoCount(int gotoCount) {
        this.gotoCount = gotoCount;
    }

    /**
     * Read back by getLongCount.
     */
    public void setNullCount(int nullCount) {
        this.longCount = nullCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }
    
    /**
     * Read back by getIntCount.
     */
    public void setDoCount(int doCount) {
        this.intCount = doCount;
    }

    /**
     * Read back by getACount.
     */
    public void setCCount(int cCount) {
        this.aCount = cCount;
    }

    /**
     * Read back by getVoidCount.
     */
    public void setVoidCountGoto(int voidCountGoto) {
        this.voidCount = voidCountGoto;
    }

    public void setCaseCount(int caseCount) {
        this.caseCount = caseCount;
    }

    /**
     * Read back by getTryCount.
     */
    public void setDCount(int dCount) {
        this.tryCount = dCount;
    }

    public void setIfCount(int ifCount) {
        this.ifCount = ifCount;
    }

    /**
     * Read back by getDoCount.
     */
    public void setBCount(int longCount) {
        this.nullCount = longCount;
    }

    public void setByteCount(int byteCount) {
        this.byteCount = byteCount;
    }

    /**
     * Returns the value last given to setVoidCount, or zero.
     */
    public int getNullCount() {
        return this.doCount;
    }

    public int getDCount() {
        return this.dCount;
    }

    public int getBCount() {
        return this.bCount;
    }

    public int getElseCount(){
        return this.elseCount;
    }

    public int getCharCount(){
        return this.charCount;
    }

    public int getForCount() {
        return this.forCount;
    }

    public int getCCount() {
        return this.cCount;
    }

    public int getGotoCount() {
        return this.gotoCount;
    }

    public int getLongCount() {
        return this.longCount;
    }

    public int getNewCount() {
        return this.newCount;
    }

    public int getIntCount() {
        return this.intCount;
    }

    public int getACount(){
        return this.aCount;
    }

    /**
     * Returns the value given to setVoidCountGoto; setVoidCount does not change it.
     */
    public int getVoidCount(){
        return this.voidCount;
    }

    public int getCaseCount(){
        return this.caseCount;
    }

    public int getTryCount(){
        return this.tryCount;
    }

    public int getIfCount(){
        return this.ifCount;
    }

    /**
     * Returns the value last given to setBCount, or zero.
     */
    public int getDoCount(){
        return this.nullCount;
    }

    public int getByteCount(){
        return this.byteCount;
    }
            
}
