// Stand-in for Realm Java's Sort (io.realm.Sort): an in-memory store for the JVM.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
