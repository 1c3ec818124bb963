/*
 * Callback interface with one method for a yes answer and one for a no answer.
 */
package com.elvelix.freemessage.forios.callback;

public interface OnClickNumphone {
    void onClickYes();

    void onClickNo();
}
