// Stand-in for Realm Java's RealmConfiguration (io.realm.RealmConfiguration): an in-memory store for the JVM.
package io.realm;

public class RealmConfiguration {

    /** Each name has its own store. */
    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {

        private String name = "default.realm";

        public Builder name(String filename) {
            name = filename;
            return this;
        }

        /**
         * A store lives only as long as the process, so no schema ever needs migrating.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
