/*
 * Declares one authorized DELETE on api/users with no id, whose result is only success or failure.
 */
package de.solritor.hallo_oma.api.network.api

import io.reactivex.rxjava3.core.Completable
import retrofit2.http.DELETE
import retrofit2.http.Header

interface UserApi {
    @DELETE("api/users")
    fun usersDelete(@Header("Authorization") authorization: String): Completable
}
