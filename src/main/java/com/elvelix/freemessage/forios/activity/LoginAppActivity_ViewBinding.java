/*
 * Copies the views behind LoginAppActivity's BindView fields into those fields and clears them on
 * unbind. findRequiredViewAsType throws when an id is missing or the view has the wrong type,
 * naming the field in the message. unbind works once: target is nulled first, so a second call
 * throws IllegalStateException.
 */
package com.elvelix.freemessage.forios.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelix.freemessage.forios.R;

public class LoginAppActivity_ViewBinding implements Unbinder {
    private LoginAppActivity target;

    @UiThread
    public LoginAppActivity_ViewBinding(LoginAppActivity target) {
        // The decor view holds the content set by setContentView, so this constructor must run
        // after it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginAppActivity_ViewBinding(LoginAppActivity target, View source) {
        this.target = target;
        target.trSignUp = Utils.findRequiredViewAsType(source, R.id.layout_sign_up, "field 'trSignUp'", TableRow.class);
        target.txtSignIn = Utils.findRequiredViewAsType(source, R.id.btn_sign_in, "field 'txtSignIn'", TextView.class);
        target.edtNumber = Utils.findRequiredViewAsType(source, R.id.edt_input_number, "field 'edtNumber'", EditText.class);
        target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_input_pass, "field 'edtPassword'", EditText.class);
        target.imageGG = Utils.findRequiredViewAsType(source, R.id.image_gg, "field 'imageGG'", ImageView.class);
        target.imageFb = Utils.findRequiredViewAsType(source, R.id.image_fb, "field 'imageFb'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginAppActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.trSignUp = null;
        target.txtSignIn = null;
        target.edtNumber = null;
        target.edtPassword = null;
        target.imageGG = null;
        target.imageFb = null;
    }
}
