/*
 * Declares the message operations the app relies on. Lookups return Single, and uploads, deletes
 * and PDF generation return Completable.
 */
package de.solritor.hallo_oma.core.repository

import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.core.model.Message
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface MessageRepository {
    fun retrieveMessages(): Single<List<Message>>
    fun retrieveMessageById(id: Int): Single<Message>
    fun deleteMessage(id: Int): Completable
    /**
     * Unlike the other operations, posting returns an Observable, so callers receive the stored
     * message as a stream emission.
     */
    fun postMessage(message: Message): Observable<Message>
    fun postImage(messageId: Int, image: Image): Completable
    fun uploadImagesAndGeneratePDF(message: Message) : Completable
    fun generatePDF(messageId: Int): Completable
}
