// Stand-in for Realm Java's RealmResults (io.realm.RealmResults): an in-memory store for the JVM.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A live result: it runs its query again after each committed transaction and then tells its
 * listeners what changed. As in Realm, a result made on a looper thread is refreshed on that thread;
 * one made on another thread, on the committing thread.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private volatile List<E> rows;
    /** The rows and their field values as the listeners last saw them. */
    private List<E> seen;
    private List<List<Object>> seenValues;
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final Looper looper = Looper.myLooper();

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
        rows = seen = query.run();
        seenValues = values(seen);
        realm.store.track(this);
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Iterates the rows as they are when it starts, as Realm's loops do. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(rows).iterator();
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public boolean deleteAllFromRealm() {
        realm.store.checkWrite();
        List<E> deleted = rows;
        realm.store.remove(deleted);
        rows = new ArrayList<>();
        return !deleted.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    /** Refreshes now on this result's own looper thread or on a thread without one, else posts it there. */
    void refreshOnItsThread() {
        if (looper == null || looper == Looper.myLooper()) {
            refresh();
        } else {
            new Handler(looper).post(this::refresh);
        }
    }

    @SuppressWarnings("unchecked")
    synchronized void refresh() {
        List<E> now = query.run();
        List<List<Object>> nowValues = values(now);
        OrderedCollectionChangeSet changeSet = OrderedCollectionChangeSet.between(seen, seenValues, now, nowValues);
        rows = seen = now;
        seenValues = nowValues;
        if (changeSet == null) {
            return;
        }
        for (Object listener : listeners) {
            if (listener instanceof RealmChangeListener) {
                ((RealmChangeListener<RealmResults<E>>) listener).onChange(this);
            } else {
                ((OrderedRealmCollectionChangeListener<RealmResults<E>>) listener).onChange(this, changeSet);
            }
        }
    }

    private static List<List<Object>> values(List<?> rows) {
        List<List<Object>> values = new ArrayList<>();
        for (Object row : rows) {
            values.add(Realm.values(row));
        }
        return values;
    }
}
