/*
 * Runs a compose screen for a new message: the user enters recipients as comma-separated names or
 * numbers, writes text or picks a sticker, a gallery or camera photo, or a recording, and sends it
 * to each recipient. requestNumber turns the recipient field into arrNumber; when exactly one
 * number results, initDataMessage binds that number's stored conversation to the list through a
 * Realm change listener. Sending reads the Firebase users node for each recipient. Numbers found
 * there get the message with their stored token through SmsController; others fall back to a
 * carrier message after a default-app check, or get a dialog. Fields such as isImage, uriMms,
 * token, isCheckDefault and the attachment panel's visibility carry state between the click
 * handlers and the later asynchronous callbacks.
 */
package com.elvelix.freemessage.forios.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.elvelix.freemessage.forios.activity.MainActivity;
import com.elvelix.freemessage.forios.adapter.ContactAdapter;
import com.elvelix.freemessage.forios.adapter.GalleryAdapter;
import com.elvelix.freemessage.forios.adapter.MessageDetailAdapter;
import com.elvelix.freemessage.forios.adapter.PagerStickerAdapter;
import com.elvelix.freemessage.forios.asynctask.AsyncTackReadGallery;
import com.elvelix.freemessage.forios.asynctask.ReadContactAsyncTask;
import com.elvelix.freemessage.forios.callback.OnListenerItemCallback;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.controller.SmsController;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.dialog.RecorderDialog;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.model.ItemContact;
import com.elvelix.freemessage.forios.model.ItemGallery;
import com.elvelix.freemessage.forios.model.ItemMessage;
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

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import me.yokeyword.swipebackfragment.SwipeBackFragment;

/**
 * Swipe-back screen that serves as its own click listener, contact-row listener and gallery-cell
 * callback; its ButterKnife-bound views are usable only after onCreateView has bound them.
 */
public class FragmentNewMessage extends SwipeBackFragment implements View.OnClickListener, AdapterView.OnItemClickListener, GalleryAdapter.ClickItem {


