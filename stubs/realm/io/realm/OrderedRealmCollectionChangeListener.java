// Stand-in for Realm Java's OrderedRealmCollectionChangeListener (io.realm.OrderedRealmCollectionChangeListener): an in-memory store for the JVM.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
