// Stand-in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase.java): a path
// in the shared tree. setValue stores Strings and Booleans as they are, whole numbers as Long,
// maps by their entries and other objects by their public getters and public fields.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private final FirebaseDatabase mDatabase;
    private final String[] mPath;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        mDatabase = database;
        mPath = path;
    }

    public DatabaseReference child(String path) {
        // The path's characters are not checked here; Firebase throws for '.', '#', '$', '[' or
        // ']'.
        String[] parts = path.split("/");
        String[] childPath = Arrays.copyOf(mPath, mPath.length + parts.length);
        System.arraycopy(parts, 0, childPath, mPath.length, parts.length);
        return new DatabaseReference(mDatabase, childPath);
    }

    /**
     * Returns nothing here; Firebase returns a Task that completes when the write is committed.
     */
    public void setValue(Object value) {
        mDatabase.write(mPath, toPlain(value));
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(mPath.length == 0 ? null : mPath[mPath.length - 1],
                mDatabase.read(mPath));
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        mDatabase.addChildListener(mPath, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        mDatabase.removeChildListener(mPath, listener);
    }

    /** The stored form of a value: null for nothing, so an empty map or object stores nothing. */
    private static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> node = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    putPlain(node, String.valueOf(entry.getKey()), entry.getValue());
                }
            } else {
                // A List also takes this branch and is stored by its getters, where Firebase
                // stores a List as children keyed "0", "1" and so on.
                for (Method method : value.getClass().getMethods()) {
                    String name = method.getName();
                    int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                    if (prefix > 0 && name.length() > prefix && method.getParameterTypes().length == 0
                            && !Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != Object.class) {
                        putPlain(node, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1),
                                method.invoke(value));
                    }
                }
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        putPlain(node, field.getName(), field.get(value));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + value, e);
        }
        return node.isEmpty() ? null : node;
    }

    private static void putPlain(Map<String, Object> node, String key, Object value) {
        Object plain = toPlain(value);
        if (plain != null) {
            node.put(key, plain);
        }
    }
}
