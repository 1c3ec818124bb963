/*
 * Shows one conversation thread on a swipe-back screen: it lists the thread's stored messages from
 * a live Realm query, takes typed text, a gallery or camera image, a voice clip or a sticker, and
 * sends them. Each send picks a route from the network state and the cached `check` status.
 * Online, the recipient's number is looked up once under "users" in the Firebase database, and the
 * found token is handed to SmsController; otherwise the SIM route runs after OtherUtils confirms
 * the app is the default messaging app. Shared fields (isImage, uriMms, the preview's visibility,
 * bubble, isCheckDefault) carry state between picker callbacks, the send button and asynchronous
 * lookups. The thread must be set through newInstance before the view is created.
 */
package com.elvelix.freemessage.forios.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.elvelix.freemessage.forios.App;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.MainActivity;
import com.elvelix.freemessage.forios.activity.ShowImageViewActivity;
import com.elvelix.freemessage.forios.adapter.GalleryAdapter;
import com.elvelix.freemessage.forios.adapter.MessageDetailAdapter;
import com.elvelix.freemessage.forios.adapter.PagerStickerAdapter;
import com.elvelix.freemessage.forios.asynctask.AsyncTackReadGallery;
import com.elvelix.freemessage.forios.callback.OnListenerItemCallback;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.controller.SmsController;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.dialog.LikeItemDialog;
import com.elvelix.freemessage.forios.dialog.RecorderDialog;
import com.elvelix.freemessage.forios.dialog.SelectEmoijDialog;
import com.elvelix.freemessage.forios.dialog.ShowEmoijDialog;
import com.elvelix.freemessage.forios.manager.DataManager;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.manager.SmsPhoneManager;
import com.elvelix.freemessage.forios.model.ItemGallery;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.elvelix.freemessage.forios.model.LikeModel;
import com.elvelix.freemessage.forios.utils.FileUtils;
import com.elvelix.freemessage.forios.utils.HelpUtils;
import com.elvelix.freemessage.forios.utils.ImageUtils;
import com.elvelix.freemessage.forios.utils.NetworkUtils;
import com.elvelix.freemessage.forios.utils.OtherUtils;
import com.elvelix.freemessage.forios.utils.SoundAndImageUtils;
import com.elvelix.freemessage.forios.utils.UIHelpers;
import com.elvelix.freemessage.forios.view.font.TextIOSMedium;
import com.joooonho.SelectableRoundedImageView;
import com.otherlibrary.tiplibrary.AppPref;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import me.yokeyword.swipebackfragment.SwipeBackFragment;
import me.yokeyword.swipebackfragment.SwipeBackLayout;

/**
 * One instance serves as text watcher, click and focus listener, gallery pick handler, message row
 * callback and like-dialog callback, so all of these land in the methods below and share the
 * fragment's fields.
 */
