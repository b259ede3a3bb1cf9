// Stand-in for Realm Java's RealmQuery: Realm's native library cannot run on the JVM under
// Robolectric; filters the in-memory store by field values read through reflection.
package io.realm

/** Results are the managed (stored) objects; copy them with Realm.copyFromRealm to detach them. */
class RealmQuery<E : RealmObject> internal constructor(private val clazz: Class<E>) {

    private val conditions = mutableListOf<(Any) -> Boolean>()

    fun equalTo(fieldName: String, value: Int?): RealmQuery<E> {
        val field = Realm.storedField(clazz, fieldName)
        conditions += { field.get(it) == value }
        return this
    }

    /**
     * Returns a snapshot List, unlike Realm, whose RealmResults stay live.
     */
    fun findAll(): List<E> = synchronized(Realm.store) {
        Realm.store[clazz].orEmpty()
            .filter { obj -> conditions.all { it(obj) } }
            .map { clazz.cast(it) }
    }

    fun findFirst(): E? = findAll().firstOrNull()

    /** The largest value of a numeric field among the matches, or null when nothing matches. */
    fun max(fieldName: String): Number? {
        val field = Realm.storedField(clazz, fieldName)
        return findAll().mapNotNull { field.get(it) as Number? }.maxByOrNull { it.toDouble() }
    }
}
