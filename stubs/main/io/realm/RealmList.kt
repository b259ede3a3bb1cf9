// Stand-in for Realm Java's RealmList: Realm's native library cannot run on the JVM under
// Robolectric; a plain list whose elements the in-memory store copies one by one.
package io.realm

/**
 * A plain ArrayList here; Realm's RealmList extends AbstractList instead.
 */
open class RealmList<E> : ArrayList<E>()
