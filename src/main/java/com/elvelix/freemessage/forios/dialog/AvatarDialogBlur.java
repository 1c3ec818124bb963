/*
 * Shows a contact in a dialog over a blurred copy of the screen, with the contact's avatar, name
 * and "message" and "call" rows. newInstance stores the name, photo URI and number in fields.
 * onSaveInstanceState writes them to the state bundle and onCreate reads them back, so a
 * re-created fragment keeps its contact. onCreateDialog inflates the layout, binds the views and
 * calls setUpView, which styles everything from the current ThemeControler settings. A tap on the
 * message row goes to the registered listener; a tap on the call row dials the number directly and
 * then dismisses the dialog.
 */
package com.elvelix.freemessage.forios.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.view.font.TextIOSMedium;
import com.elvelix.freemessage.forios.view.font.TextIOSSemiBold;
import com.joooonho.SelectableRoundedImageView;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class AvatarDialogBlur extends SupportBlurDialogFragment  implements View.OnClickListener{
    @BindView(R.id.img_avatar)
    SelectableRoundedImageView imageView;
    @BindView(R.id.image_bg)
    ImageView imageBg;
    @BindView(R.id.txt_name_first)
    TextView txtNameFirst;
    @BindView(R.id.txt_name)
    TextIOSSemiBold txtName;
    /**
     * Photo URI as a string. setUpView calls isEmpty on it, so it must be non-null by then; an
     * empty value selects a theme or placeholder avatar instead of a photo.
     */
    private String uriPhoto;
    @BindView(R.id.view_blur)
    View viewBlur;
    @BindView(R.id.relative_blur)
    RelativeLayout relativePhone;
    @BindView(R.id.txt_message)
    TextIOSMedium txtSMS;
    @BindView(R.id.txt_call)
    TextIOSMedium txtCall;
    @BindView(R.id.image_sms)
    ImageView imageSMS;
    @BindView(R.id.image_call)
    ImageView imageCall;
    @BindView(R.id.relative_call)
    RelativeLayout relativeCall;
    @BindView(R.id.relative_message)
    RelativeLayout relativeMessage;
    /**
     * Display name. When it is empty the header shows number instead, and in the colour theme the
     * avatar falls back to an icon.
     */
    private String name;
    private String number;
    @BindView(R.id.relative_name)
    RelativeLayout relativeName;
    /**
     * Receives message-row taps. It must be set before the user taps, because onClick calls it
     * without a check.
     */
    private AvatarDialogBlur.OnListenerClickMessage onListenerClickMessage;
    public void setName(String name)
    {
        this.name = name;
    }
    public void setUriPhoto(String uri)
    {
        this.uriPhoto = uri;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The three values are kept only in fields. They survive re-creation only through
     * onSaveInstanceState and the restore in onCreate.
     */
    public static AvatarDialogBlur newInstance(String name, String uriPhoto, String number)  {
        AvatarDialogBlur f = new AvatarDialogBlur();
        f.setName(name);
        f.setUriPhoto(uriPhoto);
        f.setNumber(number);
        return f;
    }

    public AvatarDialogBlur()
    {

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment re-created after a rotation or a process restart gets its contact back here.
        if (savedInstanceState != null) {
            name = savedInstanceState.getString("name");
            uriPhoto = savedInstanceState.getString("uriPhoto");
            number = savedInstanceState.getString("number");
        }
    }

    /**
     * These keys must match the ones read in onCreate, or a re-created dialog gets null values and
     * setUpView cannot run on them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("name", name);
        outState.putString("uriPhoto", uriPhoto);
        outState.putString("number", number);
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new Dialog(getActivity());
        android.view.View view = getActivity().getLayoutInflater().inflate(R.layout.custom_dialog_detail_user, null);
        // Binding has to come before setUpView, because setUpView reads every bound field.
        ButterKnife.bind(this, view);
        setUpView();
        // The window feature must be requested before setContentView; Android rejects it once
        // content is set.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);
        d.setCanceledOnTouchOutside(true);
        // A transparent window lets only the layout's own shapes show over the blurred background.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return d;
    }

    public void setUpView()
    {
        ThemeControler themeControler = ThemeControler.getInstance();
        // Image themes draw a theme picture behind the content in place of the blur view.
        if(themeControler.getCato().equals(Constant.CATO_IMAGE))
        {
            viewBlur.setVisibility(View.GONE);
            imageBg.setVisibility(View.VISIBLE);
            ThemeControler.loadImageToImageView(getContext(),imageBg, Constant.BACKGROUD_TOUCH_THEME);
            // Clears the row backgrounds so the theme picture shows through the name and phone
            // areas.
            relativeName.setBackgroundColor(Color.parseColor("#00000000"));
            relativePhone.setBackgroundColor(Color.parseColor("#00000000"));
            if(uriPhoto.isEmpty())
            {
                ThemeControler.loadImageToImageView(getContext(),imageView,Constant.ICON_AVATAR_THEME);
            }else
            {
                imageView.setImageURI(Uri.parse(uriPhoto));
            }
        }else if(themeControler.getCato().equals(Constant.CATO_COLOR))
        {
            if(uriPhoto.isEmpty())
            {
                if(name.isEmpty())
                {
                    txtNameFirst.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ic_contact_dark);
                }else {
                    txtNameFirst.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                    // The letter avatar is the name's first character, e.g. "Anna" shows "A". The
                    // image view is made INVISIBLE rather than GONE, so it still holds its place
                    // in the layout.
                    txtNameFirst.setText(name.substring(0, 1));
                }
            }else
            {
                imageView.setImageURI(Uri.parse(uriPhoto));
            }
        }
        // The label colours and icon tints are applied in every theme, after the category
        // branches.
        txtName.setTextColor(themeControler.getColorTouch());
        txtSMS.setTextColor(themeControler.getColorTouch());
        txtCall.setTextColor(themeControler.getColorTouch());
        imageSMS.setColorFilter(themeControler.getColorTouch());
        imageCall.setColorFilter(themeControler.getColorTouch());
        if(name.isEmpty())
        {
            txtName.setText(number);
        }else {
            txtName.setText(name);
        }
        // Listeners are attached last, so no tap can reach onClick before the views are styled.
        initListener();
    }

    private void initListener() {
        relativeCall.setOnClickListener(this);
        relativeMessage.setOnClickListener(this);
    }

    // Downscale factor applied to the background before blurring
    @Override
    protected float getDownScaleFactor() {
        return 8f;
    }

    // Set the radius of the blur
    @Override
    protected int getBlurRadius() {
        return 8;
    }

    public void setOnListenerClickMessage(OnListenerClickMessage onListenerClickMessage)
    {
        this.onListenerClickMessage = onListenerClickMessage;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.relative_message:
                // Message taps leave the dialog open; closing it is up to the listener.
                onListenerClickMessage.onClickRelativeMessage();
                break;
            case R.id.relative_call:
                try {
                    // An empty number skips the call but still reaches dismiss below.
                    if(!number.isEmpty())
                    {
                        // Without the CALL_PHONE grant nothing is dialled and no message is shown;
                        // the dialog simply closes.
                        if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            // Uri.encode escapes characters such as '#', which would otherwise
                            // start a URI fragment and be cut from the dialled number.
                            getActivity().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ Uri.encode(number))));
                        }
                    }
                } catch (Exception e)
                {
                    // Any exception from the permission check or from starting the call activity
                    // ends up here as a toast, and the dialog is still dismissed.
                    Toast.makeText(getActivity(),"Call fail...",Toast.LENGTH_LONG).show();
                }
                this.dismiss();
                break;
        }
    }

    /**
     * Implemented by the host to act on the message row.
     */
    public interface OnListenerClickMessage
    {
        void onClickRelativeMessage();
    }
}
