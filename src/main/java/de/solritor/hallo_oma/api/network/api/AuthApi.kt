/*
 * Declares the authentication endpoints for Retrofit: each method becomes a POST with the given
 * object as its body, and the returned Observable delivers the reply, or an error for a non-2xx
 * status.
 */
package de.solritor.hallo_oma.api.network.api

import de.solritor.hallo_oma.api.network.model.InlineObject
import de.solritor.hallo_oma.api.network.model.InlineObject1
import de.solritor.hallo_oma.api.network.model.InlineObject2
import de.solritor.hallo_oma.api.network.model.InlineObject3
import de.solritor.hallo_oma.api.network.model.LoginResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AuthApi {
    @POST("api/login")
    fun login(@Body body: InlineObject1): Observable<LoginResponse>

    @POST("api/register")
    fun register(@Body body: InlineObject): Observable<Unit>

    @POST("api/password/email")
    fun sendResetLink(@Body body: InlineObject2): Observable<Unit>

    /**
     * logout is the only call here that sends the Authorization header, and it has no body.
     */
    @POST("api/logout")
    fun logout(@Header("Authorization") authorization: String): Observable<Unit>

    @POST("api/password/reset")
    fun resetPassword(@Body body: InlineObject3): Observable<Unit>
}
