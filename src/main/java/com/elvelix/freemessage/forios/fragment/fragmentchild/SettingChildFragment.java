/*
 * Settings screen shown inside a parent FragmentSetting: it binds its views through ButterKnife,
 * tints icons and labels from the ThemeControler singleton, and wires each row to an action. The
 * vibration and sound switches read and flip boolean flags in AppPref, and both count as on when
 * no value is stored yet. The phone number kept by SharePreManager drives two places: onResume
 * uses it to fill the account row, and onClick uses it to choose between a log-out confirmation
 * and the login screen. Binding in onCreateView must run before onViewCreated touches any field.
 */
package com.elvelix.freemessage.forios.fragment.fragmentchild;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.auth.FirebaseAuth;
import com.elvelix.freemessage.forios.App;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.LoginAppActivity;
import com.elvelix.freemessage.forios.activity.MainActivity;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.dialog.YesNoDialogBlur;
import com.elvelix.freemessage.forios.fragment.FragmentSetting;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.otherlibrary.tiplibrary.AppPref;
import com.otherlibrary.tiplibrary.OtherMethor;
import com.otherlibrary.tiplibrary.rate.DialogFiveStarsNotFinish;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * The fragment is itself the click listener for the two switches and for the privacy, email, rate
 * and account rows; the theme row gets its own anonymous listener instead.
 */
