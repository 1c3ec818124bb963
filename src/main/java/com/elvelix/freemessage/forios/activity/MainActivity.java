/*
 * Builds the main messaging screen in stages. onCreate starts a one-time message sync and an
 * asynchronous theme load, and only the theme callback inflates the layout, binds views, creates
 * realmController, asks for permissions, starts the background service and adds the thread list
 * fragment. Fragments added later through addFragmentAnimation slide in over that list in the same
 * container and go on the back stack. Back presses go first to an open settings child page, then
 * to the thread fragment. A shared-preference running flag is true only while the screen is
 * resumed, and sticker taps are passed on to the listener registered last.
 */
package com.elvelix.freemessage.forios.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hbb20.Country;
import com.elvelix.freemessage.forios.App;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.asynctask.GetAllMessageAsyncTask;
import com.elvelix.freemessage.forios.asynctask.GetCountryCodeAsyscTask;
import com.elvelix.freemessage.forios.asynctask.GetThemeLoadAsyscTask;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.fragment.FragmentSetting;
import com.elvelix.freemessage.forios.fragment.FragmentSticker;
import com.elvelix.freemessage.forios.fragment.FragmentThreadMessage;
import com.elvelix.freemessage.forios.fragment.fragmentchild.SettingChildFragment;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.model.ThemeModel;
import com.elvelix.freemessage.forios.service.ChildEventListener;
import com.elvelix.freemessage.forios.utils.FontUntil;
import com.elvelix.freemessage.forios.utils.HelpUtils;
import com.elvelix.freemessage.forios.utils.OtherUtils;
import com.karate.shotokan.Ki_Aaaaaaaaaa;
import com.otherlibrary.tiplibrary.AppPref;

import java.util.List;

/**
 * Implements the sticker fragment's callback, so a picked sticker path arrives in
 * onClickItemSticker and is passed on through onListenerStickerActivity.
 */
public class MainActivity extends AppCompatActivity implements FragmentSticker.OnListenerSticker {

    /**
     * Fragment tags. Only the thread and setting tags are looked up inside this class; the others
     * are not used here.
     */
    public static final String TAG_FRAGMENT_CONTENT_MESSAGE = "TAG_FRAGMENT_CONTENT_MESSAGE";
    public static final String TAG_FRAGMENT_THREAD_MESSAGE = "TAG_FRAGMENT_THREAD_MESSAGE";
    public static final String TAG_FRAGMENT_NEW_MESSAGE = "TAG_FRAGMENT_NEW_MESSAGE";
    public static final String TAG_FRAGMENT_SETTING = "TAG_FRAGMENT_SETTING";
    public static final String TAG_FRAGMENT_DETAIL_CONTACT = "TAG_FRAGMENT_DETAIL_CONTACT";

    /**
     * Bound by ButterKnife only inside the theme callback, after setContentView, so these fields
     * stay null until the theme has loaded.
     */
    @BindView(R.id.view_list)
    RelativeLayout viewList;

    @BindView(R.id.image_bg)
    ImageView imageBg;
    @BindView(R.id.layout_main)
    RelativeLayout layoutMain;

    /**
     * Created only on the first sync, when the stored sync key is still -1; every sync callback
     * dismisses it.
     */
    private ProgressDialog dialogLoading;

    /**
     * When true, the next back press puts SettingChildFragment back into the setting fragment
     * instead of leaving. That press clears the flag, so setCheck(true) must be called again for
     * each child page.
     */
    public boolean isCheck = false;
    /**
     * Called by onClickItemSticker with no null check, so it must be set through
     * setOnListenerStickerActivity before any sticker can be tapped.
     */
    private OnListenerStickerActivity onListenerStickerActivity;
    /**
     * Request code for the overlay settings screen; onActivityResult matches on it.
     */
    private int REQUEST_CODE_DRAW_OVERLAY_PERMISSIONS = 321;

    public RealmController getRealmController() {
        return realmController;
    }

