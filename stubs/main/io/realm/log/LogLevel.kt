// Stand-in for Realm Java's LogLevel: Realm's native library cannot run on the JVM under
// Robolectric; only the level this app sets is named here.
package io.realm.log

object LogLevel {
    const val DEBUG = 3
}