public class SettingChildFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.image_avatar)
    ImageView imageAvatar;
    @BindView(R.id.layout_bg)
    LinearLayout layoutBg;
    @BindView(R.id.layout_theme)
    TableRow layoutTheme;
    @BindView(R.id.layout_pp)
    TableRow layoutPP;
    @BindView(R.id.layout_email)
    TableRow layoutEmail;
    @BindView(R.id.layout_rate)
    TableRow layoutRate;
    @BindView(R.id.txt_theme)
    TextView txtTheme;

    @BindView(R.id.txt_vibration)
    TextView txtVibration;

    @BindView(R.id.txt_email)
    TextView txtEmail;
    @BindView(R.id.txt_pp)
    TextView txtPP;
    @BindView(R.id.txt_rate)
    TextView txtRate;
    @BindView(R.id.image_theme)
    ImageView imageTheme;
    @BindView(R.id.image_pp)
    ImageView imagePP;

    @BindView(R.id.image_feedback)
    ImageView imageFeedback;

    @BindView(R.id.image_rate)
    ImageView imageRate;

    @BindView(R.id.image_vibration)
    ImageView imageVibration;

    @BindView(R.id.image_enable_vibration)
    ImageView imageEnableVibration;
    @BindView(R.id.image_enable_sound)
    ImageView imageEnableSound;
    @BindView(R.id.image_sound)
    ImageView imageSound;
    @BindView(R.id.image_next)
    ImageView imageNext;
    @BindView(R.id.txt_numberphone)
    TextView txtNumber;
    @BindView(R.id.txt_detail)
    TextView txtDetail;
    @BindView(R.id.txt_sound)
    TextView txtSound;
    @BindView(R.id.txt_ver)
    TextView txtVer;
    @BindView(R.id.layout_account)
    TableRow layoutAcc;
    /**
     * Built once per view in onViewCreated and shown only when the rate row is clicked.
     */
    private DialogFiveStarsNotFinish dialogFiveStarsNotFinish;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting_child, container, false);
        // Fills every @BindView field; onViewCreated, onResume and onClick all read those fields,
        // so they depend on this call having run.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        dialogFiveStarsNotFinish = new DialogFiveStarsNotFinish(getContext(), "");
        ThemeControler themeControler = ThemeControler.getInstance();
        // Colour themes repaint the background, while image themes leave it alone and load the
        // avatar image instead.
        if (themeControler.getCato().equals(Constant.CATO_COLOR)) {
            layoutBg.setBackgroundColor(themeControler.getColorBackground());
        } else if (ThemeControler.getInstance().getCato().equals(Constant.CATO_IMAGE)) {

            ThemeControler.loadImageToImageView(App.context, imageAvatar, Constant.ICON_AVATAR_THEME);
        }
        // Icons and the phone number take the title colour and the labels take the content colour,
        // so every entry follows the active theme.
        imageTheme.setColorFilter(themeControler.getColorTitleSms());
        imagePP.setColorFilter(themeControler.getColorTitleSms());
        imageRate.setColorFilter(themeControler.getColorTitleSms());
        imageFeedback.setColorFilter(themeControler.getColorTitleSms());
        imageVibration.setColorFilter(themeControler.getColorTitleSms());
        imageSound.setColorFilter(themeControler.getColorTitleSms());
        imageNext.setColorFilter(themeControler.getColorTitleSms());
        txtNumber.setTextColor(themeControler.getColorTitleSms());
        txtTheme.setTextColor(themeControler.getColorContentSms());
        txtEmail.setTextColor(themeControler.getColorContentSms());
        txtPP.setTextColor(themeControler.getColorContentSms());
        txtRate.setTextColor(themeControler.getColorContentSms());
        txtVer.setTextColor(themeControler.getColorContentSms());
        txtDetail.setTextColor(themeControler.getColorContentSms());
        txtVibration.setTextColor(themeControler.getColorContentSms());
        txtSound.setTextColor(themeControler.getColorContentSms());
        txtVer.setText("Version " + Constant.NAME_VERSION_NOW);
        // The parent swaps in ThemeFragment under the tag "THEME", and ThemeFragment looks up that
        // same tag to reattach itself. The cast assumes this fragment is always hosted by a
        // FragmentSetting.
        layoutTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentSetting) getParentFragment()).changeFragment(new ThemeFragment(), "THEME");
            }
        });


        // The stored flag counts as true when missing, so a fresh install shows the switch on.
        // Only the off state sets an image here; the on state keeps whatever image the layout
        // gives.
        boolean vib = AppPref.getPref(getContext()).getBoolean(Constant.STATE_VIBRATE, true);
        if (!vib) {
            imageEnableVibration.setImageResource(R.drawable.switch_off);
        }
        imageEnableVibration.setOnClickListener(this);

        boolean sound = AppPref.getPref(getContext()).getBoolean(Constant.STATE_SOUND, true);
        if (!sound) {
            imageEnableSound.setImageResource(R.drawable.switch_off);
        }
        imageEnableSound.setOnClickListener(this);
        // This scroll view is looked up directly rather than bound, then given the overscroll
        // bounce effect.
        ScrollView scrollView = view.findViewById(R.id.sw_setting);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        layoutPP.setOnClickListener(this);
        layoutEmail.setOnClickListener(this);
        layoutRate.setOnClickListener(this);
        layoutAcc.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the row shows the number as stored at that moment, including
        // after coming back from the login screen. An empty string hides the number and shows the
        // not-registered text.
        if (SharePreManager.getInstance(getContext()).getMyNumberPhone().length() > 0) {
            txtNumber.setText( SharePreManager.getInstance(getContext()).getMyNumberPhone());
            txtNumber.setVisibility(View.VISIBLE);
            txtDetail.setText("My phone number used to send message free");
        } else {
            txtNumber.setVisibility(View.GONE);
            txtDetail.setText("You did't register a phone number to send message free");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.layout_account:
                // A non-empty stored number is treated as logged in, so tapping offers a log-out;
                // otherwise the login screen opens.
                if (SharePreManager.getInstance(getContext()).getMyNumberPhone().length() > 0) {
                    YesNoDialogBlur yesNoDialogBlur = YesNoDialogBlur.newInstance("Do you want to log out account ?", new YesNoDialogBlur.ClickSetTheme() {
                        @Override
                        public void onClickYes() {
                            // Sign-out is skipped when there is no current Firebase user. The
                            // stored number is then cleared to empty, so this check and onResume
                            // both see a logged-out account before MainActivity starts afresh and
                            // this activity finishes.
                            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                FirebaseAuth.getInstance().signOut();
                            }
                            SharePreManager.getInstance(App.getContext()).putMyNumberPhone("");
                            getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                            getActivity().finish();
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                    // The dialog goes on the child fragment manager, which ties it to this
                    // fragment.
                    yesNoDialogBlur.show(getChildFragmentManager(), "account");
                } else {
                    Intent intent = new Intent(getActivity(), LoginAppActivity.class);
                    startActivity(intent);
                    // Replaces the default activity transition with the right-slide animations.
                    getActivity().overridePendingTransition(R.anim.right1, R.anim.right2);
                }
                break;

            case R.id.image_enable_vibration:
                // Toggle: read the current flag, show the image for the new state, then store the
                // inverse. For example, a stored true shows switch_off and saves false.
                boolean vib = AppPref.getPref(getContext()).getBoolean(Constant.STATE_VIBRATE, true);
                if (vib) {
                    imageEnableVibration.setImageResource(R.drawable.switch_off);
                } else {
                    imageEnableVibration.setImageResource(R.drawable.switch_on);
                }
                AppPref.getPref(getContext()).putBoolean(Constant.STATE_VIBRATE, !vib);
                break;
            case R.id.image_enable_sound:
                // Same toggle pattern as vibration, applied to the sound flag.
                boolean sound = AppPref.getPref(getContext()).getBoolean(Constant.STATE_SOUND, true);
                if (sound) {
                    imageEnableSound.setImageResource(R.drawable.switch_off);
                } else {
                    imageEnableSound.setImageResource(R.drawable.switch_on);
                }
                AppPref.getPref(getContext()).putBoolean(Constant.STATE_SOUND, !sound);
                break;
            case R.id.layout_pp:
                // The privacy and feedback rows hand fixed addresses to the OtherMethor helpers.
                OtherMethor.privacyPolicy(getContext(), "https://privacy.example/");
                break;
            case R.id.layout_email:
                OtherMethor.sentEmail(getContext(), "feedback@mail.example");
                break;
            case R.id.layout_rate:
                dialogFiveStarsNotFinish.show();
                break;
        }
    }
}
