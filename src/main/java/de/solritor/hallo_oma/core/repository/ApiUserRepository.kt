/*
 * Reads and updates user settings and loads single residences through the user-settings and
 * residence services. Each method reads ApiConstants.authToken first and turns a
 * NotAuthorizedException into a failed Single without sending a request. Each request is wrapped
 * with Single.fromObservable, so it fails unless exactly one response arrives. A null payload is
 * converted from a default API model instead of raising an error.
 */
package de.solritor.hallo_oma.core.repository

import de.solritor.hallo_oma.api.network.api.ResidenceApi
import de.solritor.hallo_oma.api.network.api.UserSettingsApi
import de.solritor.hallo_oma.api.network.model.Residence as ApiResidence
import de.solritor.hallo_oma.api.network.model.UserSettings as ApiUserSettings
import de.solritor.hallo_oma.core.model.Residence
import de.solritor.hallo_oma.core.model.UserSettings
import de.solritor.hallo_oma.core.util.exception.ApiException
import io.reactivex.rxjava3.core.Single

class ApiUserRepository : UserRepository {

    private val userSettingsApi = ApiConstants.apiClient.createService(UserSettingsApi::class.java)
    private val residenceApi = ApiConstants.apiClient.createService(ResidenceApi::class.java)

    override fun retrieveUserSettings(userId: Int): Single<UserSettings> {
        val authToken: String
        try {
            authToken = ApiConstants.authToken
        } catch (notAuthorizedException: ApiException.NotAuthorizedException) {
            return Single.error(notAuthorizedException)
        }

        // The request carries only the token, so the result depends on the token and not on the
        // argument.
        return Single.fromObservable(userSettingsApi.userSettingsMineShow(authToken))
            .map { response -> UserSettings(response.userSettings ?: ApiUserSettings()) }
    }

    override fun updateUserSettings(settings: UserSettings): Single<UserSettings> {
        val authToken: String
        try {
            authToken = ApiConstants.authToken
        } catch (notAuthorizedException: ApiException.NotAuthorizedException) {
            return Single.error(notAuthorizedException)
        }

        // The settings id selects the record and toApiModel supplies the body. The returned Single
        // carries the service's copy of the settings, not the object passed in.
        return Single.fromObservable(userSettingsApi.userSettingsUpdate(authToken, settings.id, settings.toApiModel()))
            .map { response -> UserSettings(response.userSettings ?: ApiUserSettings()) }
    }

    override fun retrieveResidenceById(id: Int): Single<Residence> {
        val authToken: String
        try {
            authToken = ApiConstants.authToken
        } catch (notAuthorizedException: ApiException.NotAuthorizedException) {
            return Single.error(notAuthorizedException)
        }
        // A response without a residence yields a Residence built from an empty ApiResidence.
        return Single.fromObservable(residenceApi.residencesShow(authToken, id)).map { response ->
            Residence(
                response.residences ?: ApiResidence()
            )
        }
    }

}
