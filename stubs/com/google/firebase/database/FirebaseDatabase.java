// Stand-in for Firebase Realtime Database (com.google.firebase.database): one in-memory tree shared
// by the whole process. A node is a sorted map of its children and a leaf is a String, Boolean,
// Long or Double; objects are stored by their properties (see DatabaseReference.setValue). Every
// listener event is posted to the main looper, in the order of the writes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase sInstance = new FirebaseDatabase();

    /**
     * Held only in memory, so every value is gone when the process ends; Firebase keeps the data
     * on its server.
     */
    private final Map<String, Object> mRoot = new TreeMap<>();
    private final List<ChildListener> mChildListeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    synchronized Object read(String[] path) {
        Object node = mRoot;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return DataSnapshot.copy(node);
    }

    /** Writes a plain value (null removes it) and reports each child listener's changes. */
    @SuppressWarnings("unchecked")
    synchronized void write(String[] path, Object value) {
        List<Object> before = new ArrayList<>();
        for (ChildListener listener : mChildListeners) {
            before.add(read(listener.mPath));
        }
        if (path.length == 0) {
            mRoot.clear();
            if (value instanceof Map) {
                mRoot.putAll((Map<String, Object>) value);
            }
        } else {
            Map<String, Object> node = mRoot;
            for (int i = 0; i < path.length - 1; i++) {
                Object child = node.get(path[i]);
                if (!(child instanceof Map)) {
                    child = new TreeMap<String, Object>();
                    node.put(path[i], child);
                }
                node = (Map<String, Object>) child;
            }
            if (value == null) {
                // A parent left with no children stays an empty map here, so it still reads as
                // present, for example through hasChild; Firebase keeps no empty nodes.
                node.remove(path[path.length - 1]);
            } else {
                node.put(path[path.length - 1], value);
            }
        }
        for (int i = 0; i < mChildListeners.size(); i++) {
            mChildListeners.get(i).report(before.get(i), read(mChildListeners.get(i).mPath));
        }
    }

    synchronized void addChildListener(String[] path, ChildEventListener listener) {
        ChildListener childListener = new ChildListener(path, listener);
        mChildListeners.add(childListener);
        childListener.report(null, read(path));
    }

    synchronized void removeChildListener(String[] path, ChildEventListener listener) {
        for (int i = mChildListeners.size() - 1; i >= 0; i--) {
            ChildListener childListener = mChildListeners.get(i);
            if (childListener.mListener == listener && Arrays.equals(childListener.mPath, path)) {
                mChildListeners.remove(i);
            }
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static class ChildListener {
        final String[] mPath;
        final ChildEventListener mListener;

        ChildListener(String[] path, ChildEventListener listener) {
            mPath = path;
            mListener = listener;
        }

        /** Compares the children of the node before and after a write. */
        void report(Object before, Object after) {
            final Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : new TreeMap<>();
            final Map<?, ?> now = after instanceof Map ? (Map<?, ?>) after : new TreeMap<>();
            if (old.equals(now)) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<?, ?> entry : old.entrySet()) {
                        if (!now.containsKey(entry.getKey())) {
                            mListener.onChildRemoved(new DataSnapshot((String) entry.getKey(), entry.getValue()));
                        }
                    }
                    String previous = null;
                    for (Map.Entry<?, ?> entry : now.entrySet()) {
                        String key = (String) entry.getKey();
                        DataSnapshot snapshot = new DataSnapshot(key, entry.getValue());
                        if (!old.containsKey(key)) {
                            mListener.onChildAdded(snapshot, previous);
                        } else if (!old.get(key).equals(entry.getValue())) {
                            mListener.onChildChanged(snapshot, previous);
                        }
                        previous = key;
                    }
                }
            });
        }
    }
}
