/*
 * Loads the residence list through ResidenceApi, passing the stored auth token and a fixed query.
 * A NotAuthorizedException from the token read is returned as a failed Single, and a null
 * residences field becomes an empty list.
 */
package de.solritor.hallo_oma.core.repository

import de.solritor.hallo_oma.api.network.api.ResidenceApi
import de.solritor.hallo_oma.core.model.Residence
import de.solritor.hallo_oma.core.util.exception.ApiException
import io.reactivex.rxjava3.core.Single

class ApiResidenceRepository : ResidenceRepository {

    private val residenceApi = ApiConstants.apiClient.createService(ResidenceApi::class.java)

    override fun retrieveResidences(): Single<List<Residence>> {
        val authToken: String
        try {
            authToken = ApiConstants.authToken
        } catch (notAuthorizedException: ApiException.NotAuthorizedException) {
            return Single.error(notAuthorizedException)
        }
        val query = ""
        // The call fails unless the observable emits exactly one response.
        return Single.fromObservable(residenceApi.residencesIndex(authToken, query))
            .map { response -> response.residences?.map { Residence(it) }.orEmpty() }
    }
}
