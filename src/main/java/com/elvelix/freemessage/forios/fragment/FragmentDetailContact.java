/*
 * Contact detail screen in a swipe-back fragment that shows a name, a number and a photo. Its
 * colours or background images come from ThemeControler. The values are set by newInstance before
 * the view exists. onViewCreated then fills the text, applies the theme and wires the click
 * handlers, in that order. Clicks go back, open the system contact editor or creator, or place a
 * call.
 */
package com.elvelix.freemessage.forios.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

import me.yokeyword.swipebackfragment.SwipeBackFragment;

public class FragmentDetailContact extends SwipeBackFragment implements View.OnClickListener {
    @BindView(R.id.tvFragmentContactName)
    TextView tvNameContact;
    @BindView(R.id.tvFragmentContactNumber)
    TextView tvNumber;
    @BindView(R.id.imFragmentContact)
    SelectableRoundedImageView imageView;
    @BindView(R.id.imFragmentContentInfo)
    ImageView imgInfo;
    @BindView(R.id.imFragmentContentCall)
    ImageView imgCall;
    @BindView(R.id.im_silent)
    ImageView imgSilent;
    @BindView(R.id.llTabContentBack)
    LinearLayout linearBack;
    @BindView(R.id.layoutTitle)
    RelativeLayout layoutTitle;
    @BindView(R.id.tv_back)
    TextView tvNameBack;
    @BindView(R.id.layoutContact)
    LinearLayout layoutContact;
    @BindView(R.id.im_back)
    ImageView imageBack;
    @BindView(R.id.tv_new_title)
    TextView txtTitle;
    /**
     * Set only through newInstance. initViews and onClick call isEmpty on name and number, so both
     * must be non-null; an empty name means the number belongs to no known contact.
     */
    private String name, number, uriPhoto;
    private boolean flagBlock;
    /**
     * Unused by the shown code.
     */
    private ArrayList<String> arrBlock;

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setUriPhoto(String uriPhoto) {
        this.uriPhoto = uriPhoto;
    }

    public static FragmentDetailContact newInstance(String name, String number, String uriPhoto) {
        FragmentDetailContact fragment = new FragmentDetailContact();
        fragment.setName(name);
        fragment.setNumber(number);
        fragment.setUriPhoto(uriPhoto);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_contact, container, false);
        ButterKnife.bind(this, view);
        // Wrapping the view lets the user swipe the fragment away to go back.
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initColor();
        initListener();
    }

    private void initColor() {
        ThemeControler themeControler = ThemeControler.getInstance();
        // Only the colour and image categories are handled; with any other category, only the text
        // and icon colours below are applied.
        if (themeControler.getCato().equals(Constant.CATO_COLOR)) {
            layoutContact.setBackgroundColor(themeControler.getColorBackground());
            layoutTitle.setBackgroundColor(themeControler.getColorHeader());
            // If Glide fails to load the photo, the dark contact icon is shown instead; the image
            // is requested at 150 by 150.
            Glide.with(getActivity()).load(Uri.parse(uriPhoto)).error(R.drawable.ic_contact_dark).override(150, 150).into(imageView);
        } else if (themeControler.getCato().equals(Constant.CATO_IMAGE)) {
            ThemeControler.loadImageToLayout(getContext(), layoutContact);
            // An empty uriPhoto falls back to the theme's avatar image; Uri.parse needs uriPhoto
            // to be non-null in both branches.
            if (!uriPhoto.equals("")) {
                Glide.with(getContext()).load(Uri.parse(uriPhoto)).asBitmap().error(R.drawable.ic_contact_dark).into(imageView);
            } else {
                ThemeControler.loadImageToImageView(getContext(), imageView, Constant.ICON_AVATAR_THEME);
            }
        }
        tvNameContact.setTextColor(themeControler.getColorTitleSms());
        txtTitle.setTextColor(themeControler.getColorTitleSms());
        tvNumber.setTextColor(themeControler.getColorContentSms());
        // Icons and the back label are tinted only when the theme's icons are not marked
        // transparent.
        if (!themeControler.checkTransparentIcon()) {
            imgInfo.setColorFilter(themeControler.getColorIcon());
            imgCall.setColorFilter(themeControler.getColorIcon());
            imageBack.setColorFilter(themeControler.getColorIcon());
            tvNameBack.setTextColor(themeControler.getColorIcon());
        }
    }

    private void initListener() {
        linearBack.setOnClickListener(this);
        imgCall.setOnClickListener(this);
        imgInfo.setOnClickListener(this);
        imgSilent.setOnClickListener(this);
    }

    private void initViews() {
        // An unknown contact shows its number as the back label instead of an empty name.
        if (name.isEmpty()) {
            tvNameBack.setText(number);
        } else {
            tvNameBack.setText(name);
        }
        tvNameContact.setText(name);
        tvNumber.setText(number);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llTabContentBack:
                getActivity().onBackPressed();
                break;
            case R.id.imFragmentContentInfo:
                // Known contact: open the editor; otherwise offer to create a new contact
                if (!name.isEmpty()) {
                    // PhoneLookup matches contacts by phone number, and Uri.encode keeps
                    // characters such as "#" or "/" inside a single path segment.
                    Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                    Cursor mcursor = getActivity().getContentResolver().query(lookupUri, null, null, null, null);
                    // A name whose number no contact holds any more finds no row, and nothing opens
                    if (mcursor != null && mcursor.moveToFirst()) {
                        // _ID together with LOOKUP_KEY builds a lookup URI that the contacts
                        // editor can open.
                        long phoneContactID = mcursor.getLong(mcursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String lookupKey = mcursor.getString(mcursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        mcursor.close();
                        Intent editIntent = new Intent(Intent.ACTION_EDIT);
                        editIntent.setDataAndType(ContactsContract.Contacts.getLookupUri(phoneContactID, lookupKey),
                                "vnd.android.cursor.item/contact");
                        // This extra asks the contacts app to return here once the edit is saved.
                        editIntent.putExtra("finishActivityOnSaveCompleted", true);
                        getActivity().startActivity(editIntent);
                    }
                } else {
                    Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT,
                            Uri.parse("tel:" + number));
                    // With EXTRA_FORCE_CREATE, the contacts app goes straight to creating a
                    // contact with this number instead of first asking the user.
                    intent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
                    intent.putExtra("finishActivityOnSaveCompleted", true);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.imFragmentContentCall:
                try {
                    if (!number.isEmpty()) {
                        // Without the CALL_PHONE permission the tap does nothing, with no message.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // ACTION_CALL dials at once, without the dialer's confirmation screen.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number)));
                        getActivity().startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any exception thrown while starting the call, such as no activity handling
                    // the intent, ends in this toast.
                    Toast.makeText(getActivity(), "Call fail...", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Switches imgSilent between the on and off images to match flagBlock.
     */
    private void setImageBlockSms() {
        if (flagBlock) {
            imgSilent.setImageResource(R.drawable.switch_on);
        } else {
            imgSilent.setImageResource(R.drawable.switch_off);
        }
    }
}