public class FragmentContentMessage extends SwipeBackFragment implements TextWatcher, View.OnClickListener,
        GalleryAdapter.ClickItem, View.OnFocusChangeListener, OnListenerItemCallback, LikeItemDialog.OnClickLikeCopy {
    /**
     * Extra keys put on the intent to ShowImageViewActivity in onClickItemContentImage, carrying
     * the thread id and the tapped image's position.
     */
    public static final String KEY_IMAGE_POSITION = "KEY_IMAGE_POSITION";
    public static final String KEY_THREAD_ID = "KEY_THREAD_ID";
    @BindView(R.id.im_sent)
    ImageView imgSend;
    @BindView(R.id.edtTabText)
    EditText editText;
    @BindView(R.id.im_tab_camera)
    ImageView imgCamera;
    @BindView(R.id.im_tab_emoji)
    ImageView imgTabEmoji;
    /**
     * A ListView fed by MessageDetailAdapter over the live Realm results; its rows report long
     * presses and image taps back through OnListenerItemCallback.
     */
    @BindView(R.id.recycler_view_content_message)
    ListView lvContent;
    @BindView(R.id.tvTabContent)
    TextView txtNameContent;
    @BindView(R.id.llTabContentBack)
    LinearLayout linearBack;
    @BindView(R.id.recycler_view_gallery)
    RecyclerView recyclerViewGallery;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.tv_back)
    TextView txtBack;
    @BindView(R.id.im_back)
    ImageView imgBack;
    /**
     * Overlay that takes horizontal drags and shifts the message rows through the adapter's
     * setChangeLayout.
     */
    @BindView(R.id.viewTouchContent)
    View viewTouch;
    @BindView(R.id.imTabContent)
    SelectableRoundedImageView imgTabContent;
    @BindView(R.id.layout_content)
    LinearLayout layoutContent;
    @BindView(R.id.tab_action_bar)
    RelativeLayout layoutTitle;
    @BindView(R.id.linear_emoji)
    LinearLayout linearEmoji;
    /**
     * Panel under the input that holds either the gallery strip or the sticker pager, never both
     * at once; focusing the text box hides it.
     */
    @BindView(R.id.relative_show_media)
    RelativeLayout relativeShowMedia;
    @BindView(R.id.imTabTextMms)
    SelectableRoundedImageView imgSelected;
    /**
     * Preview of the pending attachment; the send paths test its visibility, not uriMms, to decide
     * whether an attachment goes with the message.
     */
    @BindView(R.id.rl_mms_image)
    RelativeLayout relativeMMSImage;
    @BindView(R.id.imTabTextClose)
    ImageView imgCloseImage;
    /**
     * Character counter, shown only once the text is longer than 79 characters.
     */
    @BindView(R.id.tvCountText)
    TextView txtCountText;


    private MessageDetailAdapter messageDetailAdapter;
    /**
     * True while the input is empty; set false by typing or by attaching media. The long press on
     * send opens the bubble dialog only while it is false.
     */
    private boolean checkVoice;
    /**
     * File URI handed to the camera intent; read back when the TAKE_PICTURE result arrives.
     */
    private Uri uriCamera;
    private GalleryAdapter galleryAdapter;
    private ArrayList<ItemGallery> arrayListUri;
    /**
     * Kind of the pending attachment in uriMms: true for an image, false for a voice clip. Reset
     * after a send consumes the attachment or the close button discards it.
     */
    private boolean isImage;
    private Uri uriMms;
    /**
     * One of Constant.STATUS_NOT_CHECK, STATUS_REGISTER or STATUS_NOT_REGISTER. Firebase lookups
     * update it, so once known, later sends skip the lookup and go straight to their route.
     */
    private int check;
    /**
     * Raw X of the last ACTION_DOWN on viewTouch, the origin for the drag offset.
     */
    private int posX;
    /**
     * Becomes false after a SIM send is refused because the app is not the default messaging app.
     * handlingSentMessage then keeps the typed text once instead of clearing it, and resets the
     * flag.
     */
    private boolean isCheckDefault;
    private ItemThreadMessage itemThreadMessage;
    private long threadId;
    private RealmChangeListener<RealmResults<ItemMessage>> realmResultsRealmChangeListener;
    private RealmResults<ItemMessage> realmResults;
    /**
     * Like-dialog state, set in onLongClickItemContent and read by onClickReaction, onCopy and
     * onDelete; it refers to the last message long-pressed.
     */
    private LikeItemDialog likeItemDialog;
    private long idDelete;
    private int typeMMSSendLike;
    private ItemMessage itemMessageSendLike;
    private SelectEmoijDialog emoijDialog;
    private String codeCountry;
    /**
     * Recipient list passed to every SmsController.sentMessage call; it holds the one thread
     * number in international form.
     */
    private ArrayList<String> arrNumber;
    /**
     * The thread's number after HelpUtils.convertNumberToInternational; the send-time lookups use
     * it as the child key under "users".
     */
    private String youNumberPhone;
    private DatabaseReference databaseReference;
    /**
     * Recipient token read from Firebase and passed to SmsController when the recipient is
     * registered; the SIM route passes an empty token instead.
     */
    private String token = "hihi";
    /**
     * Sticker name picked in SelectEmoijDialog. Only sentMessageRegisterFB consumes it, showing
     * ShowEmoijDialog and sending with it, then setting it back to null; other routes leave it for
     * the next registered send.
     */
    private String bubble;


    /**
     * Must be called before the view is created, because initColor and initViews read the thread's
     * photo, number, name and id without a null check.
     */
    public void setItemThreadMessage(ItemThreadMessage itemThreadMessage) {
        this.itemThreadMessage = itemThreadMessage;
    }

    public static FragmentContentMessage newInstance(ItemThreadMessage itemThreadMessage) {
        FragmentContentMessage fragment = new FragmentContentMessage();
        fragment.setItemThreadMessage(itemThreadMessage);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding happens on the inflated view before attachToSwipeBack wraps it, so the bound
        // fields point into the content, not into the swipe layout.
        View view = inflater.inflate(R.layout.fragment_content_message, container, false);
        ButterKnife.bind(this, view);
        return attachToSwipeBack(view);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The input starts empty, so the send icon starts in its empty-input state.
        checkVoice = true;

        //check whether the own number is registered.
        if (SharePreManager.getInstance(getContext()).getMyNumberPhone().length() > 0) {
            // With a saved own number, the recipient's status is left open for a Firebase lookup.
            // With none, it is marked not registered, so initViews skips the lookup and text sends
            // take the SIM route.
            check = Constant.STATUS_NOT_CHECK;
        } else {
            check = Constant.STATUS_NOT_REGISTER;
        }

        getSwipeBackLayout().setEdgeOrientation(SwipeBackLayout.EDGE_LEFT);
        initColor();
        // initViews must run before initListener, because it sets threadId, which initListener's
        // Realm query uses.
        initViews();
        initListener();
    }

    /**
     * Applies the current theme to the background, header, avatar and back button. Any exception
     * while doing so makes it write "style_theme_1" as the NEW_THEME preference, clear the old
     * theme files and restart the activity with its own intent.
     */
    private void initColor() {
        try {
            ThemeControler themeControler = ThemeControler.getInstance();
            // Colour themes paint flat colours and always load the contact photo, falling back to
            // ic_contact_dark when Glide fails.
            if (themeControler.getCato().equals(Constant.CATO_COLOR)) {
                layoutContent.setBackgroundColor(themeControler.getColorBackground());
                layoutTitle.setBackgroundColor(themeControler.getColorHeader());
                Glide.with(getContext()).load(Uri.parse(itemThreadMessage.realmGet$uriPhoto())).asBitmap().error(R.drawable.ic_contact_dark).into(imgTabContent);
            } else if (themeControler.getCato().equals(Constant.CATO_IMAGE)) {
                // Image themes draw a background image. An empty photo URI uses the theme's avatar
                // icon instead of a Glide load.
                ThemeControler.loadImageToLayout(getContext(), layoutContent);
                if (!itemThreadMessage.realmGet$uriPhoto().equals("")) {
                    Glide.with(getContext()).load(Uri.parse(itemThreadMessage.realmGet$uriPhoto())).asBitmap().error(R.drawable.ic_contact_dark).into(imgTabContent);
                } else {
                    ThemeControler.loadImageToImageView(getContext(), imgTabContent, Constant.ICON_AVATAR_THEME);
                }
            }
            txtNameContent.setTextColor(themeControler.getColorTitleSms());
            // Back arrow and label are tinted only when the theme's icons are not transparent;
            // otherwise they keep their layout colours.
            if (!themeControler.checkTransparentIcon()) {
                imgBack.setColorFilter(themeControler.getColorIcon());
                txtBack.setTextColor(themeControler.getColorIcon());
            }

        } catch (Exception e) {
            AppPref.getPref(getContext()).putString(Constant.NEW_THEME, "style_theme_1");
            Intent intent = getActivity().getIntent();
            FileUtils.clearThemeOld(getContext());
            getActivity().finish();
            startActivity(intent);
        }
    }

    private void initListener() {

        // On each change of the thread's results, rows whose type is 3 are deleted through
        // MainActivity's realmController, walking from the last row back. The list is then built
        // or refreshed.
        realmResultsRealmChangeListener = new RealmChangeListener<RealmResults<ItemMessage>>() {
            @Override
            public void onChange(RealmResults<ItemMessage> element) {
                for (int i = element.size() - 1; i >= 0; i--) {
                    if (element.get(i).realmGet$type() == 3) {
                        ((MainActivity) getActivity()).realmController.delContentMessage(element.get(i).realmGet$id());

                    }
                }

                // The adapter is built from the first delivered results and registered for row
                // callbacks; later changes only refresh it. Both branches scroll to the last row
                // so the newest message shows.
                if (messageDetailAdapter == null) {
                    messageDetailAdapter = new MessageDetailAdapter(getContext(), android.R.layout.simple_list_item_1, element);
                    messageDetailAdapter.setOnListenerItemCallback(FragmentContentMessage.this);
                    lvContent.setAdapter(messageDetailAdapter);
                    lvContent.setSelection(realmResults.size() - 1);
                } else {
                    lvContent.setSelection(realmResults.size() - 1);
                    messageDetailAdapter.notifyDataSetChanged();
                }
            }
        };
        // Live query over all messages with this threadId; it stays registered until onDestroyView
        // removes the listener.
        realmResults = ((MainActivity) getActivity()).realmController.getAllMessageWithThreadId(threadId);
        realmResults.addChangeListener(realmResultsRealmChangeListener);

        editText.addTextChangedListener(this);
        // The plain click listeners all point to this fragment, and onClick tells them apart by
        // view id.
        imgSend.setOnClickListener(this);
        imgCamera.setOnClickListener(this);
        linearBack.setOnClickListener(this);
        imgTabEmoji.setOnClickListener(this);
        editText.setOnFocusChangeListener(this);
        imgCloseImage.setOnClickListener(this);
        imgTabContent.setOnClickListener(this);

        // Opens the bubble dialog only when checkVoice is false and no attachment preview shows,
        // so a bubble is only offered for a text message. Returning false leaves the press
        // unconsumed.
        imgSend.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!checkVoice && relativeMMSImage.getVisibility() != View.VISIBLE)
                    openDialogEmoji();

                return false;
            }
        });


        // Drag offset is half the leftward travel, clamped to the range from 0 to
        // R.dimen.text_date_move. Example: down at raw X 600, move to 500, gives (600 - 500) / 2 =
        // 50, kept as is while under the cap. A rightward drag goes negative and becomes 0.
        viewTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        posX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int move = (int) ((posX - event.getRawX()) / 2);
                        if (move > getActivity().getResources().getDimension(R.dimen.text_date_move)) {
                            move = (int) getActivity().getResources().getDimension(R.dimen.text_date_move);
                        }
                        if (move < 0) {
                            move = 0;
                        }
                        // The rows are there once the first result has made the adapter.
                        if (messageDetailAdapter != null) {
                            messageDetailAdapter.setChangeLayout(move);
                        }
                        break;
                    // Lifting the finger snaps the rows back to offset 0.
                    case MotionEvent.ACTION_UP:
                        if (messageDetailAdapter != null) {
                            messageDetailAdapter.setChangeLayout(0);
                        }
                        break;
                }
                // Consuming every event keeps the MOVE and UP events of the gesture coming to this
                // overlay.
                return true;
            }
        });

    }

    @Override
    public void onDestroyView() {
        // The results outlive the screen, so their listener goes with its views.
        realmResults.removeChangeListener(realmResultsRealmChangeListener);
        super.onDestroyView();
    }

    private void initViews() {
        isCheckDefault = true;

        // Root reference of the Firebase database; every lookup reads its "users" child.
        databaseReference = FirebaseDatabase.getInstance().getReference();

        // Both the media panel and the attachment preview start hidden, which the send paths read
        // as "no attachment".
        relativeShowMedia.setVisibility(View.GONE);
        relativeMMSImage.setVisibility(View.GONE);
        threadId = itemThreadMessage.realmGet$threadId();
        arrayListUri = new ArrayList<>();

        //KHOI TAO SO DIEN THOAI
        arrNumber = new ArrayList<>();
        // The international form is computed once and reused for the recipient list, the
        // detail-contact screen and the send-time lookups.
        youNumberPhone = HelpUtils.convertNumberToInternational(itemThreadMessage.realmGet$number(), getContext());
        arrNumber.add(youNumberPhone);

        // A null or empty contact name falls back to showing the raw number.
        String name = itemThreadMessage.realmGet$name();
        if (name != null && !name.equals("")) {
            txtNameContent.setText(name);
        } else {
            txtNameContent.setText(itemThreadMessage.realmGet$number());
        }


        // Startup lookup, run only while the status is open and a network is available. Its result
        // sets check for later sends. If it is cancelled or never runs, check stays NOT_CHECK and
        // the first send looks the number up again.
        if (check == Constant.STATUS_NOT_CHECK) {
            boolean checkWifi = NetworkUtils.isNetworkAvailable(getContext());
            if (checkWifi) {
                databaseReference.child("users").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // This lookup keys on the thread's stored number as is, while the
                        // send-time lookups key on youNumberPhone.
                        if (dataSnapshot.hasChild(itemThreadMessage.realmGet$number())) {
                            token = dataSnapshot.child(itemThreadMessage.realmGet$number()).child("token").getValue(String.class);
                            check = Constant.STATUS_REGISTER;
                        } else {
                            check = Constant.STATUS_NOT_REGISTER;
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }
        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Switches the send icon and checkVoice between the empty and non-empty states, and shows the
     * length counter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            checkVoice = false;
            imgSend.setImageResource(R.drawable.ic_sent);
        } else {
            checkVoice = true;
            imgSend.setImageResource(R.drawable.ic_sent_void);
        }

        // Example: 80 characters shows the counter reading "80"; 79 or fewer hides it.
        if (s.length() > 79) {
            txtCountText.setVisibility(View.VISIBLE);
            txtCountText.setText(s.length() + "");
        } else {
            txtCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTabContentBack:
                UIHelpers.closeSoftKeyboard(getActivity());
                // Closes the keyboard before going back, so it does not stay open over the
                // previous screen.
                getActivity().onBackPressed();
                break;
            case R.id.imTabContent:
                // Opens the contact detail screen with the name, the international number and the
                // photo URI.
                FragmentDetailContact fragmentDetailContact = FragmentDetailContact.newInstance(itemThreadMessage.realmGet$name(), youNumberPhone, itemThreadMessage.realmGet$uriPhoto());
                ((MainActivity) getActivity()).addFragmentAnimation(fragmentDetailContact, "TAG_FRAGMENT_DETAIL_CONTACT");
                break;
            case R.id.im_tab_camera:
                imgCamera.setImageResource(R.drawable.ic_media_camera_selected);
                imgTabEmoji.setImageResource(R.drawable.ic_media_emoji);
                handlingTabCamera();
                break;
            case R.id.im_tab_emoji:
                imgCamera.setImageResource(R.drawable.ic_media_camera);
                imgTabEmoji.setImageResource(R.drawable.ic_media_emoji_selected);
                handlingTabEmoji();
                break;
            case R.id.imTabTextClose:
                // Discards the attachment by hiding the preview. uriMms keeps its value, but since
                // the send paths test the preview's visibility, the next send goes as text.
                isImage = false;
                relativeMMSImage.setVisibility(View.GONE);
                break;
            case R.id.im_sent:
                handlingSentMessage();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the sticker pager in the media panel. Each opening builds a new PagerStickerAdapter on
     * the activity's fragment manager and replaces the sticker callback registered on
     * MainActivity.
     */
    private void handlingTabEmoji() {
        boolean keyboardWasOpen = UIHelpers.closeSoftKeyboard(getActivity());
        editText.clearFocus();
        // When the keyboard was open, the panel waits 400 ms so it slides in after the keyboard
        // has gone; otherwise it shows at once.
        int time = 0;
        if (keyboardWasOpen) {
            time = 400;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in);
                relativeShowMedia.startAnimation(animation);

                relativeShowMedia.setVisibility(View.VISIBLE);
                recyclerViewGallery.setVisibility(View.GONE);
                linearEmoji.setVisibility(View.VISIBLE);


                PagerStickerAdapter pagerStickerAdapter = new PagerStickerAdapter(getActivity().getSupportFragmentManager());
                viewPager.setAdapter(pagerStickerAdapter);

                // The listeners of an earlier opening go, so they do not pile up.
                viewPager.clearOnPageChangeListeners();
                tabLayout.setupWithViewPager(viewPager);
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

                // One custom icon per entry of ImageUtils.imageIconTabLayout, scaled to 48 by 48.
                // This expects the pager to yield at least that many tabs, since getTabAt(i) is
                // used without a check.
                for (int i = 0; i < ImageUtils.imageIconTabLayout.length; i++) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_icon_sticker, null);
                    ImageView imgIcon = view.findViewById(R.id.img_icon);
                    Glide.with(getActivity()).load(ImageUtils.imageIconTabLayout[i]).override(48, 48).into(imgIcon);
                    tabLayout.getTabAt(i).setCustomView(view);
                }

                ((MainActivity) getActivity()).setOnListenerStickerActivity(new MainActivity.OnListenerStickerActivity() {
                    @Override
                    public void onClickSticker(String pathIcon) {
                        //send sticker message
                        final ItemMessage itemMessage = new ItemMessage();
                        // Sticker messages carry the icon path as their body and typeMMS 8. Their
                        // id and date both come from the current time in milliseconds.
                        itemMessage.realmSet$isImage(isImage);
                        itemMessage.realmSet$date(System.currentTimeMillis());
                        itemMessage.realmSet$body(pathIcon);
                        itemMessage.realmSet$threadId(itemThreadMessage.realmGet$threadId());
                        itemMessage.realmSet$id(System.currentTimeMillis());

                        boolean checkWifi = NetworkUtils.isNetworkAvailable(getContext());
                        itemMessage.realmSet$typeMMS(8);
                        // Stickers go only by token. With the status open, a lookup on
                        // youNumberPhone either sends or shows sticker_not_sent. A registered
                        // recipient is sent to directly, and an unregistered one only gets the
                        // dialog. Unlike text, there is no SIM fallback.
                        if (check == Constant.STATUS_NOT_CHECK) {
                            if (checkWifi) {
                                databaseReference.child("users").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.hasChild(youNumberPhone)) {
                                            token = dataSnapshot.child(youNumberPhone).child("token").getValue(String.class);
                                            SmsController.sentMessage(getContext(), itemMessage, arrNumber, 1, token,"");
                                            check = Constant.STATUS_REGISTER;

                                        } else {

                                            check = Constant.STATUS_NOT_REGISTER;
                                            HelpUtils.showDialogFree(getChildFragmentManager(), getResources().getString(R.string.sticker_not_sent));
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            } else {
                                // Shown only while the status is still open and there is no
                                // network; a known registered recipient is sent to without this
                                // network check.
                                Toast.makeText(getContext(), "Not connection network", Toast.LENGTH_SHORT).show();
                            }
                        } else if (check == Constant.STATUS_REGISTER) {
                            SmsController.sentMessage(getContext(), itemMessage, arrNumber, 1, token,"");

                        } else if (check == Constant.STATUS_NOT_REGISTER) {
                            HelpUtils.showDialogFree(getChildFragmentManager(), getResources().getString(R.string.sticker_not_sent));
                        }

                    }
                });
            }
        }, time);
    }

    /**
     * Opens the horizontal gallery strip in the media panel, with the same 400 ms keyboard delay
     * as the sticker tab. The gallery is read on AsyncTackReadGallery.
     */
    private void handlingTabCamera() {
        boolean keyboardWasOpen = UIHelpers.closeSoftKeyboard(getActivity());
        editText.clearFocus();
        int time = 0;
        if (keyboardWasOpen) {
            time = 400;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in);
                relativeShowMedia.startAnimation(animation);


                relativeShowMedia.setVisibility(View.VISIBLE);
                linearEmoji.setVisibility(View.GONE);

                recyclerViewGallery.setVisibility(View.VISIBLE);
                recyclerViewGallery.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

                AsyncTackReadGallery asyncTackReadGallery = new AsyncTackReadGallery(getContext(), new AsyncTackReadGallery.ReadGalleryComplete() {
                    @Override
                    public void loadComplete(ArrayList<ItemGallery> arrUri) {
                        // The list is refilled in place rather than replaced, because clickImage
                        // indexes into arrayListUri by the adapter position.
                        arrayListUri.clear();
                        arrayListUri.addAll(arrUri);
                        galleryAdapter = new GalleryAdapter(getContext(), arrayListUri, FragmentContentMessage.this);
                        recyclerViewGallery.setAdapter(galleryAdapter);
                    }
                });
                asyncTackReadGallery.execute();
            }
        }, time);
    }

    /**
     * The recorder hands back a file path, which becomes a voice attachment: updateMms runs with
     * isImage false.
     */
    private void showDialogRecorder() {
        RecorderDialog recorderDialog = new RecorderDialog(getContext(), new RecorderDialog.RecorderResult() {
            @Override
            public void resultVoice(String uri) {
                updateMms(Uri.fromFile(new File(uri)), false);
            }
        });
        recorderDialog.show();
    }

    /**
     * Builds a message from the text box and sends it by route. Online, the status picks a
     * Firebase lookup, the token route or the unregistered route. Offline, the SIM route runs if
     * the device supports it. Attachments are read later, in the route methods.
     */
    private void handlingSentMessage() {
        String body = editText.getText().toString();

        // Empty text with no attachment preview only shows a toast, yet still reaches the clearing
        // step at the end.
        if (body.isEmpty() && relativeMMSImage.getVisibility() == View.GONE) {
            Toast.makeText(getActivity(), "The recording function will be supported in later versions", Toast.LENGTH_SHORT).show();
        } else {
            // The recipient list is filled once in initViews, so this guard only matters if
            // arrNumber was emptied.
            if (arrNumber.size() == 0) {
                Toast.makeText(getContext(), "Enter number. Please.", Toast.LENGTH_SHORT).show();
                return;
            }
            final ItemMessage itemMessage = new ItemMessage();
            itemMessage.realmSet$isImage(isImage);
            itemMessage.realmSet$date(System.currentTimeMillis());
            if (!body.isEmpty()) {
                itemMessage.realmSet$body(body);
            } else {
                itemMessage.realmSet$body("");
            }
            itemMessage.realmSet$threadId(itemThreadMessage.realmGet$threadId());
            // id and date come from two separate clock reads, so they can differ. Example: date
            // 1000, then id 1001 if a millisecond passed between the calls.
            itemMessage.realmSet$id(System.currentTimeMillis());

            boolean checkWifi = NetworkUtils.isNetworkAvailable(getContext());
            //check network
            if (checkWifi) {
                // if have network
                if (check == Constant.STATUS_NOT_CHECK) {
                    // The lookup runs asynchronously, so the text box is cleared below before its
                    // answer arrives; checkReceiverRegisterFB restores the text when needed.
                    checkReceiverRegisterFB(itemMessage);
                } else if (check == Constant.STATUS_REGISTER) {
                    sentMessageRegisterFB(itemMessage);
                } else if (check == Constant.STATUS_NOT_REGISTER) {
                    sentMessageNotRegisterFB(itemMessage);
                }
            } else {
                // Offline sends need SIM support; without it, a not_sim dialog is shown and
                // nothing is sent.
                if (HelpUtils.isSimSupport(getContext())) {
                    sendMessageNotNetWork(itemMessage);
                } else {
                    HelpUtils.showDialogFree(getChildFragmentManager(), getResources().getString(R.string.not_sim));
                }
            }


        }
        // If a SIM send in this call was refused and set isCheckDefault false before this point,
        // the text stays and the flag is reset. Otherwise the box is cleared.
        if (isCheckDefault) {
            editText.setText("");
        } else {
            isCheckDefault = true;
        }
    }

    /**
     * Reads the whole "users" node once. A child keyed by youNumberPhone marks the recipient
     * registered, and its "token" value is kept for this and later sends.
     */
    private void checkReceiverRegisterFB(ItemMessage itemMessage) {
        databaseReference.child("users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The status is cached in check before sending, so later messages skip this read.
                boolean registered = dataSnapshot.hasChild(youNumberPhone);

                if (registered) {
                    token = dataSnapshot.child(youNumberPhone).child("token").getValue(String.class);
                    check = Constant.STATUS_REGISTER;
                    sentMessageRegisterFB(itemMessage);
                } else {

                    check = Constant.STATUS_NOT_REGISTER;
                    sentMessageNotRegisterFB(itemMessage);
                    // The text box was cleared before this answer came, so a send refused as not
                    // the default SMS app puts the text back.
                    if (!isCheckDefault) {
                        editText.setText(itemMessage.realmGet$body());
                        isCheckDefault = true;
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Nothing was sent, and the text box was already cleared.
                editText.setText(itemMessage.realmGet$body());
            }
        });
    }


    //the recipient is registered in Firebase
    private void sentMessageRegisterFB(ItemMessage itemMessage) {

        // Token route. typeMMS becomes 4 with no attachment preview, 5 for an image and 6 for a
        // voice clip; the attachment bytes go in dataMMS. A bubble, when picked, is shown locally
        // and sent with the message.
        if (relativeMMSImage.getVisibility() == View.GONE) {
            itemMessage.realmSet$typeMMS(4);
        } else {
            if (isImage) {
                itemMessage.realmSet$typeMMS(5);

                // The image is loaded from uriMms and resized through getResizedBitmap with 500.
                // If loading fails, dataMMS stays unset and the message is still sent with typeMMS
                // 5.
                Bitmap bitmap = null;
                if (relativeMMSImage.getVisibility() == View.VISIBLE) {
                    try {
                        bitmap = SoundAndImageUtils.getResizedBitmap(MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uriMms), 500);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap != null) {
                    itemMessage.realmSet$dataMMS(SoundAndImageUtils.bitmapToByte(bitmap));
                }
            } else {
                // The voice clip is sent as the raw bytes read from uriMms; a read failure is only
                // logged, and the message goes without data.
                itemMessage.realmSet$typeMMS(6);
                try {
                    ContentResolver resolver = getContext().getContentResolver();
                    InputStream is = resolver.openInputStream(uriMms);

                    itemMessage.realmSet$dataMMS(SoundAndImageUtils.readBytes(is));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The attachment preview is hidden once its bytes are read, and its kind goes with it.
            if (relativeMMSImage.getVisibility() == View.VISIBLE) {
                relativeMMSImage.setVisibility(View.GONE);
            }
            isImage = false;
        }

        // ShowEmoijDialog is built on the application context and raised as a system alert window,
        // then the message is sent with the bubble name. Clearing bubble keeps it from applying to
        // the next message.
        if(bubble != null){
            ShowEmoijDialog showEmoijDialog = new ShowEmoijDialog(App.getContext(),bubble,itemMessage.realmGet$body());
            showEmoijDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            showEmoijDialog.show();
            SmsController.sentMessage(getContext(), itemMessage, arrNumber, 1, token,bubble);
            bubble = null;
        }else {
            SmsController.sentMessage(getContext(), itemMessage, arrNumber, 1, token,"");
        }

    }


    /**
     * An image cannot go to an unregistered recipient, so it is discarded and the picture_not_sent
     * dialog is shown. Text and voice fall through to the SIM route if the device supports it.
     */
    private void sentMessageNotRegisterFB(ItemMessage itemMessage) {
        if (isImage) {
            isImage = false;
            relativeMMSImage.setVisibility(View.GONE);
            HelpUtils.showDialogFree(getChildFragmentManager(), getResources().getString(R.string.picture_not_sent));
            return;
        } else {
            if (HelpUtils.isSimSupport(getContext())) {
                sendMessageNotNetWork(itemMessage);
            } else {
                HelpUtils.showDialogFree(getChildFragmentManager(), getResources().getString(R.string.not_sim));
            }
        }
    }

    /**
     * SIM route. Text alone gets typeMMS 0. An attachment needs mobile data enabled and gets 1 for
     * an image or 2 for voice, read the same way as on the token route.
     */
    private void sendMessageNotNetWork(final ItemMessage itemMessage) {
        //NO NETWORK
        if (relativeMMSImage.getVisibility() == View.GONE) {
            // NO NETWORK - NO IMAGE
            itemMessage.realmSet$typeMMS(0);
        } else {
            //NO NETWORK - HAVE IMAGE
            if (NetworkUtils.isMobileDataEnable(getContext())) {
                // have 3g
                if (isImage) {
                    // is image
                    itemMessage.realmSet$typeMMS(1);
                    Bitmap bitmap = null;
                    if (relativeMMSImage.getVisibility() == View.VISIBLE) {
                        try {
                            bitmap = SoundAndImageUtils.getResizedBitmap(MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uriMms), 500);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bitmap != null) {
                        itemMessage.realmSet$dataMMS(SoundAndImageUtils.bitmapToByte(bitmap));
                    }
                } else {
                    // is voice
                    itemMessage.realmSet$typeMMS(2);
                    try {
                        ContentResolver resolver = getContext().getContentResolver();
                        InputStream is = resolver.openInputStream(uriMms);

                        itemMessage.realmSet$dataMMS(SoundAndImageUtils.readBytes(is));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Clearing the preview and isImage after reading the bytes makes the next message
                // go without an attachment.
                if (relativeMMSImage.getVisibility() == View.VISIBLE) {
                    relativeMMSImage.setVisibility(View.GONE);
                }
                isImage = false;
            } else {
                // no 3g
                Toast.makeText(getContext(), "Not connection mobile data", Toast.LENGTH_SHORT).show();
                // Without mobile data, nothing is sent and the preview stays, so the attachment
                // can be sent again later.
                return;
            }
        }


        // Sends only when OtherUtils confirms the app is the default messaging app. Otherwise
        // isCheckDefault is set false, so the typed text is kept; it is put back if the box was
        // already cleared.
        OtherUtils.checkDefaultApp(getContext(), new OtherUtils.OnMessage() {
            @Override
            public void trueDefaultMeaaage() {
                // The SIM route sends with an empty token and no bubble.
                SmsController.sentMessage(getContext(), itemMessage, arrNumber, 1, "", "");
                isCheckDefault = true;
            }

            @Override
            public void falseDefaultMeaaage() {
                isCheckDefault = false;
            }
        });


    }

    /**
     * Position 0 holds the two action cells: top opens the camera, bottom opens the document
     * picker. Every other position holds two gallery images, and isTop picks one. Example: pos 3
     * with isTop false attaches arrayListUri.get(3).uriBottom.
     */
    @Override
    public void clickImage(int pos, boolean isTop) {
        if (pos == 0) {
            if (isTop) {
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo goes to a new file named by the current time in the "message" folder
                // of external storage; the folder is created if it is missing.
                String path = Environment.getExternalStorageDirectory().toString() + "/message";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File photo = new File(path, "Message" + System.currentTimeMillis() + ".jpg");
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                uriCamera = Uri.fromFile(photo);
                // Started on the activity, not the fragment, while the picker below is started on
                // the fragment; both results are handled in onActivityResult here.
                getActivity().startActivityForResult(intentCamera, Constant.TAKE_PICTURE);
            } else {
                Intent intentGallery = new Intent();
                intentGallery.setType("image/*");
                intentGallery.addCategory(Intent.CATEGORY_OPENABLE);
                intentGallery.setAction(Intent.ACTION_OPEN_DOCUMENT);
                startActivityForResult(Intent.createChooser(intentGallery, "Select image"), Constant.SELECT_IMAGE);
            }
        } else {
            if (isTop) {
                updateMms(Uri.fromFile(new File(arrayListUri.get(pos).uriTop)), true);
            } else {
                updateMms(Uri.fromFile(new File(arrayListUri.get(pos).uriBottom)), true);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results attach anything. A camera result reuses uriCamera, since the
        // camera writes to the file it was given, while the picker's URI comes from the returned
        // intent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constant.TAKE_PICTURE) {
                updateMms(uriCamera, true);
            } else if (requestCode == Constant.SELECT_IMAGE) {
                if (data != null) {
                    updateMms(data.getData(), true);
                }
            }
        }
    }

    /**
     * Makes a URI the pending attachment and shows its preview: images as a 300 by 300 thumbnail,
     * voice as the ic_contact_dark placeholder. The send icon and isImage are set even when the
     * URI is null, but a null URI leaves uriMms and the preview as they were.
     */
    private void updateMms(Uri uri, boolean isImage) {
        checkVoice = false;
        imgSend.setImageResource(R.drawable.ic_sent);
        if (uri != null) {
            uriMms = uri;
            relativeMMSImage.setVisibility(View.VISIBLE);
            if (isImage) {
                Glide.with(getContext()).load(uri).override(300, 300).into(imgSelected);
            } else {
                Glide.with(getContext()).load(R.drawable.ic_contact_dark).into(imgSelected);
            }
        }
        this.isImage = isImage;
    }

    /**
     * Focusing the text box closes the media panel and resets both tab icons to their unselected
     * look.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            imgCamera.setImageResource(R.drawable.ic_media_camera);
            imgTabEmoji.setImageResource(R.drawable.ic_media_emoji);
            relativeShowMedia.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLongClickItemContent(int position, View view, int type, int typeMMS) {


        // Gives a 50 ms vibration as feedback for the long press.
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
        vibrator.vibrate(50);

        // Adds the X offsets of the view, its parent and its grandparent to place the dialog over
        // the row. Example: 10 + 20 + 5 = 35. The Y sum goes one level higher. Both sums expect
        // the row layout nested at least that deep.
        int x = (int) (((View) view.getParent()).getX() + ((View) view.getParent().getParent()).getX() + view.getX());


        int y = (int) (((View) view.getParent().getParent().getParent()).getY() +
                ((View) view.getParent().getParent()).getY() + ((View) view.getParent()).getY() + view.getY());
        // The message, its id and its typeMMS are kept in fields because the like dialog reports
        // its choice later through onClickReaction, onCopy or onDelete.
        typeMMSSendLike = typeMMS;
        String contentMessage = realmResults.get(position).realmGet$body();
        itemMessageSendLike = realmResults.get(position);
        idDelete = realmResults.get(position).realmGet$id();

        LikeModel likeModel = new LikeModel(contentMessage, x, y, type);

        likeItemDialog = new LikeItemDialog(getContext(), getActivity(), likeModel, typeMMS);
        likeItemDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        likeItemDialog.show();
        // The callback is set after show(); the dialog's choices arrive back in this fragment.
        likeItemDialog.setOnClickLikeCopy(this);

    }

    @Override
    public void onClickItemContentImage(int position, ImageView imageView) {
        Intent intent = new Intent(getActivity(), ShowImageViewActivity.class);
        intent.putExtra(KEY_THREAD_ID, threadId);
        intent.putExtra(KEY_IMAGE_POSITION, position);
        // Animates the tapped image into ShowImageViewActivity as a shared element named
        // "showImage". The thread id and position let that screen find the same image.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageView, "showImage");
        startActivity(intent, options.toBundle());
    }

    @Override
    public void onLongClickItemImageView(int position, final int typeMMS) {

        Vibrator vibrator = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
        vibrator.vibrate(50);

        // This local idDelete hides the field of the same name; only the value passed to
        // showDialogDelete is used.
        final long idDelete = realmResults.get(position).realmGet$id();
        showDialogDelete(typeMMS, idDelete);
    }

    /**
     * Confirmation dialog for deleting an image message. typeMMS 1 is deleted through
     * SmsPhoneManager, and only when the app is the default messaging app; otherwise the dialog
     * stays open. Every other type is deleted from Realm and the dialog closes.
     */
    private void showDialogDelete(final int typeMMS, final long idDelete) {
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
                if (typeMMS == 1) {
                    OtherUtils.checkDefaultApp(getActivity(), new OtherUtils.OnMessage() {
                        @Override
                        public void trueDefaultMeaaage() {
                            SmsPhoneManager.delContentMessage(getActivity(), idDelete, typeMMS);
                            alertDialog.dismiss();
                        }

                        @Override
                        public void falseDefaultMeaaage() {

                        }
                    });
                } else {
                    ((MainActivity) getActivity()).realmController.delContentMessage(idDelete);
                    alertDialog.dismiss();
                }

            }
        });
        // The window background is made transparent so only the custom layout's own shape shows,
        // sized to its content.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
    }

    @Override
    public void onClickReaction(String nameIcon) {
        // Builds its own RealmController instead of using MainActivity's, and finds the message to
        // update by its date value.
        RealmController realmController = new RealmController(getContext());
        realmController.updateLikeMessage(itemMessageSendLike.realmGet$date(), nameIcon);
        likeItemDialog.dismiss();
    }

    @Override
    public void onCopy(String textCopy) {

        // Puts the text on the clipboard as plain text under the label "copied", then closes the
        // dialog.
        ClipData clip = ClipData.newPlainText("copied", textCopy);
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
        likeItemDialog.dismiss();

    }

    @Override
    public void onDelete() {
        // typeMMS 4 messages are removed from Realm only. Other types go through SmsPhoneManager
        // after the default-app check; if that check fails, nothing is deleted and the dialog
        // stays open.
        if (typeMMSSendLike == 4) {
            ((MainActivity) getActivity()).realmController.delContentMessage(idDelete);
            likeItemDialog.dismiss();
        } else {
            OtherUtils.checkDefaultApp(getActivity(), new OtherUtils.OnMessage() {
                @Override
                public void trueDefaultMeaaage() {
                    SmsPhoneManager.delContentMessage(getActivity(), idDelete, typeMMSSendLike);
                    likeItemDialog.dismiss();
                }

                @Override
                public void falseDefaultMeaaage() {

                }
            });
        }
    }

    private void openDialogEmoji() {
        // The dialog is built once and reused on later long presses, keeping its click callback.
        if (emoijDialog == null) {
            emoijDialog = new SelectEmoijDialog(getContext());
            emoijDialog.setCancelable(true);
            emoijDialog.setOnClickItem(new SelectEmoijDialog.OnClickItem() {
                @Override
                public void onClick(int pos) {
                    // Picking a bubble stores its name from DataManager's sticker list at that
                    // index, then runs the normal send at once. Only the token route consumes it.
                    bubble = DataManager.getInstance().getListSticker()[pos];
                    handlingSentMessage();
                }
            });
        }

        Vibrator vibrator = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        emoijDialog.show();
    }

}
