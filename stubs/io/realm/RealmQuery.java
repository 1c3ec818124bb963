// Stand-in for Realm's RealmQuery (io.realm): part of a local in-memory replacement of the Realm
// database (see Realm.java). A field is named as the code names it and read through the model's
// realmGet$<field>() accessor. equalTo compares numbers by value: an int matches a long field.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    final Realm mRealm;
    private final Class<E> mType;
    private final List<Predicate<RealmObject>> mConditions = new ArrayList<>();
    private Comparator<E> mOrder;

    RealmQuery(Realm realm, Class<E> type) {
        mRealm = realm;
        mType = type;
    }

    public RealmQuery<E> equalTo(String field, long value) {
        return where(field, stored -> ((Number) stored).longValue() == value);
    }

    public RealmQuery<E> contains(String field, String value) {
        return where(field, stored -> stored != null && ((String) stored).contains(value));
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /** The first match, or null. */
    public E findFirst() {
        List<E> rows = find();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Live results whose listeners also run once from the main looper, as the first load. */
    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = findAll();
        Realm.post(results::notifyListeners);
        return results;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSortedAsync(String field, Sort sort) {
        Comparator<E> ascending = (a, b) -> ((Comparable) Realm.value(a, field)).compareTo(Realm.value(b, field));
        mOrder = sort == Sort.DESCENDING ? ascending.reversed() : ascending;
        return findAllAsync();
    }

    /** The stored rows of this type that meet every condition, in store order unless sorted. */
    List<E> find() {
        List<E> rows = new ArrayList<>();
        synchronized (Realm.class) {
            for (RealmObject row : Realm.sRows) {
                if (row.getClass() == mType && mConditions.stream().allMatch(condition -> condition.test(row))) {
                    rows.add(mType.cast(row));
                }
            }
        }
        if (mOrder != null) {
            rows.sort(mOrder);
        }
        return rows;
    }

    private RealmQuery<E> where(String field, Predicate<Object> test) {
        mConditions.add(row -> test.test(Realm.value(row, field)));
        return this;
    }
}
