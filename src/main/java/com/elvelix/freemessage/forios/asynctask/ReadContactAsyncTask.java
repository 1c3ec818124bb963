/*
 * Reads every phone-number row from the contacts provider on a background thread. It removes two
 * characters, defined as string resources, from each number and builds one ItemContact per row.
 * The list is given to the listener on the main thread.
 */
package com.elvelix.freemessage.forios.asynctask;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.model.ItemContact;

import java.util.ArrayList;

public class ReadContactAsyncTask extends AsyncTask<Void, Void, ArrayList<ItemContact>> {
    private OnListenerReadContact onListenerReadContact;
    private Context context;

    public ReadContactAsyncTask(Context context, OnListenerReadContact onListenerReadContact) {
        this.context = context;
        this.onListenerReadContact = onListenerReadContact;
    }

    @Override
    protected ArrayList<ItemContact> doInBackground(Void... params) {
        ArrayList<ItemContact> arrContact = new ArrayList<>();
        // Projection order fixes the indexes used below: 0 is the display name, 1 is the number.
        String[] COL = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // No selection or sort order is given, so rows come in provider order. A contact with two
        // numbers produces two items, and duplicates are not merged.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, COL, null, null, null);
        if (cursor != null) {
            // A fresh cursor sits before the first row, so moveToNext both advances and ends the
            // loop when no rows are left.
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                // A phone row can hold no number; there is nothing to send to.
                if (number == null) {
                    continue;
                }
                // String.replace removes every occurrence, not just the first, of each configured
                // character.
                number = number.replace(context.getResources().getString(R.string.char_special), "");
                number = number.replace(context.getResources().getString(R.string.char_space), "");
                arrContact.add(new ItemContact(cursor.getString(0), number));
            }
            cursor.close();
        }
        return arrContact;
    }

    @Override
    protected void onPostExecute(ArrayList<ItemContact> itemContacts) {
        super.onPostExecute(itemContacts);
        // The list is never null; it is empty when the query returns no cursor or no usable rows.
        onListenerReadContact.onComplete(itemContacts);
    }

    public interface OnListenerReadContact {
        void onComplete(ArrayList<ItemContact> list);
    }
}
