/*
 * Implements MessageRepository on top of REST service interfaces built from the shared
 * ApiConstants client. Each call reads ApiConstants.authToken first. If that read throws
 * NotAuthorizedException, the exception comes back as an error stream of the method's return type
 * and no request is sent. API models are converted to core Message objects.
 * uploadImagesAndGeneratePDF chains postImage for every image and then generatePDF.
 */
package de.solritor.hallo_oma.core.repository

import de.solritor.hallo_oma.api.network.api.ImageApi
import de.solritor.hallo_oma.api.network.api.MessageApi
import de.solritor.hallo_oma.api.network.api.PdfApi
import de.solritor.hallo_oma.api.network.model.Message as ApiMessage
import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.core.util.exception.ApiException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class ApiMessageRepository : MessageRepository {

    /**
     * The three services are created once per repository instance and reused for every call.
     */
    private val messageApi = ApiConstants.apiClient.createService(MessageApi::class.java)
    private val pdfApi = ApiConstants.apiClient.createService(PdfApi::class.java)
    private val imageApi = ApiConstants.apiClient.createService(ImageApi::class.java)

    override fun retrieveMessages(): Single<List<Message>> {
        // A val assigned inside try lets the catch branch return early, before any request is
        // built.
        val authToken: String
        try {
            authToken = ApiConstants.authToken
        } catch (notAuthorizedException: ApiException.NotAuthorizedException) {
            return Single.error(notAuthorizedException)
        }
        // The range arguments are fixed, so every call asks the service for the same range.
        val maxPerRangeParam = 100
        val afterIdParam = 0
        // Single.fromObservable fails with NoSuchElementException if the observable completes
        // empty, and with IllegalArgumentException if it emits more than one item. A null messages
        // list maps to an empty list.
        return Single.fromObservable(messageApi.messagesIndex(authToken, maxPerRangeParam, afterIdParam))
            .map { response -> response.messages?.map { Message.fromApiModel(it) }.orEmpty() }
    }

    override fun retrieveMessageById(id: Int): Single<Message> {
        val authToken: String
        try {
            authToken = ApiConstants.authToken
        } catch (notAuthorizedException: ApiException.NotAuthorizedException) {
            return Single.error(notAuthorizedException)
        }

        // A null message in the response is converted from a default ApiMessage instead of
        // failing.
        return Single.fromObservable(messageApi.messagesShow(authToken, id))
            .map { response -> Message.fromApiModel(response.messages ?: ApiMessage()) }
    }

    override fun deleteMessage(id: Int): Completable {
        val authToken: String
        try {
            authToken = ApiConstants.authToken
        } catch (notAuthorizedException: ApiException.NotAuthorizedException) {
            return Completable.error(notAuthorizedException)
        }

        return messageApi.messagesDelete(authToken, id)
    }

    override fun postMessage(message: Message): Observable<Message> {
        val authToken: String
        try {
            authToken = ApiConstants.authToken
        } catch (notAuthorizedException: ApiException.NotAuthorizedException) {
            return Observable.error(notAuthorizedException)
        }
        val requestApiMessage = message.toApiModel()
        return messageApi.messagesStore(authToken, requestApiMessage)
            .map { response -> Message.fromApiModel(response.messages ?: ApiMessage()) }
    }

    override fun postImage(messageId: Int, image: Image): Completable {
        val authToken: String
        try {
            authToken = ApiConstants.authToken
        } catch (notAuthorizedException: ApiException.NotAuthorizedException) {
            return Completable.error(notAuthorizedException)
        }

        // ignoreElements drops the response body, so callers only learn whether the upload
        // finished or failed.
        return imageApi.imagesStore(authToken, messageId, image.orderNumber, image.getMultipartImage()).ignoreElements()
    }

    /**
     * The images collection is emitted as one item and flattened. flatMapCompletable may run all
     * uploads at once, with no ordering between them. andThen subscribes to the PDF request only
     * after every upload completes, and one failed upload skips it. With no images, the PDF step
     * starts right away. generatePDF itself is called while the chain is built, so its token is
     * read before any upload.
     */
    override fun uploadImagesAndGeneratePDF(message: Message): Completable {

        // post all pictures and generate the pdf message afterwards
        return Observable.fromArray(message.images).flatMapIterable { images -> images }
            .flatMapCompletable { image -> postImage(message.id, image) }
            .andThen(generatePDF(message.id))
    }

    override fun generatePDF(messageId: Int): Completable {
        val authToken: String
        try {
            authToken = ApiConstants.authToken
        } catch (notAuthorizedException: ApiException.NotAuthorizedException) {
            return Completable.error(notAuthorizedException)
        }

        return pdfApi.pdfsGenerateForMessage(authToken, messageId).ignoreElements()
    }
}
