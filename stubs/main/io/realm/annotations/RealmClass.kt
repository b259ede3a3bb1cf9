// Stand-in for Realm Java's @RealmClass: Realm's native library cannot run on the JVM under
// Robolectric; kept for the models' declarations, the in-memory store copies embedded objects
// together with their parent.
package io.realm.annotations

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RealmClass(val embedded: Boolean = false)
