/*
 * Implements MessageRepository on the default Realm database, opening an instance for each call
 * and closing it with use. Reads pass results through copyFromRealm, so the returned Message
 * objects are unmanaged copies detached from the closed instance. postMessage assigns the next id
 * inside an asynchronous transaction and reports the result through the Observable's callbacks.
 * deleteMessage runs a synchronous transaction. The PDF and image operations throw as soon as they
 * are called.
 */
package de.solritor.hallo_oma.core.repository

import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.core.model.Message
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.realm.Realm

class RealmMessageRepository : MessageRepository {
    override fun retrieveMessages(): Single<List<Message>> {
        // The query runs when the method is called, not on subscription, and Single.just only
        // wraps the list that is already loaded; an empty table yields an empty list.
        return Realm.getDefaultInstance().use {
            Single.just(it.copyFromRealm(it.where(Message::class.java).findAll()))
        }
    }

    override fun retrieveMessageById(id: Int): Single<Message> {
        return Realm.getDefaultInstance().use {
            val message = it.where(Message::class.java).equalTo("id", id).findFirst()
            if (message != null) {
                Single.just(it.copyFromRealm(message))
            } else {
                // A missing id is reported as Single.error with a NullPointerException instead of
                // an empty result, so subscribers must handle onError.
                Single.error(NullPointerException("Couldn't find message for id $id"))
            }
        }
    }

    override fun postMessage(message: Message): Observable<Message> {
        return Observable.create { emitter ->
            Realm.getDefaultInstance().use {
                it.executeTransactionAsync({ asyncRealm ->
                    val maxId = asyncRealm.where(Message::class.java).max("id")?.toInt() ?: 0
                    // The caller's Message instance is changed in place, so the object emitted on
                    // success carries the assigned id.
                    message.id = maxId + 1
                    asyncRealm.insert(message)
                }, {
                    // This runs only after the transaction commits; a failure goes to onError
                    // instead, so subscribers see either next plus complete or a single error.
                    emitter.onNext(message)
                    emitter.onComplete()
                }, { exception ->
                    emitter.onError(exception)
                })
            }
        }
    }

    override fun deleteMessage(id: Int): Completable {
        return Completable.create { emitter ->
            Realm.getDefaultInstance().use {
                it.executeTransaction { realm ->
                    try {
                        // When no message has this id, the ?. skips the deletion and the
                        // Completable still completes.
                        realm.where(Message::class.java).equalTo("id", id).findFirst()
                            ?.deleteFromRealm()
                        emitter.onComplete()
                    } catch (exception: Exception) {
                        emitter.onError(exception)
                    }
                }
            }
        }
    }

    override fun generatePDF(messageId: Int): Completable {
        // The exception is thrown directly from the call and is never delivered through a
        // Completable, so callers must not use this operation with the Realm implementation.
        throw RuntimeException("Not supported for Realm implementation")
    }

    override fun postImage(messageId: Int, image: Image): Completable {
        throw RuntimeException("Not supported for realm implementation")
    }

    override fun uploadImagesAndGeneratePDF(message: Message): Completable {
        throw RuntimeException("Not supported for realm implementation")
    }
}
