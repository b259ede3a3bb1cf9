/*
 * Declares the upload of one image as a multipart POST for Retrofit.
 */
package de.solritor.hallo_oma.api.network.api

import io.reactivex.rxjava3.core.Observable
import okhttp3.MultipartBody
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ImageApi {
    /**
     * The image part has no name in its annotation, as Retrofit requires for a MultipartBody.Part,
     * which carries its own form name.
     */
    @Multipart
    @POST("api/images")
    fun imagesStore(
        @Header("Authorization") authorization: String,
        @Part("messageId") messageId: Int,
        @Part("orderNumber") orderNumber: Int,
        @Part image: MultipartBody.Part
    ): Observable<Unit>
}
