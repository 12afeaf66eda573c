// Stand-in for Realm Java's RealmObject (io.realm.RealmObject): an in-memory store for the JVM.
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {

    /** The store holding this object, or null while it is unmanaged. */
    transient Realm.Store realm$store;
    /** Set when the object is deleted from its store. */
    transient boolean realm$removed;

    public final boolean isValid() {
        return realm$store == null || !realm$removed;
    }

    public final boolean isManaged() {
        return realm$store != null;
    }

    public final void deleteFromRealm() {
        if (realm$store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realm$store.checkWrite();
        realm$store.remove(Collections.singletonList(this));
    }
}
