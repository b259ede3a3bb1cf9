/*
 * Declares reading settings from the fixed path api/user_settings/mine and replacing settings by
 * id, both authorized and both answered with a UserSettingsResponse.
 */
package de.solritor.hallo_oma.api.network.api

import de.solritor.hallo_oma.api.network.model.UserSettings
import de.solritor.hallo_oma.api.network.model.UserSettingsResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

interface UserSettingsApi {
    @GET("api/user_settings/mine")
    fun userSettingsMineShow(@Header("Authorization") authorization: String): Observable<UserSettingsResponse>

    /**
     * The id in the path and any id inside the body are sent independently, and nothing here keeps
     * them equal.
     */
    @PUT("api/user_settings/{id}")
    fun userSettingsUpdate(
        @Header("Authorization") authorization: String,
        @Path("id") id: Int,
        @Body settings: UserSettings
    ): Observable<UserSettingsResponse>
}
