// Stand-in for Realm Java's RealmLog: Realm's native library cannot run on the JVM under
// Robolectric; the in-memory store logs nothing, so the level is only kept.
package io.realm.log

object RealmLog {
    @Volatile
    private var level = 0

    @JvmStatic
    fun setLevel(level: Int) {
        this.level = level
    }
}
