// Stand-in for Firebase Storage (com.google.firebase.storage): the files are kept in the folder
// "firebase-storage" of the app's files, whose context FirebaseInitProvider holds. A download URL
// is the file: URI of the stored file, and getReferenceFromUrl turns it back into its reference.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage sInstance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return sInstance;
    }

    public StorageReference getReference() {
        return new StorageReference(folder());
    }

    public StorageReference getReferenceFromUrl(String url) {
        String path = Uri.parse(url).getPath();
        String folder = folder().getPath();
        if (path == null || !path.startsWith(folder + "/")) {
            throw new IllegalArgumentException("Not a storage URL: " + url);
        }
        return new StorageReference(new File(path));
    }

    static File folder() {
        return new File(FirebaseInitProvider.getApplicationContext().getFilesDir(), "firebase-storage");
    }
}
