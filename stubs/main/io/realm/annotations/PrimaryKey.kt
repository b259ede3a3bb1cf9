// Stand-in for Realm Java's @PrimaryKey: Realm's native library cannot run on the JVM under
// Robolectric; the in-memory store replaces a stored object whose field has the same value.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
