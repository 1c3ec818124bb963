/*
 * Lists the entries of one assets folder on a background thread and passes their names to a
 * listener on the main thread.
 */
package com.elvelix.freemessage.forios.asynctask;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoadImageStickersAssets extends AsyncTask<Void, Void, ArrayList<String>> {
    private Context context;
    private String nameFolder;
    private OnListenerLoadSticker onListenerLoadSticker;

    public LoadImageStickersAssets(Context context, String nameFolder, OnListenerLoadSticker onListenerLoadSticker) {
        this.context = context;
        this.nameFolder = nameFolder;
        this.onListenerLoadSticker = onListenerLoadSticker;
    }

    /**
     * Builds a mutable ArrayList copy of the names returned by AssetManager.list, which are bare
     * entry names without the folder prefix. It returns null if listing throws IOException and an
     * empty list for a folder with no entries. It can also be called directly, but then it runs on
     * the caller's thread.
     */
    public ArrayList<String> readSticker() {
        ArrayList<String> arrayList = null;
        AssetManager assetManager = context.getAssets();
        try {
            String[] files = assetManager.list(nameFolder);
            List<String> fileList = Arrays.asList(files);
            arrayList = new ArrayList<>();
            arrayList.addAll(fileList);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        return readSticker();
    }

    @Override
    protected void onPostExecute(ArrayList<String> strings) {
        // The listener is called before super.onPostExecute and may receive null.
        onListenerLoadSticker.onComplete(strings);
        super.onPostExecute(strings);
    }

    public interface OnListenerLoadSticker {
        void onComplete(ArrayList<String> arrUrl);
    }
}
