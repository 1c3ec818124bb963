/*
 * Shows one MMS image full-screen in a zoomable PhotoView and lets the user share it. The thread
 * id and image position from the intent pick the bytes through RealmController, and they are
 * decoded once into bitmap. Sharing writes that bitmap to a PNG in a folder on external storage
 * and sends it to the app chosen in ShareDialog. Done closes the screen, reversing the entry
 * transition on Lollipop and later.
 */
package com.elvelix.freemessage.forios.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.controller.RealmController;
import com.elvelix.freemessage.forios.dialog.ShareDialog;
import com.elvelix.freemessage.forios.model.BasicShare;
import com.elvelix.freemessage.forios.utils.HelpUtils;
import com.elvelix.freemessage.forios.view.font.TextIOSMedium;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import uk.co.senab.photoview.PhotoView;

public class ShowImageViewActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.txt_done)
    TextIOSMedium txtDone;
    @BindView(R.id.img_show_image)
    PhotoView imgShowImage;

    @BindView(R.id.img_share)
    ImageView imgShare;

    /**
     * Both come from intent extras and default to -1 when the extra is absent.
     */
    private int position;
    private long threadId;

    /**
     * Folder at the root of external storage that holds the file being shared; it is emptied
     * before each share.
     */
    public static final String SHARE_PATH = Environment.getExternalStorageDirectory() + "/" + ("Image iMessage" + "/");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image_message);
        ButterKnife.bind(this);
        initViews();
        initListener();
    }

    private void initListener() {
        txtDone.setOnClickListener(this);
        imgShare.setOnClickListener(this);
    }

    private void initViews() {
        threadId = getIntent().getLongExtra("KEY_THREAD_ID", -1);
        position = getIntent().getIntExtra("KEY_IMAGE_POSITION", -1);
        RealmController realmController = new RealmController(this);
        // Kept in a field, because handlingShareImage compresses this same bitmap later instead of
        // reading Realm again.
        bitmap = HelpUtils.byteToBitmap(realmController.getDataMMS(threadId, position));
        imgShowImage.setImageBitmap(bitmap);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_share:
                handlingShareImage();
                break;
            case R.id.txt_done:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private Bitmap bitmap;

    private void handlingShareImage() {
        // The dialog is positioned, animated and shown before its listener is attached.
        // onShareImage then receives the package and activity the user picked.
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        shareDialog.getWindow().getAttributes().windowAnimations = R.style.animation_up;
        shareDialog.show();
        shareDialog.setOnListenerShareImage(new ShareDialog.OnListenerShareImage() {
            @Override
            public void onShareImage(final BasicShare basicShare) {
                String linkOut = null;
                try {

                    // A missing folder is created. An existing one has every file deleted, so
                    // after a share only the newest image is left there.
                    File myDir = new File(SHARE_PATH);
                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    } else {
                        //Xoa file cu ton tai trong thu muc
                        File[] listFile = myDir.listFiles();
                        if (listFile != null) {
                            for (int i = 0; i < listFile.length; i++) {
                                listFile[i].delete();
                            }
                        }
                    }
                    // The name number runs from 0 to 9999, e.g. 42 gives Image_42.png.
                    Random generator = new Random();
                    int n = 10000;
                    n = generator.nextInt(n);
                    String name = "Image_" + n + ".png";
                    linkOut = SHARE_PATH + name;
                    FileOutputStream out = new FileOutputStream(linkOut);
                    // PNG is lossless, so the quality value of 90 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;

                }


                File media = new File(linkOut);
                Uri uri = Uri.fromFile(media);

                // Package names containing this one get a plain send limited to that package,
                // started only if it resolves. Any other choice targets the exact package and
                // activity from the dialog.
                if (basicShare.getPackageName().contains("com.facebook.katana")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setPackage("com.facebook.katana");
                    if (shareIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(shareIntent);
                    }

                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setClassName(basicShare.getPackageName(), basicShare.getName());
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "My picture");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);

                }
            }
        });
    }


}