    /**
     * Stays null until the theme callback creates it, so callers of getRealmController must not
     * run before the layout exists.
     */
    public RealmController realmController;

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored, e.g. after a rotation: they need the layout and realmController
        // that only the theme callback makes, and that callback adds the list afresh.
        super.onCreate(null);
        // Lets content draw behind the status bar, which is also made transparent below on
        // Lollipop and later.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        Ki_Aaaaaaaaaa flashKtv = new Ki_Aaaaaaaaaa(this);
        flashKtv.ki_a();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Runs before the theme load starts, so the first-sync progress dialog shows on this
        // activity before any content view is set.
        syncMessage();
        // loadThemeCallback is a field set when the activity object is built, so it is ready
        // before onCreate passes it here; all view setup waits for it.
        OtherUtils.loadThemeFromJson(App.getContext(), loadThemeCallback);
    }


    /**
     * Steps run in order: the Realm controller, theme model and fonts are set up first.
     * ButterKnife.bind must follow setContentView, and initViews must follow both because it adds
     * the list fragment into R.id.view_list from the new layout.
     */
    public GetThemeLoadAsyscTask.LoadThemeCallback loadThemeCallback = new GetThemeLoadAsyscTask.LoadThemeCallback() {
        @Override
        public void callBack(ThemeModel themeModel) {
            try {
                realmController = new RealmController(MainActivity.this);
                ThemeControler.getInstance().setThemeModel(themeModel);
                FontUntil.loadFont();
                setContentView(R.layout.activity_main);
                ButterKnife.bind(MainActivity.this);
                MainActivity.checkPermission(MainActivity.this);
                checkDrawOverlaysPermission();
                initService();
                initViews();

                // A colour theme paints layoutMain and the notification bar, and an image theme
                // shows imageBg with the theme background. Any other category keeps the layout's
                // own background.
                if (ThemeControler.getInstance().getCato().equals(Constant.CATO_COLOR)) {
                    OtherUtils.setColorNotibar(MainActivity.this);
                    layoutMain.setBackgroundColor(ThemeControler.getInstance().getColorBackground());
                } else if (ThemeControler.getInstance().getCato().equals(Constant.CATO_IMAGE)) {
                    imageBg.setVisibility(View.VISIBLE);
                    ThemeControler.loadImageToImageView(MainActivity.this, imageBg, Constant.BG_THEME);
                }
            } catch (Exception e) {
                AppPref.getPref(App.getContext()).putString(Constant.NEW_THEME, "style_theme_1");
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        }
    };


    @Override
    public void onBackPressed() {
        // A settings child page is open, so back swaps the setting fragment's content back to its
        // root page and stays on this screen.
        if (isCheck) {
            ((FragmentSetting) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_SETTING))
                    .changeFragment(new SettingChildFragment(), "SETTING");
            isCheck = false;
        } else {
            // The thread fragment gets the first claim on back; true means it used the event. Before
            // the theme callback has added it, back leaves the screen.
            FragmentThreadMessage fragment = (FragmentThreadMessage) getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_THREAD_MESSAGE);
            // Short-circuits: with no thread fragment, isExit is false and backPress is never
            // called.
            boolean isExit = fragment != null && fragment.backPress();
            if (!isExit) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set true only while this screen is in the foreground. The pause and destroy hooks below
        // clear it.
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
     * Starts ChildEventListener with an explicit intent. checkDefaultApp is given empty callbacks,
     * so its answer changes nothing here.
     */
    private void initService() {
        Intent intent = new Intent();
        intent.setClass(App.getContext(), ChildEventListener.class);
        startService(intent);
        OtherUtils.checkDefaultApp(this, new OtherUtils.OnMessage() {
            @Override
            public void trueDefaultMeaaage() {

            }

            @Override
            public void falseDefaultMeaaage() {

            }
        });
    }


    private void syncMessage() {
        // -1, the default, means no sync has ever finished. The key becomes 1 only when
        // GetAllMessageAsyncTask reports back, so a sync cut short is retried on the next launch.
        int checkFirst = AppPref.getPref(this).getInt("KEY_GET_THREAD_MESSAGE_FIRST", -1);
        if (checkFirst == -1) {
            // The country code comes from the device first. If it is empty, it is looked up
            // through GetCountryCodeAsyscTask, and the message fetch waits for that answer.
            final String countryCode = HelpUtils.getCountryZipCode(App.context);
            dialogLoading = ProgressDialog.show(this, "", "Loading.sync message...", true);
            if (countryCode.length() != 0) {
                // Stored with a leading plus, e.g. "1" becomes "+1".
                SharePreManager.getInstance(this).putCountryCodeWithPlus("+" + countryCode);
                GetAllMessageAsyncTask getAllMessageAsyncTask = new GetAllMessageAsyncTask(this, new GetAllMessageAsyncTask.OnFGetThreadMessageCallBack() {
                    @Override
                    public void callBack() {
                        dialogLoading.dismiss();
                        AppPref.getPref(MainActivity.this).putInt("KEY_GET_THREAD_MESSAGE_FIRST", 1);
                    }
                });
                getAllMessageAsyncTask.execute();
            } else {
                // The lookup answer is passed through Country.getCountryCode before the plus is
                // added. The message fetch then runs just as in the branch above.
                GetCountryCodeAsyscTask getCountryCodeAsyscTask = new GetCountryCodeAsyscTask(new GetCountryCodeAsyscTask.LoadCountryCodeCallback() {
                    @Override
                    public void callBack(String countryCode) {
                        if (countryCode != null) {
                            String code = Country.getCountryCode(countryCode);
                            SharePreManager.getInstance(MainActivity.this).putCountryCodeWithPlus("+" + code);
                            GetAllMessageAsyncTask getAllMessageAsyncTask = new GetAllMessageAsyncTask(MainActivity.this, new GetAllMessageAsyncTask.OnFGetThreadMessageCallBack() {
                                @Override
                                public void callBack() {

                                    dialogLoading.dismiss();
                                    AppPref.getPref(MainActivity.this).putInt("KEY_GET_THREAD_MESSAGE_FIRST", 1);

                                }
                            });
                            getAllMessageAsyncTask.execute();

                        } else {
                            dialogLoading.dismiss();
                            HelpUtils.showDialogFree(getSupportFragmentManager(), "Not connect network\nPlease reconnect and log back into the app");

                        }
                    }
                });
                getCountryCodeAsyscTask.execute();
            }

        }
    }

    /**
     * Added without a back stack entry, so the thread list stays as the base of the container.
     */
    private void initViews() {
        FragmentThreadMessage fragmentThreadMessage = FragmentThreadMessage.newInstance();
        addFragment(fragmentThreadMessage, TAG_FRAGMENT_THREAD_MESSAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that a fragment asked for reaches it here under its own request code.
        super.onActivityResult(requestCode, resultCode, data);
        // The toasts only report whether overlay drawing is now granted; no other step depends on
        // the result.
        if (requestCode == REQUEST_CODE_DRAW_OVERLAY_PERMISSIONS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "MmsUtils.canDrawOverlays... true", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "MmsUtils.canDrawOverlays... false", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Every result, including this request code, also goes to all attached fragments as it
        // came. Each fragment must ignore codes it did not issue.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for(Fragment fragment : fragments){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Plain add with no animation and no back stack entry. It does not check for an existing
     * fragment with the same tag.
     */
    public void addFragment(Fragment fragment, String tagFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.view_list, fragment, tagFragment);
        transaction.commit();
    }

    /**
     * Does nothing if a fragment with this tag is already attached. Otherwise it calls backPress
     * on the thread fragment, which must already be present, then slides the new fragment in over
     * it. The back stack entry is named after the tag, so a back press removes it again.
     */
    public void addFragmentAnimation(Fragment fragment, String tagFragment) {
        if (getSupportFragmentManager().findFragmentByTag(tagFragment) == null) {
            FragmentThreadMessage fragmentThreadMessage = (FragmentThreadMessage) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_THREAD_MESSAGE);
            fragmentThreadMessage.backPress();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
            transaction.add(R.id.view_list, fragment, tagFragment);
            transaction.addToBackStack(tagFragment);
            transaction.commit();
        }
    }

    /**
     * Only on Android M and later, and only while overlay drawing is not granted. The result comes
     * back to onActivityResult under REQUEST_CODE_DRAW_OVERLAY_PERMISSIONS.
     */
    public void checkDrawOverlaysPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_DRAW_OVERLAY_PERMISSIONS);
            }
        }

    }

    /**
     * Replaces any earlier listener; only the latest one gets sticker paths.
     */
    public void setOnListenerStickerActivity(OnListenerStickerActivity onListenerStickerActivity) {
        this.onListenerStickerActivity = onListenerStickerActivity;
    }


    @Override
    public void onClickItemSticker(String pathSticker) {
        onListenerStickerActivity.onClickSticker(pathSticker);
    }

    public interface OnListenerStickerActivity {
        void onClickSticker(String pathSticker);
    }

    /**
     * Acts only for two device makers, matched case-insensitively against Build.MANUFACTURER; on
     * any other device it shows nothing. Both share the START_ON key. Answering No leaves it
     * false, so the prompt comes back on each call until Yes is chosen.
     */
    public static void checkPermission(final Context context) {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (!AppPref.getPref(context).getBoolean("START_ON", false)) {
                new android.support.v7.app.AlertDialog.Builder(context)
                        .setTitle("Notification")
                        .setMessage("Device Xiaomi need auto start permission ,you can turn on this permission ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The flag is saved before the settings page is opened, so the
                                // prompt is not shown again even if that page cannot be started.
                                // The exception is then swallowed.
                                AppPref.getPref(context).putBoolean("START_ON", true);
                                try {
                                    // Open the manufacturer's auto-start settings page
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                                    context.startActivity(intent);

                                } catch (Exception e) {
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }

        }

        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (!AppPref.getPref(context).getBoolean("START_ON", false)) {
                new android.support.v7.app.AlertDialog.Builder(context)
                        .setTitle("Notification")
                        .setMessage("Device Huawei need auto start permission ,you can turn on this permission ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Same order as above: the answer is saved first, and a failed
                                // launch of the maker's settings page is ignored.
                                AppPref.getPref(context).putBoolean("START_ON", true);
                                try {
                                    // Open the manufacturer's auto-start settings page
                                    Intent intent = new Intent();
                                    intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                                    context.startActivity(intent);

                                } catch (Exception e) {

                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();


            }

        }
    }


}
