// Stand-in for Realm Java's RealmConfiguration: Realm's native library cannot run on the JVM under
// Robolectric; the builder only records the settings this app makes, the in-memory store ignores them.
package io.realm

class RealmConfiguration private constructor(
    val schemaVersion: Long,
    val allowQueriesOnUiThread: Boolean,
    val allowWritesOnUiThread: Boolean,
    val deleteRealmIfMigrationNeeded: Boolean
) {

    class Builder {
        private var schemaVersion = 0L
        private var allowQueriesOnUiThread = true
        private var allowWritesOnUiThread = true
        private var deleteRealmIfMigrationNeeded = false

        fun allowQueriesOnUiThread(allow: Boolean) = apply { allowQueriesOnUiThread = allow }

        fun allowWritesOnUiThread(allow: Boolean) = apply { allowWritesOnUiThread = allow }

        fun schemaVersion(version: Long) = apply { schemaVersion = version }

        fun deleteRealmIfMigrationNeeded() = apply { deleteRealmIfMigrationNeeded = true }

        fun build() = RealmConfiguration(
            schemaVersion,
            allowQueriesOnUiThread,
            allowWritesOnUiThread,
            deleteRealmIfMigrationNeeded
        )
    }
}
