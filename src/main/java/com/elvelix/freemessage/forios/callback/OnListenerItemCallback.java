/*
 * Callbacks from a message list item. They report an image tap with its view, a long press on
 * content with raw screen coordinates, and a long press on a sticker with its id.
 */
package com.elvelix.freemessage.forios.callback;

import android.view.View;
import android.widget.ImageView;

public interface OnListenerItemCallback {
    void onClickItemContentImage(int position, ImageView viewImage);

    void onLongClickItemContent(int position, View view, int rawX, int rawY);

    void onLongClickItemImageView(int position, int idSticker);
}
