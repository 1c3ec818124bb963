// Stand-in for Realm's RealmResults (io.realm): part of a local in-memory replacement of the Realm
// database (see Realm.java). A read-only, live java.util.List of stored rows: it re-runs its query
// after each commit that changed the store (so it holds still inside a transaction), and its change
// listeners run on the main looper after each such commit.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    final RealmQuery<E> mQuery;
    private final List<RealmChangeListener<RealmResults<E>>> mListeners = new ArrayList<>();
    private List<E> mRows;
    private int mVersion;

    RealmResults(RealmQuery<E> query) {
        mQuery = query;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public void deleteAllFromRealm() {
        List<E> rows = rows();
        for (E row : rows) {
            row.deleteFromRealm();
        }
        rows.clear();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        mListeners.add(listener);
        Realm.listen(this);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        mListeners.remove(listener);
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(mListeners)) {
            listener.onChange(this);
        }
    }

    private List<E> rows() {
        synchronized (Realm.class) {
            if (mRows == null || mVersion != Realm.sVersion) {
                mRows = mQuery.find();
                mVersion = Realm.sVersion;
            }
            return mRows;
        }
    }
}
