/*
 * Shows one conversation thread and sends replies to it as text, stickers, picture attachments or
 * audio attachments. newInstance stores the thread. onCreateView binds the views. onViewCreated
 * then runs initViews, which sets the thread id, recipient list and registration state, before
 * initListener, which opens a live Realm query on that thread id and rebuilds the list on each
 * change. A send is routed by network availability and by the shared `check` state. Recipients
 * found in the Firebase "users" node get typeMMS 4, 5 or 6 with their token. Others fall back to
 * the SIM as typeMMS 0, 1 or 2. The visibility of relativeMMSImage, together with uriMms and
 * isImage, marks whether an attachment is waiting to go with the next send.
 */
package com.elvelix.freemessage.forios.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.ReplyActivity;
import com.elvelix.freemessage.forios.activity.ShowImageViewActivity;
import com.elvelix.freemessage.forios.adapter.GalleryReplyAdapter;
import com.elvelix.freemessage.forios.adapter.MessageDetailReplyAdapter;
import com.elvelix.freemessage.forios.adapter.PagerStickerAdapter;
import com.elvelix.freemessage.forios.asynctask.AsyncTackReadGallery;
import com.elvelix.freemessage.forios.callback.OnListenerItemCallback;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.controller.SmsController;
import com.elvelix.freemessage.forios.dialog.LikeItemDialog;
import com.elvelix.freemessage.forios.dialog.RecorderDialog;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.manager.SmsPhoneManager;
import com.elvelix.freemessage.forios.model.ItemGallery;
import com.elvelix.freemessage.forios.model.ItemMessage;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;
import com.elvelix.freemessage.forios.model.LikeModel;
import com.elvelix.freemessage.forios.utils.HelpUtils;
import com.elvelix.freemessage.forios.utils.ImageUtils;
import com.elvelix.freemessage.forios.utils.NetworkUtils;
import com.elvelix.freemessage.forios.utils.OtherUtils;
import com.elvelix.freemessage.forios.utils.SoundAndImageUtils;
import com.elvelix.freemessage.forios.utils.UIHelpers;
import com.elvelix.freemessage.forios.view.font.TextIOSMedium;
import com.joooonho.SelectableRoundedImageView;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Acts as its own listener for text changes, clicks, edit-box focus, gallery picks and
 * message-list item events, so most user input in this screen arrives at this one object.
 */
