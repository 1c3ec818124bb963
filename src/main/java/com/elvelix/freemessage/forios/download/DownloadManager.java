/*
 * Downloads a zip archive from a URL with Ion into the app's folder under external storage,
 * unpacks it on a background task into a theme subfolder, deletes the archive and reports the
 * unpacked path to a CheckDownload listener. The constructor fixes both folder paths and creates
 * the archive folder. downloadFileid checks connectivity, shows the blur dialog and hands the
 * written file to ExtrasFileTask. The task dismisses that same dialog when it finishes. A failed
 * download reports null to the listener instead of a path.
 */
package com.elvelix.freemessage.forios.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.elvelix.freemessage.forios.dialog.LoadDialogBlur;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;

public class DownloadManager {
    private Context context;
    private FragmentManager fragmentManager;
    private String path, pathZip;
    private CheckDownload checkDownload;

    public DownloadManager(FragmentManager fragmentManager, Context context, String nameFolder, CheckDownload checkDataDownload) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.checkDownload = checkDataDownload;
        // Archives land directly in this folder; the constructor creates it so that Ion can write
        // the file into an existing directory.
        pathZip = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName();
        // For a nameFolder of "x" this resolves to <external>/Android/data/<package>/.theme/x,
        // which is the root that archives are unpacked into.
        path = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/.theme/" + nameFolder;
        loadDialogBlur = LoadDialogBlur.newInstance();
        File fileZip = new File(pathZip);
        if (!fileZip.exists()) {
            fileZip.mkdirs();
        }
    }

    /**
     * One dialog instance is created in the constructor and shared by the download callback and
     * the task, so whichever step ends the flow dismisses the dialog that was shown.
     */
    LoadDialogBlur loadDialogBlur;

    public void downloadFileid(String linkdownload, final String namefile) {
        // With no connected network only a toast appears; the dialog is not shown and the listener
        // is not called.
        if (checkNetword(context)) {
            loadDialogBlur.show(fragmentManager, "blur");
            Ion.with(context)
                    .load(linkdownload)
                    .progress(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                        }
                    })
                    .write(new File(pathZip + "/" + namefile + ".zip"))
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            if (e == null) {
                                // The task is an inner class, so it unpacks into this manager's
                                // path and deletes the archive from this manager's pathZip.
                                new ExtrasFileTask(namefile, checkDownload).execute(file.toString());
                            } else {
                                Toast.makeText(context, "Error downloading files, please check the path or network connection", Toast.LENGTH_SHORT).show();
                                // A null argument tells the listener that the download failed.
                                checkDownload.checkData(null);
                                loadDialogBlur.dismiss();
                            }
                        }
                    });
        } else {
            Toast.makeText(context, "Please check the network connection", Toast.LENGTH_SHORT).show();
        }
    }

    // Unpacks the downloaded archive into the theme folder, then removes the archive
    private class ExtrasFileTask extends AsyncTask<String, Void, Boolean> {
        private String nameFile;
        private CheckDownload mCheckDataDownload;

        public ExtrasFileTask(String nameFile, CheckDownload mCheckDataDownload) {
            this.nameFile = nameFile;
            this.mCheckDataDownload = mCheckDataDownload;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String zipFilePath = strings[0];
            UnzipUtility unZipper = new UnzipUtility();
            // mkdirs also creates the .theme parent on the first unpack.
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                unZipper.unzip(zipFilePath, path);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception thrown while unpacking turns into false for onPostExecute.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On false the archive stays on disk and the listener is not called; only the dialog
            // below is closed.
            if (aBoolean) {
                File file = new File(pathZip + "/" + nameFile + ".zip");
                file.delete();
                // For nameFolder "x" and namefile "y", the listener receives
                // <external>/Android/data/<package>/.theme/x/y. This assumes the archive unpacks
                // into a top-level folder named after the file.
                mCheckDataDownload.checkData(path + "/" + nameFile);
            }
            // The dialog is dismissed after both a successful and a failed unpack.
            loadDialogBlur.dismiss();
        }
    }

    private boolean checkNetword(Context mContext) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The listener receives the unpacked folder path on success and null when the download itself
     * failed.
     */
    public interface CheckDownload {
        void checkData(String url);
    }
}
