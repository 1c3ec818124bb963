/*
 * Lists the file names in the thumb_bubble assets folder once, when the shared instance is first
 * created, and hands the same array to every caller.
 */
package com.elvelix.freemessage.forios.manager;

import com.elvelix.freemessage.forios.App;

import java.io.IOException;

public class DataManager {

    private static DataManager instance;
    private String[] listSticker;

    public static DataManager getInstance(){
        if (instance == null){
            instance = new DataManager();
        }
        return instance;
    }

    public DataManager() {
        try {
            listSticker = App.getContext().getAssets().list("thumb_bubble");
        } catch (IOException e) {
            // If listing fails, the array stays null, so getListSticker returns null.
            e.printStackTrace();
        }
    }

    public String[] getListSticker() {
        return listSticker;
    }
}
