/*
 * Declares one authorized POST whose path takes the message id, e.g. messageId 12 gives
 * api/pdfs/generate_for_message/12.
 */
package de.solritor.hallo_oma.api.network.api

import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface PdfApi {
    @POST("api/pdfs/generate_for_message/{messageId}")
    fun pdfsGenerateForMessage(@Header("Authorization") authorization: String, @Path("messageId") messageId: Int): Observable<Unit>
}
