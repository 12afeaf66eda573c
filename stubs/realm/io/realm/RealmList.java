// Stand-in for Realm Java's RealmList (io.realm.RealmList): an in-memory store for the JVM.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
