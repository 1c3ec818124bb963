/*
 * Robolectric tests for the theme page of the settings: the list of local theme folders and the
 * list of remote themes read from themeapp/ in the database. Before each test the theme folder is
 * deleted and external storage is pointed at the root that PATH_THEME lies under. Local tests
 * write theme folders by hand, pick one, and start the restarted MainActivity to check the applied
 * look. Remote tests put three entries in the database and build a zip holding the JSON and
 * thumbnail. They serve it from a local HttpServer, or give a link to a closed port. They then
 * follow the download, unpacking, download counter and confirmation dialog, or the failure toast.
 */
package com.elvelix.freemessage.forios.fragment.fragmentchild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvelix.freemessage.forios.Device;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.MainActivity;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.controller.ThemeControler;
import com.elvelix.freemessage.forios.fragment.FragmentSetting;
import com.elvelix.freemessage.forios.fragment.SettingsTest;
import com.elvelix.freemessage.forios.model.ThemeApi;
import com.elvelix.freemessage.forios.utils.FontUntil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.otherlibrary.tiplibrary.AppPref;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The theme picker of the settings: local themes from the theme folder, remote ones from themeapp/
 * downloaded as a zip from a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeFragmentTest {

    /**
     * The theme JSON used both ways. The remote zip carries it unchanged with an empty font name;
     * the local dark theme swaps cato to 2 and names the font file written beside it.
     */
    private static final String OCEAN_JSON = "{\"cato\":\"1\",\"bg_app\":\"#0B3D91\",\"color_center\":\"#0B3D91\","
            + "\"color_end\":\"#0B3D91\",\"color_start\":\"#0B3D91\",\"color_noti\":\"#FFFFFF\",\"color_header\":\"#1E5BB8\","
            + "\"color_title_sms\":\"#FFFFFF\",\"color_content_sms\":\"#D0E4FF\",\"color_icon\":\"#FFFFFF\","
            + "\"color_del\":\"#FF3B30\",\"color_touch\":\"#1181FF\",\"name_font\":\"\"}";

    /**
     * Created only by remote tests whose zip is served, and stopped after each test.
     */
    private HttpServer mServer;
    /**
     * The list activity opened by openRemoteThemes, kept for the remote tests' checks on
     * preferences and restart.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // the app keeps the theme folder it found at its first start: the phone's storage stays there
        String storage = Constant.PATH_THEME.substring(0, Constant.PATH_THEME.indexOf("/Android/data/"));
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage));
        File themes = new File(Constant.PATH_THEME);
        if (themes.exists()) {
            // Reverse order puts files and subfolders before the folders that hold them, since a
            // folder must be empty to be deleted. The walk includes the theme folder itself, so it
            // goes last.
            Files.walk(themes.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /** The settings' theme page, its lists loaded (the remote one half a second after it opens). */
    private static ThemeFragment openThemes(MainActivity activity) throws Exception {
        FragmentSetting setting = SettingsTest.openSettings(activity);
        setting.getView().findViewById(R.id.layout_theme).performClick();
        Device.settle();
        // Idling the main looper for a full second covers the half-second delay before the remote
        // list loads; the settle that follows runs what that load posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Device.settle();
        return (ThemeFragment) setting.getChildFragmentManager().findFragmentByTag("THEME");
    }

    /**
     * Only rows that are currently laid out are searched, and null is returned if none shows that
     * name. Folder names appear with underscores as spaces, so "dark_theme" is matched as "dark
     * theme".
     */
    private static View row(ThemeFragment themes, int list, String shownName) {
        RecyclerView recycler = themes.getView().findViewById(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txt_theme_name)).getText().toString().equals(shownName)) {
                return row;
            }
        }
        return null;
    }

    private static void answer(int button) throws Exception {
        // The button is found in the latest dialog's decor view. Settling lets what the click sets
        // off run before the next check.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(button).performClick();
        Device.settle();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null while the latest dialog is not showing, which lets the tests assert that no
        // confirmation is open.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.txt_loading)).getText().toString() : null;
    }

    private static byte[] asset(String name) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The asset is read in 8 KB chunks until read returns -1, and only the bytes actually
            // read each time are copied.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void write(File file, byte[] bytes) throws IOException {
        // Parent folders are created first, so a theme folder and its file can be written in one
        // call.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    @Test
    public void localThemesTickTheCurrentAndYesRestartsWithTheChosenOne() throws Exception {
        File dark = new File(Constant.PATH_THEME, "dark_theme");
        write(new File(dark, Constant.THUMB_THEME), asset("style_theme_1/thumb_theme.png"));
        // The background file is the same image as the thumbnail; only its presence under BG_THEME
        // matters here.
        write(new File(dark, Constant.BG_THEME), asset("style_theme_1/thumb_theme.png"));
        write(new File(dark, "dark.otf"), asset("fonts/ios_bold.otf"));
        write(new File(dark, Constant.JSON_THEME), OCEAN_JSON.replace("\"cato\":\"1\"", "\"cato\":\"2\"")
                .replace("\"name_font\":\"\"", "\"name_font\":\"dark.otf\"").getBytes("UTF-8"));
        new File(Constant.PATH_THEME, "half_theme").mkdirs();
        MainActivity activity = SettingsTest.startList("");

        ThemeFragment themes = openThemes(activity);
        assertEquals(2, ((RecyclerView) themes.getView().findViewById(R.id.ry_default)).getChildCount());
        // The tick marks the theme in use, here the default one, and is removed from the layout
        // for the others.
        assertEquals(View.VISIBLE, row(themes, R.id.ry_default, "style theme 1").findViewById(R.id.tick).getVisibility());
        assertEquals(View.GONE, row(themes, R.id.ry_default, "dark theme").findViewById(R.id.tick).getVisibility());
        row(themes, R.id.ry_default, "dark theme").performClick();
        Device.settle();
        assertEquals("You want to set this Theme ?", dialogText());
        answer(R.id.txt_ok);
        // Yes stores the folder name as the new theme and finishes the activity so it can restart
        // with it.
        assertEquals("dark_theme", AppPref.getPref(activity).getString(Constant.NEW_THEME, ""));
        assertTrue(activity.isFinishing());

        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The restart intent is started as a fresh MainActivity. The theme is checked there, not
        // on the finishing one.
        final MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // Waiting until the thread-message fragment exists means the restarted screen has built
        // its list in the new theme.
        Device.idleUntil(() -> restarted.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_THREAD_MESSAGE) != null);
        Device.settle();
        // The restarted screen shows the chosen theme: its category, the background image and
        // image settings icon, the white text colour from its JSON, and the font named in it.
        assertEquals(Constant.CATO_IMAGE, ThemeControler.getInstance().getCato());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.image_bg).getVisibility());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.imTabSettingImage).getVisibility());
        assertEquals(Color.parseColor("#FFFFFF"), ((TextView) restarted.findViewById(R.id.txt_message)).getCurrentTextColor());
        assertNotNull(FontUntil.THEME_FONT);
    }

    /**
     * themeapp/ with the local default theme, a new and a hot one, the new one's zip served here (or
     * its link dead), then the theme page; key keeps the test's entries apart from earlier tests' listeners.
     */
    private ThemeFragment openRemoteThemes(String key, boolean served) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The zip holds only the JSON and the thumbnail, which is enough for a theme to show up
        // locally afterwards.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(Constant.JSON_THEME));
            out.write(OCEAN_JSON.getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry(Constant.THUMB_THEME));
            out.write(asset("style_theme_1/thumb_theme.png"));
        }
        // Kept final so the server's handler lambda can send it.
        final byte[] bytes = zip.toByteArray();
        String link;
        if (served) {
            // Port 0 lets the system pick a free loopback port, and the link is built from the
            // port actually bound.
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            mServer.createContext("/ocean_theme.zip", exchange -> {
                // The declared length matches the body exactly, so the download reads the whole
                // zip and ends cleanly.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            mServer.start();
            link = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/ocean_theme.zip";
        } else {
            // The socket only reserves a free port number and is closed at once, so the link
            // points at a port with nothing listening and the download fails to connect.
            try (ServerSocket closed = new ServerSocket(0)) {
                link = "http://127.0.0.1:" + closed.getLocalPort() + "/ocean_theme.zip";
            }
        }
        mActivity = SettingsTest.startList("");
        DatabaseReference themeApp = FirebaseDatabase.getInstance().getReference().child("themeapp");
        themeApp.child(key + "_default").setValue(new ThemeApi("style_theme_1", 900, "", link, "2"));
        // The second argument is the download count shown in the row: 41 here, which the download
        // then raises to 42.
        themeApp.child(key).setValue(new ThemeApi("ocean_theme", 41, "", link, "1"));
        themeApp.child(key + "_sunset").setValue(new ThemeApi("sunset_theme", 7, "", link, "2"));
        return openThemes(mActivity);
    }

    @Test
    public void remoteThemeDownloadsCountsAndYesApplies() throws Exception {
        ThemeFragment themes = openRemoteThemes("yes", true);
        assertEquals(2, ((RecyclerView) themes.getView().findViewById(R.id.ry_other)).getChildCount());
        View oceanRow = row(themes, R.id.ry_other, "ocean theme");
        assertEquals("41", ((TextView) oceanRow.findViewById(R.id.txt_downloads)).getText().toString());
        assertEquals(View.VISIBLE, oceanRow.findViewById(R.id.image_state_new).getVisibility());
        assertEquals(View.GONE, oceanRow.findViewById(R.id.image_state_hot).getVisibility());
        assertEquals(View.VISIBLE, row(themes, R.id.ry_other, "sunset theme").findViewById(R.id.image_state_hot).getVisibility());

        oceanRow.performClick();
        // The download runs off the main thread, so the looper is idled until the confirmation
        // dialog appears.
        Device.idleUntil(() -> "You want to set this Theme ?".equals(dialogText()));
        assertTrue(new File(Constant.PATH_THEME, "ocean_theme/" + Constant.JSON_THEME).exists());
        // The downloaded zip sits one folder above the themes and must be gone once it has been
        // unpacked.
        assertFalse(new File(Constant.PATH_THEME, "../theme.zip").exists());
        final Object[] downloads = new Object[1];
        // A single-value read of this entry's counter. Its result arrives through the listener,
        // which is why settling follows.
        FirebaseDatabase.getInstance().getReference().child("themeapp/yes/downloads").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                downloads[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Device.settle();
        // One download raises 41 to 42. The database returns whole numbers as Long, so the
        // expected value is 42L.
        assertEquals(42L, downloads[0]);
        answer(R.id.txt_ok);
        assertEquals("ocean_theme", AppPref.getPref(mActivity).getString(Constant.NEW_THEME, ""));
        assertTrue(mActivity.isFinishing());
        // The restart reuses the activity's own intent.
        assertEquals(mActivity.getIntent(), shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void remoteThemeDownloadedThenNoReloadsTheLists() throws Exception {
        ThemeFragment themes = openRemoteThemes("no", true);
        row(themes, R.id.ry_other, "ocean theme").performClick();
        Device.idleUntil(() -> "You want to set this Theme ?".equals(dialogText()));
        // Cancelling keeps the current theme but still refreshes both lists a moment later.
        answer(R.id.txt_cannel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Device.settle();
        // After the refresh the downloaded theme moves from the remote list to the local one,
        // while the sunset theme stays remote.
        assertNotNull(row(themes, R.id.ry_default, "ocean theme"));
        assertNull(row(themes, R.id.ry_other, "ocean theme"));
        assertNotNull(row(themes, R.id.ry_other, "sunset theme"));
        // The default argument equals the expected value, so the check passes whether the key is
        // unset or still names the default theme.
        assertEquals("style_theme_1", AppPref.getPref(mActivity).getString(Constant.NEW_THEME, "style_theme_1"));
        // a theme put up now shows once, not once more for the list's first view
        FirebaseDatabase.getInstance().getReference().child("themeapp/no_forest").setValue(new ThemeApi("forest_theme", 3, "", "", "2"));
        Device.settle();
        // Counting adapter items, not laid-out rows, shows exactly two remote themes: sunset plus
        // the new forest entry. Forest is added once, and ocean does not come back.
        assertEquals(2, ((RecyclerView) themes.getView().findViewById(R.id.ry_other)).getAdapter().getItemCount());
    }

    @Test
    public void failedDownloadShowsItsToast() throws Exception {
        ThemeFragment themes = openRemoteThemes("failed", false);
        row(themes, R.id.ry_other, "ocean theme").performClick();
        // The failure is reported from the background download, so the looper is idled until a
        // toast exists.
        Device.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error downloading files, please check the path or network connection", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Constant.PATH_THEME, "ocean_theme/" + Constant.JSON_THEME).exists());
        // On failure nothing is unpacked and no confirmation dialog is showing.
        assertNull(dialogText());
    }

    @Test
    public void downloadWithoutNetworkShowsItsToast() throws Exception {
        ThemeFragment themes = openRemoteThemes("offline", true);
        ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the tap shows the network toast without starting any
        // download.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(themes, R.id.ry_other, "ocean theme").performClick();
        Device.settle();
        assertEquals("Please check the network connection", ShadowToast.getTextOfLatestToast());
    }
}
