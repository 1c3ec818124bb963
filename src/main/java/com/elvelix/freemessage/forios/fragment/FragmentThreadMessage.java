/*
 * Lists SMS threads from a Realm query in a swipe-menu list, with search, an edit mode for
 * selecting several threads to delete, and colours or icons from ThemeControler. onViewCreated
 * binds listeners and then applies the theme; any exception while theming resets the theme to
 * "style_theme_1" and restarts the activity. The adapter is only created by the Realm change
 * listener on its first notification, which is why the search and Edit paths check it for null.
 * Selection state lives in each row's isDel field and is written through the host MainActivity's
 * realm controller. posDelMessage tells handlingDeleteItemThreadMessage whether to delete one
 * swiped row or every flagged row.
 */
package com.elvelix.freemessage.forios.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.elvelix.freemessage.forios.App;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.LoginAppActivity;
import com.elvelix.freemessage.forios.activity.MainActivity;
import com.elvelix.freemessage.forios.adapter.AdapterThreadMessage;
import com.elvelix.freemessage.forios.asynctask.DeleteItemMessageAsyncTask;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.dialog.AvatarDialogBlur;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.manager.SmsPhoneManager;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.elvelix.freemessage.forios.utils.FileUtils;
import com.elvelix.freemessage.forios.utils.OtherUtils;
import com.elvelix.freemessage.forios.utils.UIHelpers;
import com.elvelix.freemessage.forios.view.font.TextIOSMedium;
import com.elvelix.freemessage.forios.view.font.TextIOSSemiBold;
import com.otherlibrary.tiplibrary.AppPref;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Locale;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import me.leolin.shortcutbadger.ShortcutBadger;

public class FragmentThreadMessage extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterThreadMessage.OnListenerLongClickImage {

    public static FragmentThreadMessage newInstance() {
        return new FragmentThreadMessage();
    }

    /**
     * Marker stored in posDelMessage meaning "delete all flagged rows". -1 can never be a list
     * position, so it cannot be mistaken for a single swiped row.
     */
    private final int PICK_MULTI_MESSAGE = -1;

