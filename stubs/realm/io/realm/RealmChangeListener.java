// Stand-in for Realm Java's RealmChangeListener (io.realm.RealmChangeListener): an in-memory store for the JVM.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
