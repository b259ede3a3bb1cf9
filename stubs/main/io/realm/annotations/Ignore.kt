// Stand-in for Realm Java's @Ignore: Realm's native library cannot run on the JVM under
// Robolectric; the in-memory store does not store fields marked with it.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Ignore
