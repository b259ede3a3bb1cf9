/*
 * Declares the residence lookups for Retrofit: a search by query string that returns a list
 * wrapper, and a fetch of one residence by id.
 */
package de.solritor.hallo_oma.api.network.api

import de.solritor.hallo_oma.api.network.model.ResidenceResponse
import de.solritor.hallo_oma.api.network.model.ResidencesResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface ResidenceApi {
    /**
     * query is a non-null String, so the query parameter is present on every search.
     */
    @GET("api/residences")
    fun residencesIndex(@Header("Authorization") authorization: String, @Query("query") query: String): Observable<ResidencesResponse>

    @GET("api/residences/{id}")
    fun residencesShow(@Header("Authorization") authorization: String, @Path("id") id: Int): Observable<ResidenceResponse>
}
