/*
 * Declares the message endpoints for Retrofit: listing, fetching, deleting and storing, each
 * sending the given Authorization header.
 */
package de.solritor.hallo_oma.api.network.api

import de.solritor.hallo_oma.api.network.model.Message
import de.solritor.hallo_oma.api.network.model.MessageResponse
import de.solritor.hallo_oma.api.network.model.MessagesResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MessageApi {
    /**
     * Both query values are non-null Ints, so every request carries them, e.g. maxPerRange 20 and
     * afterId 0 give api/messages?maxPerRange=20&afterId=0.
     */
    @GET("api/messages")
    fun messagesIndex(
        @Header("Authorization") authorization: String,
        @Query("maxPerRange") maxPerRange: Int,
        @Query("afterId") afterId: Int
    ): Observable<MessagesResponse>

    @GET("api/messages/{id}")
    fun messagesShow(@Header("Authorization") authorization: String, @Path("id") id: Int): Observable<MessageResponse>

    /**
     * Returns a Completable, so only success or failure reaches the caller and no response body is
     * read into a model.
     */
    @DELETE("api/messages/{id}")
    fun messagesDelete(@Header("Authorization") authorization: String, @Path("id") id: Int): Completable

    @POST("api/messages")
    fun messagesStore(@Header("Authorization") authorization: String, @Body message: Message): Observable<MessageResponse>
}
