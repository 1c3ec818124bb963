/*
 * Loads every image path from the device's external media store, newest first, on a background
 * thread and packs the paths two per ItemGallery, filling uriTop before uriBottom. A null entry is
 * put at index 0 of the finished list. The list is then handed to the ReadGalleryComplete callback
 * on the main thread.
 */
package com.elvelix.freemessage.forios.asynctask;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.elvelix.freemessage.forios.model.ItemGallery;

import java.util.ArrayList;

public class AsyncTackReadGallery extends AsyncTask<Void, Void, ArrayList<ItemGallery>> {
    private ReadGalleryComplete readGalleryComplete;
        /**
         * Only index 0 (DATA, the file path) is read from each row; DATE_MODIFIED is projected to
         * name the sort column.
         */
        private final String[] COLUMN = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        private Context context;

        public AsyncTackReadGallery(Context context, ReadGalleryComplete readGalleryComplete) {
            this.context = context;
            this.readGalleryComplete = readGalleryComplete;
        }

        @Override
        protected ArrayList<ItemGallery> doInBackground(Void... params) {
            ArrayList<ItemGallery> arrUri = new ArrayList<>();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMN, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop body never runs.
                cursor.moveToFirst();
                // Group images two per item: fill uriTop first, then uriBottom
                while (!cursor.isAfterLast()) {
                    String uri = cursor.getString(0);
                    // Trace with 5 images a–e: [a], then [a,b], then [a,b],[c], then [a,b],[c,d],
                    // then [a,b],[c,d],[e,null]; after the insert at index 0 the list has 4
                    // entries.
                    if (arrUri.size() > 0) {
                        if (arrUri.get(arrUri.size() - 1).uriBottom == null) {
                            arrUri.get(arrUri.size() - 1).uriBottom = uri;
                        } else {
                            ItemGallery itemGallery = new ItemGallery();
                            itemGallery.uriTop = uri;
                            arrUri.add(itemGallery);
                        }
                    } else {
                        ItemGallery itemGallery = new ItemGallery();
                        itemGallery.uriTop = uri;
                        arrUri.add(itemGallery);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // Null placeholder at the first position
            arrUri.add(0, null);
            return arrUri;
        }

        @Override
        protected void onPostExecute(ArrayList<ItemGallery> itemGalleries) {
            super.onPostExecute(itemGalleries);
            // Runs on the main thread; the list always has the null at index 0, even when no
            // images were found.
            readGalleryComplete.loadComplete(itemGalleries);
        }

        public interface ReadGalleryComplete {
            void loadComplete(ArrayList<ItemGallery> arrUrl);
        }
}
