/*
 * Shows one conversation as a reply screen that can be swiped away from the top edge. The thread
 * id from the launching intent is looked up through RealmController, the result is handed to a
 * reply fragment placed in view_list, and SmsPhoneManager.readAllThreadMessage is called for that
 * thread. Like the main screen, it keeps the shared running flag true only while resumed, and it
 * passes sticker taps from the sticker fragment on to a registered listener.
 */
package com.elvelix.freemessage.forios.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.swipebackactivity.SwipeBackActivity;
import com.elvelix.freemessage.forios.activity.swipebackactivity.SwipeBackLayoutActivity;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.fragment.FragmentReplyMessage;
import com.elvelix.freemessage.forios.fragment.FragmentSticker;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.manager.SmsPhoneManager;
import com.elvelix.freemessage.forios.model.ItemThreadMessage;

import java.util.List;

public class ReplyActivity extends SwipeBackActivity implements FragmentSticker.OnListenerSticker {

    private static final String TAG_FRAGMENT_REPLY = "TAG_FRAGMENT_REPLY";
    private OnListenerStickerActivity onListenerStickerActivity;
    /**
     * Created in initViews; public so the hosted fragments can reach it through the activity.
     */
    public RealmController realmController;

    /**
     * super hands a fragment's own result to it under its own request code; every result is also
     * handed as it came to each attached fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for(Fragment fragment : fragments){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharePreManager.getInstance(this).putIMessageRunning(true);
    }

    @Override
    protected void onPause() {
        SharePreManager.getInstance(this).putIMessageRunning(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SharePreManager.getInstance(this).putIMessageRunning(false);
        super.onDestroy();
    }

    /**
     * -1 when the launching intent carries no THREAD_ID extra; that value is still passed to the
     * Realm lookup and to readAllThreadMessage.
     */
    private long threadId;
    private void initViews() {
        // The swipe starts at the top edge, and swiping is turned on before the fragment is added.
        setDragEdge(SwipeBackLayoutActivity.DragEdge.TOP);
        setEnableSwipe(true);
        threadId = getIntent().getLongExtra("THREAD_ID", -1);
        realmController = new RealmController(this);
        ItemThreadMessage itemThreadMessage = realmController.itemThreadMessage(threadId);
        FragmentReplyMessage fragmentReplyMessage = FragmentReplyMessage.newInstance(itemThreadMessage);
        addFragmentAnimation(fragmentReplyMessage, TAG_FRAGMENT_REPLY);
        SmsPhoneManager.readAllThreadMessage(this, threadId);
    }

    public void addFragmentAnimation(Fragment fragment, String tagFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
        // replace keeps a single fragment in the container even if this is called again. No back
        // stack entry is added, so back finishes the activity.
        transaction.replace(R.id.view_list, fragment, tagFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClickItemSticker(String pathSticker) {
        // Needs setOnListenerStickerActivity to have been called first, since the listener is used
        // without a null check.
        onListenerStickerActivity.onClickSticker(pathSticker);
    }

    public interface OnListenerStickerActivity {
        void onClickSticker(String pathSticker);
    }

    public void setOnListenerStickerActivity(OnListenerStickerActivity onListenerStickerActivity) {
        this.onListenerStickerActivity = onListenerStickerActivity;
    }
}
