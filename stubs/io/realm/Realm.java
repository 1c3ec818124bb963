// Stand-in for the Realm mobile database (io.realm.Realm): a local in-memory replacement, because
// Realm's native library runs on Android devices only. There is one store per application, so one
// per process (and one per test under Robolectric), shared by every instance and thread. Its rows are
// model objects: copyToRealm and insert store copies made through the model's realmGet$/realmSet$
// accessors, queries hand out the stored objects themselves, so realmSet$ on one changes its row.
// Writes reach the rows at once; commitTransaction publishes them: live results re-run their query
// and change listeners run on the main looper. Nothing is kept on disk and nothing is rolled back.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Realm {

    /** The application whose rows these are: another application (a new process) starts empty. */
    private static Context sApplication;
    static final List<RealmObject> sRows = new ArrayList<>();
    /** Results that have change listeners. */
    private static final List<RealmResults<?>> sListened = new ArrayList<>();
    /** Each row with its values, as published by the last commit that changed something. */
    private static Object[] sPublished = new Object[0];
    /** Counts the commits that changed something: results re-run their query when it moves. */
    static int sVersion;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext();
        if (application != sApplication) {
            sApplication = application;
            sRows.clear();
            sListened.clear();
            sPublished = new Object[0];
            sVersion++;
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    /** Nothing to open: writes reach the rows at once and commitTransaction publishes them. */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        List<RealmResults<?>> listened;
        synchronized (Realm.class) {
            Object[] state = new Object[sRows.size()];
            for (int i = 0; i < state.length; i++) {
                RealmObject row = sRows.get(i);
                List<Object> values = new ArrayList<>();
                values.add(row);
                for (Method getter : getters(row.getClass())) {
                    values.add(invoke(getter, row));
                }
                state[i] = values.toArray();
            }
            if (Arrays.deepEquals(state, sPublished)) {
                return;
            }
            sPublished = state;
            sVersion++;
            listened = new ArrayList<>(sListened);
        }
        post(() -> {
            for (RealmResults<?> results : listened) {
                results.notifyListeners();
            }
        });
    }

    /** Ends a failed transaction; its writes stay, since nothing is rolled back (see the top). */
    public void cancelTransaction() {
    }

    /** Stores a copy of object and returns the stored copy. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        Class<? extends RealmObject> type = object.getClass();
        try {
            E copy = (E) type.getDeclaredConstructor().newInstance();
            for (Method getter : getters(type)) {
                type.getMethod("realmSet$" + getter.getName().substring(9), getter.getReturnType())
                        .invoke(copy, getter.invoke(object));
            }
            synchronized (Realm.class) {
                sRows.add(copy);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type + " cannot be stored", e);
        }
    }

    public void insert(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            copyToRealm(object);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    /** Drops the change listeners of the results that this instance gave. */
    public void close() {
        synchronized (Realm.class) {
            sListened.removeIf(results -> results.mQuery.mRealm == this);
        }
    }

    static synchronized void delete(RealmObject row) {
        if (!sRows.removeIf(stored -> stored == row)) {
            throw new IllegalStateException("Not a stored object: " + row);
        }
    }

    static synchronized void listen(RealmResults<?> results) {
        for (RealmResults<?> listened : sListened) {
            if (listened == results) {
                return;
            }
        }
        sListened.add(results);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The value of a row's field, read through its realmGet$ accessor. */
    static Object value(RealmObject row, String field) {
        try {
            return invoke(row.getClass().getMethod("realmGet$" + field), row);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(row.getClass() + " has no field " + field, e);
        }
    }

    private static Iterable<Method> getters(Class<?> type) {
        Map<String, Method> getters = new TreeMap<>();
        for (Method method : type.getMethods()) {
            if (method.getName().startsWith("realmGet$")) {
                getters.put(method.getName(), method);
            }
        }
        return getters.values();
    }

    private static Object invoke(Method getter, Object row) {
        try {
            return getter.invoke(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
