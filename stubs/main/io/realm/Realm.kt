// Stand-in for Realm Java: Realm's native library cannot run on the JVM under Robolectric; an
// in-memory, process-wide store with only the members this app calls.
package io.realm

import android.content.Context
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.io.Closeable
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * A handle on the store. Stored objects are deep copies of what was inserted; fields marked
 * [Ignore] are not stored, so they hold their defaults in stored objects and in their copies.
 * Transactions run synchronously while holding the store's lock.
 */
class Realm private constructor(val configuration: RealmConfiguration) : Closeable {

    fun interface Transaction {
        fun execute(realm: Realm)

        fun interface OnSuccess {
            fun onSuccess()
        }

        fun interface OnError {
            fun onError(error: Throwable)
        }
    }

    private var closed = false

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> {
        checkOpen()
        return RealmQuery(clazz)
    }

    /** Stores a deep copy; an object with the same primary key value is replaced. */
    fun <E : RealmObject> insert(obj: E) {
        // Unlike Realm, which requires an open write transaction for insert, this stub accepts a
        // call outside one.
        checkOpen()
        synchronized(store) {
            val copy = copyObject(obj)
            val table = store.getOrPut(obj.javaClass) { mutableListOf() }
            // Realm's insert throws on a primary key already stored; this stub replaces that row
            // instead.
            primaryKeyField(obj.javaClass)?.let { key ->
                table.removeAll { key.get(it) == key.get(copy) }
            }
            table.add(copy)
        }
    }

    /** Returns a detached deep copy; changing it does not change the store. */
    fun <E : RealmObject> copyFromRealm(obj: E): E {
        checkOpen()
        return synchronized(store) { copyObject(obj) }
    }

    fun <E : RealmObject> copyFromRealm(objects: Iterable<E>): List<E> {
        checkOpen()
        return synchronized(store) { objects.map { copyObject(it) } }
    }

    fun executeTransaction(transaction: Transaction) {
        checkOpen()
        synchronized(store) { transaction.execute(this) }
    }

    /** Runs the transaction at once on the calling thread, then reports the outcome. */
    fun executeTransactionAsync(
        transaction: Transaction,
        onSuccess: Transaction.OnSuccess,
        onError: Transaction.OnError
    ) {
        try {
            executeTransaction(transaction)
        } catch (error: Throwable) {
            onError.onError(error)
            return
        }
        onSuccess.onSuccess()
    }

    override fun close() {
        closed = true
    }

    private fun checkOpen() = check(!closed) { "This Realm instance has already been closed." }

    companion object {
        /** Stored (managed) objects per model class; also the lock for every read and write. */
        internal val store = mutableMapOf<Class<*>, MutableList<RealmObject>>()

        @Volatile
        private var initialized = false

        @Volatile
        private var defaultConfiguration: RealmConfiguration? = null

        /** Starts with an empty store, as each app process (and Robolectric test) gets its own. */
        @JvmStatic
        fun init(context: Context) {
            synchronized(store) {
                store.clear()
                initialized = true
            }
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance(): Realm {
            check(initialized) { "Call Realm.init(Context) before using Realm." }
            return Realm(defaultConfiguration ?: RealmConfiguration.Builder().build())
        }

        internal fun <E : RealmObject> copyObject(source: E): E {
            val copy = source.javaClass.getDeclaredConstructor().apply { isAccessible = true }
                .newInstance()
            storedFields(source.javaClass).forEach { it.set(copy, copyValue(it.get(source))) }
            return copy
        }

        private fun copyValue(value: Any?): Any? = when (value) {
            is RealmObject -> copyObject(value)
            is RealmList<*> -> RealmList<Any?>().apply { value.forEach { add(copyValue(it)) } }
            is ByteArray -> value.copyOf()
            else -> value
        }

        /** Instance fields declared by the model class and its superclasses, minus [Ignore]. */
        private fun storedFields(clazz: Class<*>): List<Field> =
            generateSequence(clazz) { it.superclass }
                .takeWhile { it != RealmObject::class.java && it != Any::class.java }
                .flatMap { it.declaredFields.asSequence() }
                .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }
                .filter { !it.isAnnotationPresent(Ignore::class.java) }
                .onEach { it.isAccessible = true }
                .toList()

        internal fun storedField(clazz: Class<*>, name: String): Field =
            storedFields(clazz).firstOrNull { it.name == name }
                ?: throw IllegalArgumentException("No field '$name' in ${clazz.simpleName}")

        private fun primaryKeyField(clazz: Class<*>): Field? =
            storedFields(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
    }
}
