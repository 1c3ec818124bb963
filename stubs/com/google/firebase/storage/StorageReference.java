// Stand-in for Firebase Storage's StorageReference (see FirebaseStorage.java): one file in the
// storage folder. The tasks complete before they are returned; their listeners run on the main
// looper.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StorageReference {

    private final File mFile;

    StorageReference(File file) {
        mFile = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(mFile, path));
    }

    public UploadTask putBytes(byte[] bytes) {
        try {
            mFile.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(mFile);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(Uri.fromFile(mFile))));
        } catch (IOException e) {
            // Failures here and in getBytes and delete carry an IOException; Firebase Storage
            // fails its tasks with a StorageException.
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        try {
            if (mFile.length() > maxDownloadSizeBytes) {
                throw new IOException(mFile + " is larger than " + maxDownloadSizeBytes + " bytes");
            }
            byte[] bytes = new byte[(int) mFile.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(mFile));
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
            return Tasks.forResult(bytes);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> delete() {
        if (mFile.delete()) {
            return Tasks.forResult(null);
        }
        return Tasks.forException(new IOException("No file " + mFile));
    }
}
