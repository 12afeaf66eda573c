// Stand-in for Realm Java's RealmObjectProxy (io.realm.internal.RealmObjectProxy): an in-memory store for the JVM.
package io.realm.internal;

/**
 * The store keeps plain model objects, so no object implements this; the models only test for it.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
