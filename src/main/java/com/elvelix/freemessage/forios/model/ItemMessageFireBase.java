/*
 * Holds one message record made of two number strings, content text, an int type, a long date, MMS
 * data kept as a String, plus bubble and token strings. Values are fixed by the eight-argument
 * constructor and read through getters.
 */
package com.elvelix.freemessage.forios.model;

public class ItemMessageFireBase {
    private String myNumber,youNumber,contentMessage,dataMMS;
    private int typeMessage;
    private long date;
    private String token;
    private String bubble;

    public ItemMessageFireBase() {
    }

    public ItemMessageFireBase(String myNumber, String youNumber, String contentMessage, int typeMessage, long date, String dataMMS, String bubble, String token) {
        this.myNumber = myNumber;
        this.youNumber = youNumber;
        this.contentMessage = contentMessage;
        this.typeMessage = typeMessage;
        this.date = date;
        // dataMMS is a String here, whereas ItemMessage keeps a byte array, so moving data between
        // the two needs a conversion.
        this.dataMMS = dataMMS;
        this.bubble = bubble;
        this.token = token;
    }

    public String getDataMMS() {
        return dataMMS;
    }

    public String getMyNumber() {
        return myNumber;
    }

    public String getYouNumber() {
        return youNumber;
    }

    public String getContentMessage() {
        return contentMessage;
    }

    public int getTypeMessage() {
        return typeMessage;
    }

    public long getDate() {
        return date;
    }

    public String getToken() {
        return token;
    }

    public String getBubble() {
        return bubble;
    }

    /**
     * Delegates to Object.toString, so the result is the class name and hash code rather than any
     * field value.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
