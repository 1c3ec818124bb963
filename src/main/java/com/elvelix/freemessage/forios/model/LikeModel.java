/*
 * Holds a message text, two integer coordinates and an int type, all set once in the constructor
 * and only read through getters.
 */
package com.elvelix.freemessage.forios.model;

public class LikeModel {

    private String contentMessage;
    private int xItem,yItem,type;

    public LikeModel(String contentMessage, int xItem, int yItem, int type) {
        this.contentMessage = contentMessage;
        this.xItem = xItem;
        this.yItem = yItem;
        this.type = type;
    }

    public String getContentMessage() {
        return contentMessage;
    }

    public int getType() {
        return type;
    }

    public int getxItem() {
        return xItem;
    }

    public int getyItem() {
        return yItem;
    }
}
