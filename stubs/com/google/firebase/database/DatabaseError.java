// Stand-in for Firebase Realtime Database's DatabaseError (see FirebaseDatabase.java). The local
// tree never cancels a listener, so nothing creates one.
package com.google.firebase.database;

public class DatabaseError {
}
