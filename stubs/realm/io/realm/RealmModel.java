// Stand-in for Realm Java's RealmModel (io.realm.RealmModel): an in-memory store for the JVM.
package io.realm;

public interface RealmModel {
}
