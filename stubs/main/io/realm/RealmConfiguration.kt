// Stand-in for Realm Java's RealmConfiguration: Realm's native library cannot run on the JVM under
// Robolectric; the builder takes the settings this app makes, which the in-memory store has no use for.
package io.realm

class RealmConfiguration private constructor() {

    class Builder {
        /**
         * Every setting is ignored and build() gives an empty configuration, while Realm's builder
         * keeps each setting and applies it.
         */
        fun allowQueriesOnUiThread(allow: Boolean) = this

        fun allowWritesOnUiThread(allow: Boolean) = this

        fun schemaVersion(version: Long) = this

        fun deleteRealmIfMigrationNeeded() = this

        fun build() = RealmConfiguration()
    }
}