public class FragmentReplyMessage extends Fragment implements TextWatcher,
        View.OnClickListener, GalleryReplyAdapter.ClickItem, View.OnFocusChangeListener, OnListenerItemCallback {

    @BindView(R.id.recycler_view_content_message)
    ListView lvContent;
    @BindView(R.id.edtTabText)
    EditText editText;
    @BindView(R.id.im_sent)
    ImageView imgSend;
    @BindView(R.id.im_tab_camera)
    ImageView imgCamera;
    @BindView(R.id.recycler_view_gallery)
    RecyclerView recyclerViewGallery;
    @BindView(R.id.im_wallpaper)
    ImageView imgWallpaper;
    @BindView(R.id.im_close)
    ImageView imgClose;
    @BindView(R.id.tvCountText)
    TextView txtCountText;
    @BindView(R.id.imTabTextMms)
    SelectableRoundedImageView imgSelected;
    @BindView(R.id.im_tab_emoji)
    ImageView imgTabEmoji;
    @BindView(R.id.imTabTextClose)
    ImageView imgCloseImage;
    @BindView(R.id.linear_emoji)
    LinearLayout linearEmoji;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.rl_mms_image)
    RelativeLayout relativeMMSImage;
    @BindView(R.id.txt_name_number)
    TextView txtNameNumber;
    @BindView(R.id.relative_show_media)
    RelativeLayout relativeShowMedia;

    /**
     * Held only in a plain field, not in fragment arguments, so it must be set through newInstance
     * or setItemThreadMessage before the view is created; initViews reads it at once.
     */
    private ItemThreadMessage itemThreadMessage;
    /**
     * Uri of the pending attachment; the send methods read it only while relativeMMSImage is
     * visible.
     */
    private Uri uriMms;
    /**
     * True when the pending attachment is a picture and false for audio; the send paths pick
     * typeMMS from it and reset it to false once the attachment is used or dropped.
     */
    private boolean isImage;
    private long threadId;
    private MessageDetailReplyAdapter messageDetailAdapter;
    /**
     * Target file of the last camera capture, kept so onActivityResult can find the photo after
     * the camera returns.
     */
    private Uri uriCamera;
    /**
     * Gallery entries shown in the horizontal strip; clickImage treats index 0 as the camera and
     * picker tile and reads uriTop or uriBottom of any other index.
     */
    private ArrayList<ItemGallery> arrayListUri;
    private GalleryReplyAdapter galleryAdapter;
    /**
     * Recipient number after HelpUtils.convertNumberToInternational; the send-time Firebase
     * lookups use it as the child key under "users".
     */
    private String youNumberPhone;
    private RealmChangeListener<RealmResults<ItemMessage>> realmResultsRealmChangeListener;
    private RealmResults<ItemMessage> realmResults;
    private DatabaseReference databaseReference;
    /**
     * Push token of the recipient, filled by a successful "users" lookup and passed to
     * SmsController on the Firebase paths.
     */
    private String token;
    /**
     * Together with idDelete and typeMMSSendLike, records which row was long-pressed so the dialog
     * callbacks in onLongClickItemContent act on that row.
     */
    private ItemMessage itemMessageSendLike;
    private long idDelete;
    private int typeMMSSendLike;
    private boolean isCheckDefault;
    /**
     * Holds one of Constant.STATUS_NOT_CHECK, STATUS_REGISTER or STATUS_NOT_REGISTER, and decides
     * whether a send first queries Firebase, goes straight through Firebase, or falls back to the
     * SIM.
     */
    private int check;
    /**
     * Recipient list handed to SmsController; initViews puts the single thread number in it.
     */
    private ArrayList<String> arrNumber;

    /**
     * Builds the fragment with its thread already set, which initViews needs.
     */
    public static FragmentReplyMessage newInstance(ItemThreadMessage itemThreadMessage) {
        FragmentReplyMessage fragmentReplyMessage = new FragmentReplyMessage();
        fragmentReplyMessage.setItemThreadMessage(itemThreadMessage);
        return fragmentReplyMessage;
    }

    public FragmentReplyMessage() {
    }

    public void setItemThreadMessage(ItemThreadMessage itemThreadMessage) {
        this.itemThreadMessage = itemThreadMessage;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reply_message, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because it sets threadId, which initListener uses for its Realm
        // query.
        initViews();
        initListener();
    }

    private void initListener() {
        // The listener is built before realmResults is assigned, but it reads realmResults, so it
        // only works once the query below has been stored.
        realmResultsRealmChangeListener = new RealmChangeListener<RealmResults<ItemMessage>>() {
            @Override
            public void onChange(RealmResults<ItemMessage> element) {
                // Rows of type 3 are deleted from Realm as soon as they appear. Walking from the
                // last index down means that, if a deletion shrinks the live results, the lower
                // indexes still to be visited stay valid.
                for (int i = element.size() - 1; i >= 0; i--) {
                    if (element.get(i).realmGet$type() == 3) {
                        ((ReplyActivity) getActivity())
                                .realmController.delContentMessage(element.get(i).realmGet$id());
                    }
                }
                // The adapter is created on the first change notification rather than when the
                // query is made, and the list is scrolled to the last, newest row.
                if (messageDetailAdapter == null) {
                    messageDetailAdapter = new MessageDetailReplyAdapter(getContext(),
                            android.R.layout.simple_list_item_1, element);
                    messageDetailAdapter.setOnListenerItemCallback(FragmentReplyMessage.this);
                    lvContent.setAdapter(messageDetailAdapter);
                    lvContent.setSelection(realmResults.size() - 1);
                } else {
                    // If the thread has no messages left, for example after the last one is
                    // deleted, the thread record is removed and the screen is closed.
                    if (element.size() == 0) {
                        ((ReplyActivity) getActivity())
                                .realmController.removeThreadMessage(threadId);
                        getActivity().onBackPressed();
                    } else {
                        // Each later change keeps the view pinned to the newest message before the
                        // adapter redraws.
                        lvContent.setSelection(realmResults.size() - 1);
                        messageDetailAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        // The query is kept in a field so the listener can be removed in onDestroyView and so
        // long-press handlers can index it by list position.
        realmResults = ((ReplyActivity) getActivity()).realmController.getAllMessageWithThreadId(threadId);
        realmResults.addChangeListener(realmResultsRealmChangeListener);
        // Every input listener is registered with this fragment, so the callbacks further down are
        // what run.
        editText.addTextChangedListener(this);
        imgSend.setOnClickListener(this);
        imgCamera.setOnClickListener(this);
        imgTabEmoji.setOnClickListener(this);
        editText.setOnFocusChangeListener(this);
        imgCloseImage.setOnClickListener(this);
        imgClose.setOnClickListener(this);


    }

    @Override
    public void onDestroyView() {
        // The results outlive the screen, so their listener goes with its views.
        realmResults.removeChangeListener(realmResultsRealmChangeListener);
        super.onDestroyView();
    }

    private void initViews() {
        // The registration state starts as STATUS_NOT_CHECK only when the user's own number is
        // saved. Without it, the state is STATUS_NOT_REGISTER and every send skips Firebase.
        isCheckDefault = true;
        if (SharePreManager.getInstance(getContext()).getMyNumberPhone().length() > 0) {
            check = Constant.STATUS_NOT_CHECK;
        } else {
            check = Constant.STATUS_NOT_REGISTER;
        }
        databaseReference = FirebaseDatabase.getInstance().getReference();
        relativeShowMedia.setVisibility(View.GONE);
        imgWallpaper.setImageBitmap(HelpUtils.getWallpaperBlur(getContext()));
        recyclerViewGallery.setVisibility(View.GONE);
        relativeMMSImage.setVisibility(View.GONE);

        // Fails if itemThreadMessage was never set, because the thread id is read straight from
        // it.
        threadId = itemThreadMessage.realmGet$threadId();
        arrayListUri = new ArrayList<>();

        arrNumber = new ArrayList<>();
        youNumberPhone = HelpUtils.convertNumberToInternational(itemThreadMessage.realmGet$number(), getContext());
        arrNumber.add(youNumberPhone);
        String name = itemThreadMessage.realmGet$name();
        // A null or empty contact name falls back to showing the raw number.
        if (name != null && !name.equals("")) {
            txtNameNumber.setText(name);
        } else {
            txtNameNumber.setText(itemThreadMessage.realmGet$number());
        }

        // The character counter stays hidden until onTextChanged sees more than 79 characters.
        txtCountText.setVisibility(View.GONE);

        final boolean checkWifi = NetworkUtils.isNetworkAvailable(getContext());

        // Prefetches the recipient's registration with a single read of "users", only when the
        // user's own number is saved and a network is up. This lookup uses the thread's raw number
        // as the key, while the send-time lookups use youNumberPhone. If the read is cancelled,
        // check stays as it was, so a later send asks again.
        if (SharePreManager.getInstance(getContext()).getMyNumberPhone().length() >0) {
            if (checkWifi) {
                databaseReference.child("users").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        boolean key = dataSnapshot.hasChild(itemThreadMessage.realmGet$number());
                        if (key) {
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

    /**
     * Reassigned each time showDialogDelete builds a dialog, so they always refer to the newest
     * dialog's buttons.
     */
    private TextIOSMedium btnCancel, btnOk;

    /**
     * Deletes one message after confirmation. When typeMMS is 1 the message is removed from the
     * phone's message store, but only if this app is the default messaging app. Any other type is
     * removed from Realm. When the app is not the default, nothing happens and the dialog stays
     * open.
     */
    private void showDialogDelete(final int typeMMS, final long idDelete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog_delete, null);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnOk = view.findViewById(R.id.btn_ok);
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
                    ((ReplyActivity) getActivity()).realmController.delContentMessage(idDelete);
                    alertDialog.dismiss();
                }
            }
        });
        // The transparent window background lets the custom layout's own shape show instead of the
        // standard dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // The send icon shows its active form whenever there is text, so an empty box shows the
        // empty form.
        if (s.length() > 0) {
            imgSend.setImageResource(R.drawable.ic_sent);
        } else {
            imgSend.setImageResource(R.drawable.ic_sent_void);
        }
        // The counter appears from 80 characters on. At 79 it is hidden, and at 80 it reads "80".
        if (s.length() > 79) {
            txtCountText.setVisibility(View.VISIBLE);
            txtCountText.setText("" + s.length());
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
                // Closing the preview is enough to drop the attachment, because the send paths
                // check the preview's visibility before reading uriMms.
                isImage = false;
                relativeMMSImage.setVisibility(View.GONE);
                break;
            case R.id.im_sent:
                handlingSentMessage();
                break;
            case R.id.im_close:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void handlingTabEmoji() {

        // Closing the keyboard and clearing focus means the next tap on the text box fires
        // onFocusChange with focus, which hides this media panel again.
        UIHelpers.closeSoftKeyboard(getActivity());
        editText.clearFocus();
        Animation slideInLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in);
        relativeShowMedia.startAnimation(slideInLeftAnimation);
        relativeShowMedia.setVisibility(View.VISIBLE);
        recyclerViewGallery.setVisibility(View.GONE);
        linearEmoji.setVisibility(View.VISIBLE);
        // A new sticker adapter is set on every tap of the emoji tab, replacing the previous one.
        PagerStickerAdapter pagerStickerAdapter = new PagerStickerAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(pagerStickerAdapter);
        // The listeners of an earlier tap go, so they do not pile up.
        viewPager.clearOnPageChangeListeners();
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom icons can only be
        // attached after it.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Assumes the pager has at least as many pages as ImageUtils.imageIconTabLayout has icons,
        // since getTabAt is called for each icon index.
        for (int i = 0; i < ImageUtils.imageIconTabLayout.length; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_icon_sticker, null);
            ImageView imgIcon = view.findViewById(R.id.img_icon);
            Glide.with(this).load(ImageUtils.imageIconTabLayout[i]).override(48, 48).into(imgIcon);
            tabLayout.getTabAt(i).setCustomView(view);
        }
        ((ReplyActivity) getActivity()).setOnListenerStickerActivity(new ReplyActivity.OnListenerStickerActivity() {
            @Override
            public void onClickSticker(String pathIcon) {
                // A sticker message carries the sticker path as its body, and its id and date both
                // come from the current time in milliseconds.
                final ItemMessage itemMessage = new ItemMessage();
                itemMessage.realmSet$isImage(isImage);
                itemMessage.realmSet$date(System.currentTimeMillis());
                itemMessage.realmSet$body(pathIcon);
                itemMessage.realmSet$threadId(itemThreadMessage.realmGet$threadId());
                itemMessage.realmSet$id(System.currentTimeMillis());

                boolean checkWifi = NetworkUtils.isNetworkAvailable(getContext());
                // Stickers go only through Firebase as typeMMS 8; there is no SIM fallback.
                // Offline, the message is only tagged typeMMS 7 and a toast is shown, with no send
                // call.
                if (checkWifi) {
                    itemMessage.realmSet$typeMMS(8);
                    // Follows the same three-way registration routing as handlingSentMessage, but
                    // an unregistered recipient only gets the sticker_not_sent dialog.
                    if (check == Constant.STATUS_NOT_CHECK) {
                        databaseReference.child("users").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                boolean key = dataSnapshot.hasChild(youNumberPhone);
                                if (key) {
                                    token = dataSnapshot.child(youNumberPhone).child("token").getValue(String.class);
                                    SmsController.sentMessage(getContext(), itemMessage, arrNumber, 1l ,token, "");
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
                    } else if (check == Constant.STATUS_REGISTER) {
                        SmsController.sentMessage(getContext(), itemMessage, arrNumber , 1l,token, "");
                    } else if (check == Constant.STATUS_NOT_REGISTER) {
                        HelpUtils.showDialogFree(getChildFragmentManager(), getResources().getString(R.string.sticker_not_sent));
                    }

                } else {
                    itemMessage.realmSet$typeMMS(7);
                    Toast.makeText(getContext(), "Not connection network", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Re-reads the gallery in the background on every tap of the camera tab; the callback replaces
     * the list contents and installs a new adapter over them.
     */
    private void handlingTabCamera() {
        UIHelpers.closeSoftKeyboard(getActivity());
        editText.clearFocus();
        Animation slideInLeftAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in);
        relativeShowMedia.startAnimation(slideInLeftAnimation);
        relativeShowMedia.setVisibility(View.VISIBLE);
        linearEmoji.setVisibility(View.GONE);
        recyclerViewGallery.setVisibility(View.VISIBLE);
        recyclerViewGallery.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        AsyncTackReadGallery asyncTackReadGallery = new AsyncTackReadGallery(getContext(), new AsyncTackReadGallery.ReadGalleryComplete() {
            @Override
            public void loadComplete(ArrayList<ItemGallery> arrUri) {
                arrayListUri.clear();
                arrayListUri.addAll(arrUri);
                galleryAdapter = new GalleryReplyAdapter(getContext(), arrayListUri, FragmentReplyMessage.this);
                recyclerViewGallery.setAdapter(galleryAdapter);
            }
        });
        asyncTackReadGallery.execute();
    }

    /**
     * A finished recording becomes an audio attachment, because isImage is passed as false.
     */
    public void showDialogRecorder() {
        RecorderDialog recorderDialog = new RecorderDialog(getContext(), new RecorderDialog.RecorderResult() {
            @Override
            public void resultVoice(String uri) {
                updateMms(Uri.fromFile(new File(uri)), false);
            }
        });
        recorderDialog.show();
    }

    /**
     * Sends the typed text and any pending attachment. With no text and no attachment, only a
     * toast is shown.
     */
    private void handlingSentMessage() {


        String body = editText.getText().toString();
        if (body.isEmpty() && relativeMMSImage.getVisibility() == View.GONE) {
            Toast.makeText(getActivity(), "The recording function will be supported in later versions", Toast.LENGTH_SHORT).show();
        } else {
            if (arrNumber.size() == 0) {
                Toast.makeText(getContext(), "Enter number. Please.", Toast.LENGTH_SHORT).show();
            } else {
                final ItemMessage itemMessage = new ItemMessage();
                itemMessage.realmSet$isImage(isImage);
                itemMessage.realmSet$date(System.currentTimeMillis());
                // An empty body is stored as "" so the message body is never null, even when only
                // an attachment is sent.
                if (!body.isEmpty()) {
                    itemMessage.realmSet$body(body);
                } else {
                    itemMessage.realmSet$body("");
                }
                itemMessage.realmSet$threadId(itemThreadMessage.realmGet$threadId());
                itemMessage.realmSet$id(System.currentTimeMillis());
                final boolean checkWifi = NetworkUtils.isNetworkAvailable(getContext());
                // With a network, an unknown recipient is looked up first, a registered one goes
                // through Firebase, and an unregistered one falls back to the SIM. Without a
                // network, the SIM is used if present, otherwise a not_sim dialog is shown.
                if (checkWifi) {
                    if (check == Constant.STATUS_NOT_CHECK) {
                        checkRegisterFB(itemMessage);

                    } else if (check == Constant.STATUS_REGISTER) {
                        sendMessageRegisterFB(itemMessage);
                    } else if (check == Constant.STATUS_NOT_REGISTER) {
                        sendMessageNotRegisterFB(itemMessage);
                    }
                } else {
                    if (HelpUtils.isSimSupport(getContext())) {
                        sendMessageNotNetWork(itemMessage);
                    } else {
                        HelpUtils.showDialogFree(getChildFragmentManager(), getResources().getString(R.string.not_sim));
                    }
                }
                // The box is cleared before any asynchronous lookup finishes, which is why
                // checkRegisterFB puts the text back if its read is cancelled.
                editText.setText("");
            }

        }
    }

    /**
     * Looks the recipient up once under "users" and stores both token and check, so later sends
     * skip the lookup and go straight to the matching path.
     */
    private void checkRegisterFB(final ItemMessage itemMessage) {
        databaseReference.child("users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean key = dataSnapshot.hasChild(youNumberPhone);
                if (key) {
                    token = dataSnapshot.child(youNumberPhone).child("token").getValue(String.class);
                    check = Constant.STATUS_REGISTER;
                    sendMessageRegisterFB(itemMessage);
                } else {
                    check = Constant.STATUS_NOT_REGISTER;
                    sendMessageNotRegisterFB(itemMessage);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Nothing was sent, and the text box was already cleared.
                editText.setText(itemMessage.realmGet$body());
            }
        });
    }

    /**
     * Firebase send. Plain text becomes typeMMS 4. A picture becomes typeMMS 5: it is decoded,
     * resized with SoundAndImageUtils.getResizedBitmap and stored as bytes. Audio becomes typeMMS
     * 6, with the file's bytes read whole. If decoding or reading throws, dataMMS stays unset and
     * the message is still sent.
     */
    private void sendMessageRegisterFB(ItemMessage itemMessage) {
        if (relativeMMSImage.getVisibility() == View.GONE) {
            itemMessage.realmSet$typeMMS(4);
        } else {
            if (isImage) {
                itemMessage.realmSet$typeMMS(5);
                Bitmap selectedImage = null;
                if (relativeMMSImage.getVisibility() == View.VISIBLE) {
                    try {
                        selectedImage = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uriMms);
                        selectedImage = SoundAndImageUtils.getResizedBitmap(selectedImage, 500);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (selectedImage != null) {
                    itemMessage.realmSet$dataMMS(SoundAndImageUtils.bitmapToByte(selectedImage));
                }
            } else {
                itemMessage.realmSet$typeMMS(6);
                try {
                    ContentResolver cr = getContext().getContentResolver();
                    InputStream inputStream = cr.openInputStream(uriMms);
                    itemMessage.realmSet$dataMMS(SoundAndImageUtils.readBytes(inputStream));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Hides the preview and resets isImage so the same attachment is not attached to the
            // next message.
            if (relativeMMSImage.getVisibility() == View.VISIBLE) {
                relativeMMSImage.setVisibility(View.GONE);
            }
            isImage = false;
        }
        // The recipient's token from the Firebase lookup goes with the message.
        SmsController.sentMessage(getContext(), itemMessage, arrNumber, 1l,token, "");
    }

    /**
     * Fallback for recipients not found in Firebase. A pending picture is discarded with the
     * picture_not_sent dialog, and the text typed with it is not sent either. Text alone and audio
     * go out over the SIM when one is supported.
     */
    private void sendMessageNotRegisterFB(ItemMessage itemMessage) {

        if (isImage) {
            isImage = false;
            relativeMMSImage.setVisibility(View.GONE);
            HelpUtils.showDialogFree(getChildFragmentManager(), getResources().getString(R.string.picture_not_sent));
        } else {
            if (HelpUtils.isSimSupport(getContext())) {
                sendMessageNotNetWork(itemMessage);
            } else {
                HelpUtils.showDialogFree(getChildFragmentManager(), getResources().getString(R.string.not_sim));
            }
        }
    }

    /**
     * SIM send. Text alone becomes typeMMS 0, a picture becomes typeMMS 1 and audio becomes
     * typeMMS 2, with attachment bytes built as on the Firebase path. An attachment needs mobile
     * data: if it is off, the method returns before sending and the preview stays, so the
     * attachment can be sent again.
     */
    private void sendMessageNotNetWork(ItemMessage itemMessage) {
        if (relativeMMSImage.getVisibility() == View.GONE) {
            itemMessage.realmSet$typeMMS(0);
        } else {
            boolean mobileData = NetworkUtils.isMobileDataEnable(getContext());
            if (!mobileData) {
                Toast.makeText(getContext(), "Not connection mobile data", Toast.LENGTH_SHORT).show();
                return;
            }
            if (isImage) {
                itemMessage.realmSet$typeMMS(1);
                Bitmap selectedImage = null;
                if (relativeMMSImage.getVisibility() == View.VISIBLE) {
                    try {
                        selectedImage = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uriMms);
                        selectedImage = SoundAndImageUtils.getResizedBitmap(selectedImage, 500);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (selectedImage != null) {
                    itemMessage.realmSet$dataMMS(SoundAndImageUtils.bitmapToByte(selectedImage));
                }
            } else {
                itemMessage.realmSet$typeMMS(2);
                try {
                    ContentResolver cr = getContext().getContentResolver();
                    InputStream inputStream = cr.openInputStream(uriMms);
                    itemMessage.realmSet$dataMMS(SoundAndImageUtils.readBytes(inputStream));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // As on the Firebase path, the attachment goes once.
            relativeMMSImage.setVisibility(View.GONE);
            isImage = false;
        }
        // An empty token is passed because this path does not use Firebase.
        SmsController.sentMessage(getContext(), itemMessage, arrNumber, 1l,"", "");
    }

    @Override
    public void clickImage(int pos, boolean isTop) {
        // Position 0 is the action tile: its top half opens the camera and its bottom half opens
        // the document picker. Any other position attaches the top or bottom image file of that
        // gallery entry.
        if (pos == 0) {
            if (isTop) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo is written to a timestamped JPEG in a "message" folder on external
                // storage, created if missing, and its Uri is remembered in uriCamera.
                String photoPath = Environment.getExternalStorageDirectory().toString() + "/message";
                File fileDirectory = new File(photoPath);
                if (!fileDirectory.exists()) {
                    fileDirectory.mkdirs();
                }
                File file = new File(photoPath, "Message" + System.currentTimeMillis() + ".jpg");
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                uriCamera = Uri.fromFile(file);
                // The camera is started from the activity, while the picker below is started from
                // the fragment, so the camera result reaches this fragment's onActivityResult only
                // if the activity passes it on.
                getActivity().startActivityForResult(cameraIntent, Constant.TAKE_PICTURE);
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                startActivityForResult(Intent.createChooser(intent, "Select image"), Constant.SELECT_IMAGE);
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
        // Cancelled or failed results are ignored, and a picker result without data attaches
        // nothing.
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
     * Sets the pending attachment and its preview: pictures show a 300 by 300 thumbnail and audio
     * shows a placeholder icon. A null uri leaves the preview as it was, but isImage and the send
     * icon are still updated.
     */
    private void updateMms(Uri uri, boolean isImage) {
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

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing the text box hides the media panel and resets both tab icons to their
        // unselected look.
        if (hasFocus) {
            imgCamera.setImageResource(R.drawable.ic_media_camera);
            imgTabEmoji.setImageResource(R.drawable.ic_media_emoji);
            relativeShowMedia.setVisibility(View.GONE);
        }

    }

    /*
     * long click to show dialog with reactions, copy, delete
     * */
    @Override
    public void onLongClickItemContent(final int position, View view, final int type, int typeMMS) {

        // Gives a 50 ms vibration as feedback for the long press.
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        // The popup's x adds the touched view's x, its parent's x, its grandparent's x and an 8dp
        // margin.
        int x = (int) (((View) view.getParent()).getX() + ((View) view.getParent().getParent()).getX() + view.getX() + getResources().getDimension(R.dimen.margin_8dp));
        float y = ((View) view.getParent()).getY() + ((View) view.getParent().getParent()).getY() + view.getY();
        // The popup's y adds the great-grandparent's y to y and subtracts the popup margin, so
        // the popup sits above the touched row.
        int yItem = (int) (((View) view.getParent().getParent().getParent()).getY() + y - getActivity().getResources().getDimension(R.dimen.margin_popup));
        // These fields keep the pressed row for the dialog callbacks below; they are read again
        // when a callback fires.
        typeMMSSendLike = typeMMS;
        // The position comes from the adapter, which was built on the same live results, so it
        // indexes realmResults directly.
        String contentMessage = realmResults.get(position).realmGet$body();
        itemMessageSendLike = realmResults.get(position);
        idDelete = realmResults.get(position).realmGet$id();
        final LikeModel likeModel = new LikeModel(contentMessage, x, yItem, type);
        final LikeItemDialog likeItemDialog = new LikeItemDialog(getContext(), getActivity(), likeModel, typeMMS);
        likeItemDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        likeItemDialog.show();
        // The callbacks are attached after show, so the dialog is already on screen when they are
        // set.
        likeItemDialog.setOnClickLikeCopy(new LikeItemDialog.OnClickLikeCopy() {
            @Override
            public void onClickReaction(String nameIcon) {
                // The reaction is stored through a fresh RealmController, keyed by the message's
                // date rather than its id.
                RealmController realmController = new RealmController(getContext());
                realmController.updateLikeMessage(itemMessageSendLike.realmGet$date(), nameIcon);
                likeItemDialog.dismiss();
            }

            @Override
            public void onCopy(String textCopy) {
                ClipData clip = ClipData.newPlainText("copied", textCopy);
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(clip);
                likeItemDialog.dismiss();
            }

            @Override
            public void onDelete() {
                // Firebase text messages (typeMMS 4) live only in Realm and are deleted there.
                // Every other type is deleted from the phone's store, and only when this app is
                // the default messaging app.
                if (typeMMSSendLike == 4) {
                    ((ReplyActivity) getActivity()).realmController.delContentMessage(idDelete);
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
        });

    }

    /*
     * onclick to show full image
     * */
    @Override
    public void onClickItemContentImage(int position, ImageView imageView) {
        // The viewer gets the thread id and list position instead of the image itself, and the
        // shared "showImage" transition animates the tapped thumbnail into it.
        Intent intent = new Intent(getActivity(), ShowImageViewActivity.class);
        intent.putExtra("KEY_THREAD_ID", threadId);
        intent.putExtra("KEY_IMAGE_POSITION", position);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageView, "showImage");
        startActivity(intent, options.toBundle());
    }

    @Override
    public void onLongClickItemImageView(int position, int typeMMS) {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        // The id is read from the live results at this position before the delete dialog opens.
        final long idDelete = realmResults.get(position).realmGet$id();
        showDialogDelete(typeMMS, idDelete);
    }
}
