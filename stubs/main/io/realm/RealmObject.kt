// Stand-in for Realm Java's RealmObject: Realm's native library cannot run on the JVM under
// Robolectric; the base class of the app's models, able to remove itself from the in-memory store.
package io.realm

open class RealmObject {

    /** Removes this managed object from the store; throws for an object that is not stored. */
    fun deleteFromRealm() {
        // No write transaction is needed here, whereas Realm throws outside one.
        val removed = synchronized(Realm.store) {
            Realm.store[javaClass]?.removeAll { it === this } ?: false
        }
        check(removed) { "Only objects found in Realm can be deleted from it." }
    }
}