    @BindView(R.id.swipeMenuListView)
    SwipeMenuListView swipeMenuListView;
    @BindView(R.id.img_search)
    ImageView imageSearch;
    @BindView(R.id.edt_search_thread_message)
    EditText edtSearchThreadMessage;
    @BindView(R.id.tabHome)
    RelativeLayout layoutTool;
    @BindView(R.id.imTabNewSmsImage)
    ImageView imageTabNewSmsImage;
    @BindView(R.id.imTabNewSmsColor)
    ImageView imageTabNewSmsColor;
    @BindView(R.id.imTabSettingImage)
    ImageView imageSettingImage;
    @BindView(R.id.imTabSettingColor)
    ImageView imageSettingColor;
    @BindView(R.id.txt_message)
    TextView txtMes;
    @BindView(R.id.coor_view)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.title)
    LinearLayout layoutTitle;
    @BindView(R.id.tvTabTitle)
    TextIOSSemiBold txtTitle;
    @BindView(R.id.txt_register)
    TextView txtRegister;
    @BindView(R.id.tvTabEdit)
    TextIOSSemiBold tvEdit;
    @BindView(R.id.rlHomeCancel)
    RelativeLayout rlDel;
    @BindView(R.id.layout_edit)
    RelativeLayout layoutEdit;
    @BindView(R.id.tvHomeDel)
    TextView tvDel;
    @BindView(R.id.tvHomeAll)
    TextView tvAll;

    /**
     * Loaded once in initViews and reused each time edit mode opens. The closing slide is loaded
     * fresh on each use.
     */
    private Animation animationCancel;
    /**
     * Must be set just before handlingDeleteItemThreadMessage runs: it holds either a list
     * position from a swipe or PICK_MULTI_MESSAGE from the Delete button.
     */
    private int posDelMessage;
    private AdapterThreadMessage adapterThreadMessage;
    /**
     * Kept in a field so onDestroyView can remove this exact listener from realmResults.
     */
    private RealmChangeListener<RealmResults<ItemThreadMessage>> realmResultsRealmChangeListener;
    private RealmResults<ItemThreadMessage> realmResults;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thread_message, container, false);
        // Binding must happen here, before onViewCreated, because every @BindView field is used
        // there.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and listeners are set up before theming, so a theme failure in the try block still
        // leaves the list wired.
        initViews();
        initListener();

        ThemeControler themeControler = ThemeControler.getInstance();
        try {
            // If getCato returns null, equals throws NullPointerException, and the catch block
            // treats that as a broken theme.
            if (themeControler.getCato().equals(Constant.CATO_COLOR)) {
                layoutTitle.setBackgroundColor(themeControler.getColorHeader());
                layoutTool.setBackgroundColor(themeControler.getColorHeader());
                txtRegister.setBackgroundColor(themeControler.getColorHeader());
                txtRegister.setTextColor(themeControler.getColorContentSms());
                swipeMenuListView.setBackgroundColor(themeControler.getColorBackground());

                // A border colour of 1 read as ARGB has alpha 0, so the 3 px stroke is invisible
                // and only the rounded fill shows.
                customView(layoutEdit, themeControler.getColorBackground(), 1);

                // Icons are tinted only when the theme's icon colour is not transparent. Otherwise
                // the layout's own icon colours stay.
                if (!themeControler.checkTransparentIcon()) {
                    int colorIcon = themeControler.getColorIcon();

                    tvEdit.setTextColor(colorIcon);
                    imageSettingColor.setColorFilter(colorIcon);
                    imageTabNewSmsColor.setColorFilter(colorIcon);
                }
            } else if (themeControler.getCato().equals(Constant.CATO_IMAGE)) {
                // Image themes swap the tinted vector icons for image icons loaded from the theme
                // files.
                imageSettingColor.setVisibility(View.GONE);
                imageTabNewSmsColor.setVisibility(View.GONE);

                imageSettingImage.setVisibility(View.VISIBLE);
                imageTabNewSmsImage.setVisibility(View.VISIBLE);
                ThemeControler.loadImageToImageView(getContext(), imageSettingImage, Constant.ICON_SETTING_THEME);
                ThemeControler.loadImageToImageView(getContext(), imageTabNewSmsImage, Constant.ICON_NEW_THEME);

                // A fixed fill of "#55efeff1", a light grey with alpha 0x55 (about 33%), keeps the
                // search box readable over an image background.
                customView(layoutEdit, Color.parseColor("#55efeff1"), 1);

                edtSearchThreadMessage.setHintTextColor(themeControler.getColorContentSms());
                edtSearchThreadMessage.setTextColor(themeControler.getColorContentSms());
                imageSearch.setColorFilter(themeControler.getColorContentSms());

                txtRegister.setBackgroundColor(themeControler.getColorHeader());
                txtRegister.setTextColor(themeControler.getColorContentSms());

                if (!themeControler.checkTransparentIcon()) {
                    int colorIcon = themeControler.getColorIcon();
                    tvEdit.setTextColor(colorIcon);
                }
            }

            // These run for both theme kinds, and for any other cato value as well.
            rlDel.setBackgroundColor(themeControler.getColorHeader());
            txtMes.setTextColor(themeControler.getColorTitleSms());
            txtTitle.setTextColor(themeControler.getColorTitleSms());
            edtSearchThreadMessage.setTextColor(themeControler.getColorContentSms());
        } catch (Exception e) {
            // Broken theme: fall back to the default theme and restart the activity
            AppPref.getPref(getContext()).putString(Constant.NEW_THEME, "style_theme_1");
            FileUtils.clearThemeOld(getContext());
            // Reusing the activity's own intent after finish() starts the same screen again, now
            // with the default theme.
            Intent intent = getActivity().getIntent();
            getActivity().finish();
            startActivity(intent);
        }
    }

    /**
     * Sets a rounded rectangle as the view's background, with a 24 px radius on every corner, the
     * given fill, and a 3 px stroke in borderColor.
     */
    public static void customView(View v, int backgroundColor, int borderColor){

        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners.
        shape.setCornerRadii(new float[]{24,24,24, 24,24,24,24,24});

        shape.setColor(backgroundColor);
        shape.setStroke(3, borderColor);

        v.setBackgroundDrawable(shape);
    }

    private void initListener() {
        // The first notification creates the adapter and attaches it to the list; each later one
        // only asks the existing adapter to refresh through changeData.
        realmResultsRealmChangeListener = new RealmChangeListener<RealmResults<ItemThreadMessage>>() {
            @Override
            public void onChange(RealmResults<ItemThreadMessage> element) {
                if (adapterThreadMessage == null) {
                    adapterThreadMessage = new AdapterThreadMessage(element, getContext());
                    swipeMenuListView.setAdapter(adapterThreadMessage);
                    adapterThreadMessage.setOnListenerLongClickImage(FragmentThreadMessage.this);
                    // Scrolls to the top only on the first fill, so later changes keep the user's
                    // scroll position.
                    swipeMenuListView.setSelection(0);
                } else {
                    adapterThreadMessage.changeData();
                }
            }
        };

        // Requires the host to be MainActivity; the cast throws otherwise. Until Realm fires the
        // listener, the list has no adapter.
        realmResults = ((MainActivity) getActivity()).getRealmController().getAllThreadMessage();
        realmResults.addChangeListener(realmResultsRealmChangeListener);

        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.parseColor("#EE1003")));
                // set item width
                openItem.setWidth((int) getContext().getResources().getDimension(R.dimen.width_view_delete));
                // set item title
                openItem.setTitle("Delete");
                // set item title fontsize
                openItem.setTitleSize(13);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };

        // Every row gets one menu item, the red Delete item built above, so index 0 in the click
        // listener is always Delete.
        swipeMenuListView.setMenuCreator(creator);

        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Swipe deletion goes straight to deleting one thread, with no
                        // confirmation dialog. An open edit mode is left first, clearing its flags.
                        backPress();
                        // backPress runs first so that any open selection flags are cleared before
                        // this single swiped row is deleted.
                        posDelMessage = position;
                        handlingDeleteItemThreadMessage();
                        break;

                }
                // Returning false lets the swipe menu close after the tap.
                return false;
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 with the bar fully expanded and grows more negative as it
                // collapses. At -231 the small title shows; at -230 it stays hidden.
                if (verticalOffset < -230) {
                    txtTitle.setVisibility(View.VISIBLE);
                } else {
                    txtTitle.setVisibility(View.GONE);
                }
            }
        });

        edtSearchThreadMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor is hidden in initViews and only appears once the field is tapped.
                edtSearchThreadMessage.setCursorVisible(true);
            }
        });

        edtSearchThreadMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is lower-cased with the default locale before filtering. Text typed
                // before the adapter exists is ignored.
                String charText = s.toString();
                if (adapterThreadMessage != null) {
                    adapterThreadMessage.filterMessage(charText.toLowerCase(Locale.getDefault()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both settings icons open FragmentSetting; the theme branch above leaves only one of them
        // visible.
        imageSettingColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).addFragmentAnimation(new FragmentSetting(), "TAG_FRAGMENT_SETTING");
            }
        });

        imageSettingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).addFragmentAnimation(new FragmentSetting(), "TAG_FRAGMENT_SETTING");
            }
        });

        // The remaining clicks go through this fragment's onClick switch by view id.
        swipeMenuListView.setOnItemClickListener(this);
        tvEdit.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
        imageTabNewSmsColor.setOnClickListener(this);
        imageTabNewSmsImage.setOnClickListener(this);
    }

    /**
     * Closes the delete bar, collects thread ids, and deletes them only if OtherUtils reports that
     * this app is the default SMS app. The adapter leaves delete mode either way.
     */
    private void handlingDeleteItemThreadMessage() {
        delMessageComplete();
        ArrayList<Long> arrThreadId = new ArrayList<>();
        // A swiped row contributes one id; PICK_MULTI_MESSAGE collects every row whose isDel is
        // set.
        if (posDelMessage != PICK_MULTI_MESSAGE) {
            arrThreadId.add(adapterThreadMessage.getItem(posDelMessage).realmGet$threadId());
        } else {
            // Walks the results from last to first. With rows 0 to 3 and rows 1 and 3 flagged,
            // arrThreadId becomes [id of 3, id of 1].
            for (int i = realmResults.size() - 1; i >= 0; i--) {
                if (realmResults.get(i).realmGet$isDel()) {
                    arrThreadId.add(realmResults.get(i).realmGet$threadId());
                }
            }
        }

        // On the "not default" callback nothing is deleted, but the bar has already closed and
        // delete mode still ends on the line below.
        OtherUtils.checkDefaultApp(getActivity(), new OtherUtils.OnMessage() {
            @Override
            public void trueDefaultMeaaage() {
                DeleteItemMessageAsyncTask delMessage = new DeleteItemMessageAsyncTask(getActivity(), arrThreadId);
                delMessage.execute();
            }

            @Override
            public void falseDefaultMeaaage() {
            }
        });

        // Runs right after the check is started, without waiting for the delete task to finish.
        adapterThreadMessage.setFlagDel(false);
    }

    /**
     * Resets the Edit label. The slide-out animation plays only when the bar is showing, so
     * calling this with the bar hidden does nothing visible.
     */
    private void delMessageComplete() {
        tvEdit.setText("Edit");
        if (rlDel.getVisibility() == LinearLayout.VISIBLE) {
            rlDel.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_above));
            rlDel.setVisibility(LinearLayout.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the register prompt disappears after returning from
        // LoginAppActivity once a phone number is stored.
        if (SharePreManager.getInstance(getContext()).getMyNumberPhone().length() > 0) {
            txtRegister.setVisibility(View.GONE);
        } else {
            txtRegister.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // The results outlive the list, so their listener goes with its views.
        realmResults.removeChangeListener(realmResultsRealmChangeListener);
        super.onDestroyView();
    }

    private void initViews() {
        // The cursor stays hidden until the search field's click listener shows it.
        edtSearchThreadMessage.setCursorVisible(false);
        animationCancel = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_below);
        OverScrollDecoratorHelper.setUpStaticOverScroll(coordinatorLayout, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        handlingClickItemThreadMessage(position);
    }

    /**
     * In edit mode, a tap toggles the row's isDel flag and keeps Delete visible while any row is
     * flagged. Otherwise the tap opens the thread. The avatar dialog also calls this method.
     */
    public void handlingClickItemThreadMessage(int position) {
        ItemThreadMessage itemThreadMessage = adapterThreadMessage.getItem(position);
        if (rlDel.getVisibility() == LinearLayout.VISIBLE) {
            boolean flagDel;
            if (!itemThreadMessage.realmGet$isDel()) {
                flagDel = true;
            } else {
                flagDel = false;
            }
            ((MainActivity) getActivity()).realmController.changeIsDel(itemThreadMessage.realmGet$threadId(), flagDel);
            // Starts by assuming nothing is flagged. The scan stops at the first flagged row and
            // shows Delete; if none is found, Delete is hidden.
            boolean flagGoneTvDel = true;
            for (int i = 0; i < realmResults.size(); i++) {
                if (realmResults.get(i).realmGet$isDel()) {
                    tvDel.setVisibility(View.VISIBLE);
                    flagGoneTvDel = false;
                    break;
                }
            }
            if (flagGoneTvDel) {
                tvDel.setVisibility(View.GONE);
            }
        } else {
            // The keyboard from the search box is closed before the conversation fragment covers
            // the list.
            UIHelpers.closeSoftKeyboard(getActivity());
            FragmentContentMessage fragmentContentMessage = FragmentContentMessage.newInstance(itemThreadMessage);
            ((MainActivity) getActivity()).addFragmentAnimation(fragmentContentMessage, "TAG_FRAGMENT_CONTENT_MESSAGE");
            // Opening a thread marks all of its messages read and then clears the launcher badge
            // count completely.
            SmsPhoneManager.readAllThreadMessage(getContext(), itemThreadMessage.realmGet$threadId());
            ShortcutBadger.removeCount(App.getContext());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imTabNewSmsColor:
            case R.id.imTabNewSmsImage:

                FragmentNewMessage fragmentNewMessage = FragmentNewMessage.newInstance();
                ((MainActivity) getActivity()).addFragmentAnimation(fragmentNewMessage, "TAG_FRAGMENT_NEW_MESSAGE");
                break;

            case R.id.tvTabEdit:
                handlingTabEdit();
                break;
            case R.id.txt_register:
                Intent intent = new Intent(getActivity(), LoginAppActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right1, R.anim.right2);
                break;
            case R.id.tvHomeDel:
                // Unlike the swipe path, deleting the flagged rows asks for confirmation first.
                posDelMessage = PICK_MULTI_MESSAGE;
                showDialogDelete();
                break;
            case R.id.tvHomeAll:
                // Select All flags every row not already flagged. Delete is shown afterwards even
                // when the list is empty.
                for (int i = 0; i < realmResults.size(); i++) {
                    if (!realmResults.get(i).realmGet$isDel()) {
                        ((MainActivity) getActivity()).realmController.changeIsDel(realmResults.get(i).realmGet$threadId(), true);
                    }
                }
                tvDel.setVisibility(View.VISIBLE);
                break;
       }
    }

    /**
     * Confirmation dialog built from a custom layout. OK runs the deletion that posDelMessage
     * describes; Cancel only dismisses.
     */
    private void showDialogDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog_delete, null);
        TextIOSMedium btnCancel = view.findViewById(R.id.btn_cancel);
        TextIOSMedium btnOk = view.findViewById(R.id.btn_ok);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // posDelMessage was set to PICK_MULTI_MESSAGE before the dialog opened, so this
                // deletes every flagged thread.
                handlingDeleteItemThreadMessage();
                alertDialog.dismiss();
            }
        });
        // A transparent window background lets only the custom layout's own shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
    }

    /**
     * Toggles edit mode. Entering hides Delete until something is flagged. Leaving clears every
     * isDel flag so no selection carries over. Before the first result there is nothing to edit.
     */
    private void handlingTabEdit() {
        if (adapterThreadMessage == null) {
            return;
        }
        if (!adapterThreadMessage.isFlagDel()) {
            adapterThreadMessage.setFlagDel(true);
            tvEdit.setText("Cancel");
            rlDel.setVisibility(LinearLayout.VISIBLE);
            // Entering edit mode slides the delete bar in from below; Delete itself stays hidden
            // until a row is flagged.
            rlDel.startAnimation(animationCancel);
            tvDel.setVisibility(View.GONE);
        } else {
            adapterThreadMessage.setFlagDel(false);
            tvEdit.setText("Edit");
            rlDel.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_above));
            rlDel.setVisibility(LinearLayout.GONE);
            for (int i = 0; i < realmResults.size(); i++) {
                if (realmResults.get(i).realmGet$isDel()) {
                    ((MainActivity) getActivity()).realmController.changeIsDel(realmResults.get(i).realmGet$threadId(), false);
                }
            }
        }
    }

    /**
     * A long press on an avatar vibrates for 50 ms and opens a blurred contact dialog. Its message
     * button acts as a tap on the row at the position captured at long-press time.
     */
    @Override
    public void onLongClickImage(final String name, final String uriPhoto, String number, final int position) {
        ((Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE)).vibrate(50);
        final AvatarDialogBlur avatarDialogBlur = AvatarDialogBlur.newInstance(name, uriPhoto, number);
        avatarDialogBlur.show(getActivity().getSupportFragmentManager(), "blur_fragment");
        avatarDialogBlur.setOnListenerClickMessage(new AvatarDialogBlur.OnListenerClickMessage() {
            @Override
            public void onClickRelativeMessage() {
                // Goes through the normal tap path, so in edit mode this toggles the row's flag
                // instead of opening the thread.
                handlingClickItemThreadMessage(position);
                avatarDialogBlur.dismiss();
            }
        });
    }

    /**
     * Returns true only when it closed an open edit mode, so the caller knows the back press was
     * used. Edit mode is detected by the bar's visibility, not the adapter flag, and leaving it
     * clears every isDel flag.
     */
    public boolean backPress() {
        boolean handled = false;
        // The bar is only shown by handlingTabEdit after its null check, so the adapter exists
        // whenever this branch runs.
        if (rlDel.getVisibility() == RelativeLayout.VISIBLE) {
            adapterThreadMessage.setFlagDel(false);
            tvEdit.setText("Edit");
            rlDel.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_above));
            rlDel.setVisibility(RelativeLayout.GONE);
            for (int i = 0; i < realmResults.size(); i++) {
                if (realmResults.get(i).realmGet$isDel()) {
                    ((MainActivity) getActivity()).realmController.changeIsDel(realmResults.get(i).realmGet$threadId(), false);
                }
            }
            handled = true;
        }

        return handled;
    }
}