    @BindView(R.id.tv_new_to)
    TextView txtTo;
    @BindView(R.id.tvTabNewCancel)
    TextIOSMedium txtCancel;
    @BindView(R.id.edtTabText)
    EditText editText;
    @BindView(R.id.img_remove_number)
    ImageView imgRemoveNumber;
    @BindView(R.id.im_tab_emoji)
    ImageView imgTabEmoji;
    @BindView(R.id.im_tab_camera)
    ImageView imgCamera;
    @BindView(R.id.im_sent)
    ImageView imgSend;
    @BindView(R.id.edtTabNewContact)
    EditText edtSearch;
    @BindView(R.id.recycler_view_content_message)
    ListView lvContent;
    @BindView(R.id.listViewContact)
    ListView listContact;
    @BindView(R.id.recycler_view_gallery)
    RecyclerView recyclerViewGallery;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.layout_edit)
    RelativeLayout layoutEdit;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.tvCountText)
    TextView txtCountText;
    @BindView(R.id.imTabTextClose)
    ImageView imgCloseImage;
    @BindView(R.id.imTabTextMms)
    SelectableRoundedImageView imgSelected;

    @BindView(R.id.relative_show_media)
    RelativeLayout relativeShowMedia;
    @BindView(R.id.tv_new_title)
    TextView txtTitle;
    @BindView(R.id.layout_header)
    RelativeLayout layoutHeader;
    @BindView(R.id.layout_all)
    LinearLayout layoutAll;
    @BindView(R.id.linear_emoji)
    LinearLayout linearEmoji;
    @BindView(R.id.rl_mms_image)
    RelativeLayout relativeMMSImage;

    /**
     * Created in onViewCreated and used for thread id lookups when sending, while loading a
     * conversation goes through the activity's own controller.
     */
    private RealmController realmController;
    /**
     * File Uri handed to the camera as its output target and attached when the capture result
     * comes back.
     */
    private Uri uriCamera;
    /**
     * Uri of the attachment shown in the panel; sends read image or media bytes from it while the
     * panel is visible.
     */
    private Uri uriMms;

    private MessageDetailAdapter messageDetailAdapter;
    /**
     * Realm results of the single recipient's conversation that listener is attached to, or null
     * when none is bound.
     */
    private RealmResults<ItemMessage> arrMessage;
    /**
     * Backing list of the gallery strip, refilled in place on each load; clickImage treats index 0
     * as the camera and picker cell rather than an entry.
     */
    private ArrayList<ItemGallery> arrayListUri;

    private ContactAdapter contactAdapter;
    private GalleryAdapter galleryAdapter;

    /**
     * Recipient numbers in the order written in the field, rebuilt from scratch by each
     * requestNumber call and read by index inside the asynchronous send callbacks.
     */
    private ArrayList<String> arrNumber;

    /**
     * Set when a contact row is picked; the next focus or keystroke in the message box clears it
     * and resolves the recipients once.
     */
    private boolean load = false;
    /**
     * Whether the last single-number lookup found a stored conversation; a send that leaves the
     * list empty without one schedules a second lookup.
     */
    private boolean checkThread = false;
    private RealmChangeListener<RealmResults<ItemMessage>> listener;
    /**
     * Records whether listener is attached to arrMessage, so it is removed only from results it
     * was added to.
     */
    private boolean flagAddListener;
    private DatabaseReference databaseReference;
    /**
     * Token read by the latest users lookup; each callback overwrites it just before its own send.
     */
    private String token;
    /**
     * Kind of the pending attachment: true for an image, false for other media such as a
     * recording. Reset when the preview is closed or consumed.
     */
    private boolean isImage;
    /**
     * While still true after the send loop the message box is cleared; a refused default-app check
     * on the offline or no-own-number paths sets it false.
     */
    private boolean isCheckDefault;

    public static FragmentNewMessage newInstance() {
        return new FragmentNewMessage();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_message, container, false);
        // Binds the annotated fields to this layout before the view is wrapped for swipe-back, so
        // every later handler can use them.
        ButterKnife.bind(this, view);
        return attachToSwipeBack(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller must exist before any listener set up in initListener can start a send;
        // colours are applied last, to views that are already configured.
        realmController = new RealmController(getContext());
        initViews();
        initListener();
        initColor();
    }


    private void initColor() {
        ThemeControler themeControler = ThemeControler.getInstance();
        // The title colour is applied for every theme; the rest depends on the theme's category.
        txtTitle.setTextColor(themeControler.getColorTitleSms());
        // A colour theme paints the header and background and gives the input box a rounded
        // background in the background colour.
        if (themeControler.getCato().equals(Constant.CATO_COLOR)) {
            layoutHeader.setBackgroundColor(themeControler.getColorHeader());
            layoutAll.setBackgroundColor(themeControler.getColorBackground());
            customView(layoutEdit, themeControler.getColorBackground(), 1);
        } else if (themeControler.getCato().equals(Constant.CATO_IMAGE)) {
            // An image theme gives the input box a fixed fill colour and draws the theme's image
            // behind the whole screen.
            customView(layoutEdit, Color.parseColor("#55efeff1"), 1);
            ThemeControler.loadImageToLayout(getContext(), layoutAll);
        }
        edtSearch.setTextColor(themeControler.getColorContentSms());
        // Icon-coloured tints are applied only when the theme reports its icons as not
        // transparent.
        if (!themeControler.checkTransparentIcon()) {
            txtCancel.setTextColor(themeControler.getColorIcon());
            imgRemoveNumber.setColorFilter(themeControler.getColorIcon());
            txtTo.setTextColor(themeControler.getColorIcon());
        }
    }

    /**
     * Gives v a rounded rectangle background: each of the eight radius values, an x and a y per
     * corner, is 24 px, with a 3 px stroke in borderColor.
     */
    public static void customView(View v, int backgroundColor, int borderColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[]{24, 24, 24, 24, 24, 24, 24, 24});
        shape.setColor(backgroundColor);
        shape.setStroke(3, borderColor);
        v.setBackgroundDrawable(shape);
    }

    private void initListener() {
        txtCancel.setOnClickListener(this);
        listContact.setOnItemClickListener(this);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty recipient field brings the contact list back in place of the
                // conversation.
                if (s.length() == 0) {
                    lvContent.setVisibility(View.GONE);
                    listContact.setVisibility(View.VISIBLE);
                }
                // Only the entry after the last comma filters the contacts: "Anna,Bo" becomes
                // ",Anna,Bo" and filters by "Bo", while "Anna," filters by an empty string.
                // Nothing is filtered until the contacts have loaded.
                String text = "," + s.toString();
                if (text.lastIndexOf(",") < text.length()) {
                    if (contactAdapter != null) {
                        text = text.substring(text.lastIndexOf(",") + 1);
                        contactAdapter.filterContact(text);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field closes the last entry with a comma: "Anna" becomes "Anna,". An
                // empty field stays empty, since lastIndexOf gives -1, which equals length - 1.
                if (!hasFocus) {
                    String s = edtSearch.getText().toString();
                    if (s.lastIndexOf(",") != s.length() - 1) {
                        s += ",";
                        edtSearch.setText(s);
                    }
                    // A leading comma is dropped: ",Bo" first becomes ",Bo," and then "Bo,". Each
                    // setText here fires the search watcher again.
                    if (s.length() >= 1 && s.substring(0, 1).equals(",")) {
                        edtSearch.setText(s.substring(1));
                    }
                    lvContent.setVisibility(View.VISIBLE);
                    listContact.setVisibility(View.GONE);
                    // The entries are then resolved into arrNumber and, for exactly one number,
                    // its conversation is shown.
                    requestNumber();
                } else {
                    // Returning to the field cancels a pending resolve from a picked contact and
                    // shows the contact list again.
                    load = false;
                    lvContent.setVisibility(View.GONE);
                    listContact.setVisibility(View.VISIBLE);
                }
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the message box hides the sticker and gallery panel and resets both tab
                // icons to unselected.
                if (hasFocus) {
                    imgCamera.setImageResource(R.drawable.ic_media_camera);
                    imgTabEmoji.setImageResource(R.drawable.ic_media_emoji);
                    relativeShowMedia.setVisibility(View.GONE);

                    // A contact picked from the list is resolved only once, on the first focus or
                    // keystroke after the pick.
                    if (load) {
                        load = false;
                        requestNumber();
                        lvContent.setVisibility(View.VISIBLE);
                        listContact.setVisibility(View.GONE);
                    }
                }

            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon looks active only while there is text; updateMms sets it too when
                // an attachment is added.
                if (s.length() > 0) {
                    imgSend.setImageResource(R.drawable.ic_sent);
                } else {
                    imgSend.setImageResource(R.drawable.ic_sent_void);
                }
                // The character count appears from 80 characters up: at 80 it shows "80", at 79 it
                // is hidden.
                if (s.length() > 79) {
                    txtCountText.setVisibility(View.VISIBLE);
                    txtCountText.setText(s.length() + "");
                } else {
                    txtCountText.setVisibility(View.GONE);
                }

                if (load) {
                    load = false;
                    requestNumber();
                    lvContent.setVisibility(View.VISIBLE);
                    listContact.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imgSend.setOnClickListener(this);
        imgCamera.setOnClickListener(this);
        imgTabEmoji.setOnClickListener(this);
        imgCloseImage.setOnClickListener(this);
        imgRemoveNumber.setOnClickListener(this);
    }

    private void initViews() {
        // By default a send clears the message box.
        isCheckDefault = true;
        OverScrollDecoratorHelper.setUpOverScroll(lvContent);
        databaseReference = FirebaseDatabase.getInstance().getReference();
        relativeShowMedia.setVisibility(View.GONE);
        relativeMMSImage.setVisibility(View.GONE);
        arrayListUri = new ArrayList<>();
        arrNumber = new ArrayList<>();
        // Contacts load off the main thread; until onComplete sets contactAdapter, filtering and
        // name lookups are skipped.
        ReadContactAsyncTask readContactAsyncTask = new ReadContactAsyncTask(getContext(), new ReadContactAsyncTask.OnListenerReadContact() {
            @Override
            public void onComplete(ArrayList<ItemContact> arr) {
                contactAdapter = new ContactAdapter(getContext(), R.layout.item_contact, arr);
                listContact.setAdapter(contactAdapter);
            }
        });
        readContactAsyncTask.execute();
        txtCountText.setVisibility(View.GONE);
        lvContent.setDividerHeight(0);
        // Binds the conversation lazily. The first change after initDataMessage attaches the
        // listener builds the adapter and jumps to the last row. Later changes scroll to the
        // bottom when there are messages and refresh the list.
        listener = new RealmChangeListener<RealmResults<ItemMessage>>() {
            @Override
            public void onChange(RealmResults<ItemMessage> element) {
                if (messageDetailAdapter == null) {
                    messageDetailAdapter = new MessageDetailAdapter(getActivity(), android.R.layout.simple_list_item_1, element);
                    // Taps and long presses on conversation items do nothing on this screen.
                    messageDetailAdapter.setOnListenerItemCallback(new OnListenerItemCallback() {
                        @Override
                        public void onLongClickItemContent(int pos, View view, int typeMms, int typeColor) {
                        }

                        @Override
                        public void onClickItemContentImage(int pos, ImageView imageView) {
                        }

                        @Override
                        public void onLongClickItemImageView(int pos, int typeMms) {
                        }
                    });
                    lvContent.setAdapter(messageDetailAdapter);
                    lvContent.setSelection(arrMessage.size() - 1);
                } else {
                    if (arrMessage.size() > 0) {
                        lvContent.setSelection(arrMessage.size() - 1);
                    }
                    messageDetailAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_tab_camera:
                // The camera and emoji tabs swap which icon is shown as selected before opening
                // their panel.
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
                // Closing the preview discards the attachment kind and hides the panel, so the
                // next send carries text only.
                isImage = false;
                relativeMMSImage.setVisibility(View.GONE);
                break;


            case R.id.im_sent:
                // The recipient field is parsed again right before sending, so arrNumber matches
                // what is written at that moment.
                requestNumber();
                handlingSentMessage();
                break;
            case R.id.tvTabNewCancel:
                // The keyboard is closed before the screen is left, so it does not stay up over
                // the previous screen.
                UIHelpers.closeSoftKeyboard(getActivity());
                getActivity().onBackPressed();
                break;
            case R.id.img_remove_number:
                // Removes the last entry. split drops the trailing empty piece, so "Anna,Bo,"
                // gives [Anna, Bo] and becomes "Anna,", and a single entry clears the field. The
                // last number in arrNumber goes too; any exception is caught and ignored.
                try {
                    String[] number = edtSearch.getText().toString().split(",");
                    if (number.length != 0 && number.length != 1) {
                        String remaining = "";
                        for (int i = 0; i < number.length - 1; i++) {
                            remaining += number[i] + ",";
                        }
                        edtSearch.setText(remaining);
                        edtSearch.setSelection(edtSearch.getText().length());
                    } else {
                        edtSearch.setText("");
                    }

                    if (arrNumber.size() > 0)
                        arrNumber.remove(arrNumber.size() - 1);
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Replaces the entry being typed, after the last comma, with the picked contact's name and a
     * comma: "Anna,Bo" plus Bob gives "Anna,Bob,". With no comma, or only one at index 0, the
     * whole field becomes the name and a comma. load defers resolving to the message box.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        load = true;
        String name = edtSearch.getText().toString();
        if (name.lastIndexOf(",") > 0) {
            name = name.substring(0, name.lastIndexOf(",")) + "," + contactAdapter.getItem(position).getName() + ",";
            edtSearch.setText(name);
            edtSearch.setSelection(edtSearch.length());
        } else {
            edtSearch.setText((contactAdapter.getItem(position).getName() + ",").trim());
            edtSearch.setSelection(edtSearch.length());
        }
    }

    private void handlingTabEmoji() {
        // The keyboard is closed and the message box loses focus before the panel slides in;
        // focusing the box again hides the panel.
        UIHelpers.closeSoftKeyboard(getActivity());
        editText.clearFocus();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in);
        relativeShowMedia.startAnimation(animation);
        relativeShowMedia.setVisibility(View.VISIBLE);
        recyclerViewGallery.setVisibility(View.GONE);
        linearEmoji.setVisibility(View.VISIBLE);


        // A new sticker adapter is built each time the panel opens, on the activity's fragment
        // manager.
        PagerStickerAdapter pagerStickerAdapter = new PagerStickerAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(pagerStickerAdapter);
        // The listeners of an earlier opening go, so they do not pile up.
        viewPager.clearOnPageChangeListeners();
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Each tab gets a custom view whose icon is loaded by Glide at 48x48 from
        // ImageUtils.imageIconTabLayout.
        for (int i = 0; i < ImageUtils.imageIconTabLayout.length; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_icon_sticker, null);
            ImageView imgIcon = view.findViewById(R.id.img_icon);
            Glide.with(this).load(ImageUtils.imageIconTabLayout[i]).override(48, 48).into(imgIcon);
            tabLayout.getTabAt(i).setCustomView(view);
        }

        ((MainActivity) getActivity()).setOnListenerStickerActivity(new MainActivity.OnListenerStickerActivity() {
            @Override
            public void onClickSticker(String path) {
                // A sticker pick arrives through the activity, and the recipients are read again
                // from the field first.
                requestNumber();
                // With a network the sticker takes kind 8 and the online path; without one it
                // takes kind 7, only a notice is shown and nothing is sent.
                boolean checkWifi = NetworkUtils.isNetworkAvailable(getContext());
                final ItemMessage itemMessage = new ItemMessage();
                itemMessage.realmSet$isImage(isImage);
                itemMessage.realmSet$body(path);
                itemMessage.realmSet$date(System.currentTimeMillis());
                if (checkWifi) {
                    itemMessage.realmSet$typeMMS(8);
                    // Without a stored own number no sticker is sent and a dialog explains why.
                    if (SharePreManager.getInstance(getContext()).getMyNumberPhone().length() == 0) {
                        HelpUtils.showDialogFree(getChildFragmentManager(), getResources().getString(R.string.sticker_not_sent));
                    } else {
                        // One read of the users node serves every recipient. Numbers present as a
                        // key there get the sticker with that key's token; each other number gets
                        // its own dialog.
                        databaseReference.child("users").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                for (int i = 0; i< arrNumber.size(); i++) {
                                    if (dataSnapshot.hasChild(arrNumber.get(i))) {
                                        // Each recipient gets its own copy, because the send reads it
                                        // later on its own thread, with its own date and id, so its own messages/<date> record.
                                        ItemMessage sticker = new ItemMessage(path, itemMessage.realmGet$date() + i, itemMessage.realmGet$date() + i, 0, 0, null, 8, null, null, null, isImage, null);
                                        // An existing thread id is kept. A result of -1 means
                                        // none, and the current time becomes the new thread id,
                                        // but sentOneMessage still receives -1.
                                        long idThread = realmController.getThreadId(arrNumber.get(i));
                                        if (idThread != -1) {
                                            sticker.realmSet$threadId(idThread);
                                        } else {
                                            sticker.realmSet$threadId(System.currentTimeMillis());
                                        }
                                        token = dataSnapshot.child(arrNumber.get(i)).child("token").getValue(String.class);
                                        SmsController.sentOneMessage(getContext(), sticker, arrNumber.get(i), 1, token, idThread);
                                    } else {
                                        HelpUtils.showDialogFree(getChildFragmentManager(), "Sticker not send, " + arrNumber.get(i) + " not registered to use app");
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                } else {
                    itemMessage.realmSet$typeMMS(7);
                    Toast.makeText(getContext(), "Not connection network", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void handlingTabCamera() {
        UIHelpers.closeSoftKeyboard(getActivity());
        editText.clearFocus();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in);
        relativeShowMedia.startAnimation(animation);
        relativeShowMedia.setVisibility(View.VISIBLE);
        linearEmoji.setVisibility(View.GONE);
        recyclerViewGallery.setVisibility(View.VISIBLE);
        // The gallery strip scrolls horizontally.
        recyclerViewGallery.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Gallery items load asynchronously each time the tab opens. On completion the shared list
        // is refilled in place, and a new adapter reports taps back to clickImage.
        AsyncTackReadGallery asyncTackReadGallery = new AsyncTackReadGallery(getContext(), new AsyncTackReadGallery.ReadGalleryComplete() {
            @Override
            public void loadComplete(ArrayList<ItemGallery> arr) {
                arrayListUri.clear();
                arrayListUri.addAll(arr);
                galleryAdapter = new GalleryAdapter(getContext(), arrayListUri, FragmentNewMessage.this);
                recyclerViewGallery.setAdapter(galleryAdapter);
            }
        });
        asyncTackReadGallery.execute();
    }

    /**
     * Opens the voice recorder and attaches its result as a non-image file Uri, which routes a
     * send to the media kinds 6 or 2 instead of the image kinds.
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


    private void handlingSentMessage() {

        // When both the text and the attachment panel are empty, nothing is sent and only a notice
        // is shown.
        String body = editText.getText().toString();
        if (body.isEmpty() && relativeMMSImage.getVisibility() == View.GONE) {
            Toast.makeText(getActivity(), "The recording function will be supported in later versions", Toast.LENGTH_SHORT).show();
        } else {
            // Each recipient is handled on its own. Whether it goes through Firebase or by carrier
            // message depends on the own number, the network, the users node and the SIM.
            if (arrNumber.size() != 0) {
                // The network state is read once for the whole loop.
                boolean checkWifi = NetworkUtils.isNetworkAvailable(getContext());

                for (int i = 0; i < arrNumber.size(); i++) {
                    final int finalI = i;
                    final boolean lastRecipient = i == arrNumber.size() - 1;
                    final ItemMessage itemMessage = new ItemMessage();
                    itemMessage.realmSet$isImage(isImage);
                    // Each recipient's message gets a date and id of its own, two apart since a free
                    // picture's caption takes the next date, so each has its own messages/<date> record.
                    itemMessage.realmSet$date(System.currentTimeMillis() + 2 * i);
                    // The id equals the date: recipients 0 and 1 at time t get t and t + 2.
                    itemMessage.realmSet$id(itemMessage.realmGet$date());
                    if (!body.isEmpty()) {
                        itemMessage.realmSet$body(body);
                    } else {
                        itemMessage.realmSet$body("");
                    }
                    // -1 means no stored thread; the current time then starts a new one, but
                    // sentOneMessage is still given -1.
                    final long idThread = realmController.getThreadId(arrNumber.get(i));
                    if (idThread != -1) {
                        itemMessage.realmSet$threadId(idThread);
                    } else {
                        itemMessage.realmSet$threadId(System.currentTimeMillis());
                    }

                    // Without a stored own number the Firebase path is skipped entirely.
                    if (SharePreManager.getInstance(getContext()).getMyNumberPhone().length() > 0) {
                        if (checkWifi) {
                            // Each recipient starts its own single read of the users node. Its
                            // callback runs on the main thread after this method has returned, so
                            // the text box has already been cleared by then.
                            databaseReference.child("users").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.hasChild(arrNumber.get(finalI))) {
                                        token = dataSnapshot.child(arrNumber.get(finalI)).child("token").getValue(String.class);
                                        // No attachment gives kind 4. An image gives kind 5 with a
                                        // copy resized by getResizedBitmap with 500; other media
                                        // gives kind 6 with the file's raw bytes. If reading
                                        // fails, the message is sent without dataMMS.
                                        if (relativeMMSImage.getVisibility() == View.GONE) {
                                            itemMessage.realmSet$typeMMS(4);
                                        } else {
                                            if (isImage) {
                                                itemMessage.realmSet$typeMMS(5);
                                                Bitmap bitmap = null;
                                                if (relativeMMSImage.getVisibility() == View.VISIBLE) {
                                                    try {
                                                        bitmap = SoundAndImageUtils.getResizedBitmap(MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uriMms), 500);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                                if (bitmap != null) {
                                                    itemMessage.realmSet$dataMMS(SoundAndImageUtils.bitmapToByte(bitmap));
                                                }
                                            } else {
                                                itemMessage.realmSet$typeMMS(6);
                                                try {
                                                    ContentResolver cr = getContext().getContentResolver();
                                                    InputStream is = cr.openInputStream(uriMms);
                                                    itemMessage.realmSet$dataMMS(SoundAndImageUtils.readBytes(is));

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // The panel is hidden once the last recipient's pass has
                                            // taken its content, so the next send is plain text.
                                            if (lastRecipient) {
                                                relativeMMSImage.setVisibility(View.GONE);
                                                isImage = false;
                                            }
                                        }
                                        // Sent to this recipient with 1 as the fourth argument and
                                        // the token from the users node.
                                        SmsController.sentOneMessage(getContext(), itemMessage, arrNumber.get(finalI), 1, token, idThread);
                                    } else {
                                        // For a number not in users, a picture is not sent: the
                                        // attachment is dropped and a dialog shown. Text goes by
                                        // carrier message when a SIM is present and the
                                        // default-app check passes.
                                        if (isImage) {
                                            isImage = false;
                                            relativeMMSImage.setVisibility(View.GONE);
                                            HelpUtils.showDialogFree(getChildFragmentManager(), getResources().getString(R.string.picture_not_sent));
                                        } else {
                                            if (HelpUtils.isSimSupport(getContext())) {
                                                OtherUtils.checkDefaultApp(getContext(), new OtherUtils.OnMessage() {
                                                    @Override
                                                    public void trueDefaultMeaaage() {
                                                        sendMessageNotFireBase(itemMessage, lastRecipient);
                                                        // Carrier sends go 3 s apart, since the sent receiver
                                                        // reads the newest outbox row.
                                                        SmsController.sentOneMessage(getContext(), itemMessage, arrNumber.get(finalI), 1 + finalI * 3000, "", idThread);
                                                        isCheckDefault = true;
                                                    }

                                                    @Override
                                                    public void falseDefaultMeaaage() {
                                                        // This check runs after the text box was
                                                        // cleared, so a refusal puts the text back.
                                                        editText.setText(body);
                                                    }

                                                });

                                            } else {
                                                HelpUtils.showDialogFree(getChildFragmentManager(), getResources().getString(R.string.not_sim) + ", can't sent message to " + arrNumber.get(finalI));
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    // Nothing was sent, and the text box was already cleared.
                                    editText.setText(body);
                                }
                            });
                        } else {
                            // Offline with no SIM, the dialog names this recipient and the loop
                            // stops, so later recipients get nothing.
                            if (!HelpUtils.isSimSupport(getContext())) {
                                HelpUtils.showDialogFree(getChildFragmentManager(), getResources().getString(R.string.not_sim) + ", can't sent message to " + arrNumber.get(i));
                                break;
                            } else {
                                // Offline with a SIM, the message goes by carrier after the
                                // default-app check; a refusal sets isCheckDefault false.
                                OtherUtils.checkDefaultApp(getContext(), new OtherUtils.OnMessage() {
                                    @Override
                                    public void trueDefaultMeaaage() {
                                        sendMessageNotFireBase(itemMessage, lastRecipient);
                                        SmsController.sentOneMessage(getContext(), itemMessage, arrNumber.get(finalI), 1 + finalI * 3000, "", idThread);
                                        isCheckDefault = true;
                                    }

                                    @Override
                                    public void falseDefaultMeaaage() {
                                        isCheckDefault = false;
                                    }

                                });
                            }
                        }
                    } else {
                        // Without an own number a picture is not sent: the attachment is dropped,
                        // isImage is cleared and a dialog is shown.
                        if (isImage) {
                            isImage = false;
                            relativeMMSImage.setVisibility(View.GONE);
                            HelpUtils.showDialogFree(getChildFragmentManager(), getResources().getString(R.string.picture_not_sent));
                        } else {
                            if (HelpUtils.isSimSupport(getContext())) {
                                OtherUtils.checkDefaultApp(getContext(), new OtherUtils.OnMessage() {
                                    @Override
                                    public void trueDefaultMeaaage() {

                                        sendMessageNotFireBase(itemMessage, lastRecipient);
                                        // The fourth argument steps by 3000 per index: recipients
                                        // 0, 1 and 2 get 1, 3001 and 6001.
                                        SmsController.sentOneMessage(getContext(), itemMessage, arrNumber.get(finalI), 1 + finalI * 3000, "", idThread);
                                        isCheckDefault = true;
                                    }

                                    @Override
                                    public void falseDefaultMeaaage() {
                                        isCheckDefault = false;
                                    }
                                });
                            } else {
                                HelpUtils.showDialogFree(getChildFragmentManager(), getResources().getString(R.string.not_sim) + ", can't sent message to " + arrNumber.get(finalI));
                                // No SIM stops the loop at this recipient.
                                break;
                            }
                        }
                    }
                }
                // The box is cleared unless a default-app refusal has set the flag false by this
                // point; the flag is then reset, so the next send clears again.
                if (isCheckDefault) {
                    editText.setText("");
                } else isCheckDefault = true;
                lvContent.setVisibility(View.VISIBLE);
                listContact.setVisibility(View.GONE);
                // When no conversation is shown and no stored thread was found, the recipients are
                // looked up again 1.5 s later, which can bind a thread the send has just created.
                if (lvContent.getCount() == 0 && !checkThread) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The screen may have been closed in the meantime.
                            if (isAdded()) {
                                requestNumber();
                            }
                        }
                    }, 1500);
                }
            } else {
                // No recipients resolved from the field: only a notice is shown.
                Toast.makeText(getContext(), "Enter number. Please.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sets the SMS-path kind: 0 for text. With an attachment, mobile data is required, and then
     * the kind is 1 for an image or 2 for other media. The last recipient's pass hides the
     * attachment panel.
     */
    private void sendMessageNotFireBase(ItemMessage itemMessage, boolean lastRecipient) {
        if (relativeMMSImage.getVisibility() == View.GONE) {
            itemMessage.realmSet$typeMMS(0);
        } else {
            // Without mobile data only a notice is shown; no kind or attachment bytes are set
            // here, and the panel stays.
            if (!NetworkUtils.isMobileDataEnable(getContext())) {
                Toast.makeText(getContext(), "Not connection mobile data", Toast.LENGTH_SHORT).show();
            } else {
                if (isImage) {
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
                    itemMessage.realmSet$typeMMS(2);
                    try {
                        ContentResolver cr = getContext().getContentResolver();
                        InputStream is = cr.openInputStream(uriMms);
                        itemMessage.realmSet$dataMMS(SoundAndImageUtils.readBytes(is));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (lastRecipient) {
                    relativeMMSImage.setVisibility(View.GONE);
                    isImage = false;
                }

            }
        }
    }

    private void requestNumber() {
        // arrNumber is emptied first, so it is left empty when the field is gone.
        arrNumber.clear();
        if (edtSearch == null) {
            return;
        }
        String s = edtSearch.getText().toString();
        String sTemp = edtSearch.getText().toString();
        // The text is closed with a trailing comma so that every entry ends in one; writing it
        // back fires the search watcher.
        if (s.length() > 0 && !(s.charAt(s.length() - 1) + "").equals(",")) {
            s += ",";
            sTemp += ",";
            edtSearch.setText(s);
        }
        // An empty field leaves arrNumber empty and the shown conversation unchanged.
        if (s.isEmpty()) return;
        // Entries are read front to back, at most 100, each pass cutting off the first one.
        // "Anna,+4412," yields "Anna" and then "+4412", and the loop stops when one comma is left.
        for (int i = 0; i < 100; i++) {
            String name = s.substring(0, s.indexOf(","));
            // An entry counts as a number if it is all digits or "+" followed by digits. Anything
            // else, an empty entry between two commas too, is treated as a contact name.
            if (!name.isEmpty() && ((name.substring(0, 1).equals("+") && TextUtils.isDigitsOnly(name.substring(1))) || TextUtils.isDigitsOnly(name))) {
                // A number is converted by HelpUtils.convertNumberToInternational and stripped of
                // spaces before it is stored.
                name = HelpUtils.convertNumberToInternational(name, getContext()).replace(" ", "");
                arrNumber.add(name);
            } else if (contactAdapter != null) {
                boolean check = false;
                // Names are matched only against the adapter's current filtered list, once the
                // contacts have loaded. The first contact with an exactly equal name supplies the
                // number.
                for (ItemContact itemContact : contactAdapter.getArrFilter()) {
                    if (name.equals(itemContact.getName())) {
                        String number = itemContact.getNumber();
                        number = HelpUtils.convertNumberToInternational(number, getContext()).replace(" ", "");
                        arrNumber.add(number);
                        check = true;
                        break;
                    }
                }
                // A name with no matching contact is dropped, as a whole entry, from the text
                // written back.
                if (!check) {
                    // For "Zed,Anna," with no contact named Zed, ",Zed,Anna," becomes ",Anna," and
                    // then "Anna,"; every occurrence of the name is removed at once.
                    sTemp = ("," + sTemp).replace("," + name + ",", ",").substring(1);
                }
            }
            if (s.lastIndexOf(",") == s.indexOf(",")) {
                break;
            }
            s = s.substring(s.indexOf(",") + 1);
        }
        // The field is not rewritten when every entry was dropped and nothing remains.
        if (!sTemp.isEmpty()) {
            edtSearch.setText(sTemp);
        }
        // A conversation is shown only for exactly one number; several numbers clear it.
        if (arrNumber.size() > 0) {
            if (arrNumber.size() == 1) {
                // Uses the activity's controller. A null result means no stored thread, and
                // checkThread records which case was found.
                RealmResults<ItemMessage> list = ((MainActivity) getActivity()).realmController.getAllMessageWithThreadId(arrNumber.get(0));
                if (list != null) {
                    checkThread = true;
                    initDataMessage(list);
                } else {
                    checkThread = false;
                    initDataMessage(null);
                }
            } else {
                initDataMessage(null);
            }
        }
    }


    private void initDataMessage(RealmResults<ItemMessage> list) {

        // The listener is detached from the old results before they are dropped; flagAddListener
        // guards this because arrMessage may be null.
        if (flagAddListener) {
            arrMessage.removeChangeListener(listener);
        }
        if (arrMessage != null) {
            arrMessage = null;
        }
        // The old adapter is discarded and the list emptied. The listener builds a new adapter on
        // the next change of the new results, so the list stays blank until then.
        if (messageDetailAdapter != null) {
            messageDetailAdapter = null;
            lvContent.setAdapter(null);
        }
        // A null list only detaches, leaving no conversation bound.
        if (list == null) {
            flagAddListener = false;
        } else {
            arrMessage = list;
            arrMessage.addChangeListener(listener);
            flagAddListener = true;
        }
    }

    @Override
    public void onDestroyView() {
        // The conversation list lets go of its results, whose listener would outlive the screen.
        initDataMessage(null);
        super.onDestroyView();
    }

    @Override
    public void clickImage(int pos, boolean isTop) {
        // Cell 0 holds the camera (top) and the image picker (bottom); each other cell holds two
        // gallery images, top and bottom.
        if (pos == 0) {
            if (isTop) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo goes to a timestamped file in a message folder under external storage,
                // created when absent; uriCamera keeps that target for the result.
                String path = Environment.getExternalStorageDirectory().toString() + "/message";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File photo = new File(path, "Message" + System.currentTimeMillis() + ".jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                uriCamera = Uri.fromFile(photo);
                // Started from the activity, so the result is delivered to the activity's
                // onActivityResult.
                getActivity().startActivityForResult(intent, Constant.TAKE_PICTURE);
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                // Started from the fragment, so onActivityResult below receives SELECT_IMAGE.
                startActivityForResult(Intent.createChooser(intent, "Select image"), Constant.SELECT_IMAGE);
            }
        } else {
            if (isTop) {
                // Gallery entries are file paths, turned into file Uris and attached as images.
                updateMms(Uri.fromFile(new File(arrayListUri.get(pos).uriTop)), true);
            } else {
                updateMms(Uri.fromFile(new File(arrayListUri.get(pos).uriBottom)), true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. A camera result attaches the file named in
        // uriCamera, the target passed as EXTRA_OUTPUT; a picked image's Uri comes from the result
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
     * Shows the attachment and records it for sending. isImage true means an image, previewed at
     * 300x300. False means a voice recording, shown with a placeholder icon.
     */
    private void updateMms(Uri uri, boolean isImage) {
        // The send icon turns active even when uri is null. isImage is set from the argument
        // either way, while uriMms and the panel change only for a non-null uri.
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

}
