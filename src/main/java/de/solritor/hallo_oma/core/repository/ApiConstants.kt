/*
 * Holds one shared API client, download URLs built from its base URL, and the bearer token that
 * authorized calls send.
 */
package de.solritor.hallo_oma.core.repository

import de.solritor.hallo_oma.api.network.ApiClient
import de.solritor.hallo_oma.core.util.exception.ApiException

object ApiConstants {
    val apiClient = ApiClient()
    val PDF_DOWNLOAD_URL: String = apiClient.baseUrl + "api/pdfs/download_for_message/"
    val IMAGE_DOWNLOAD_URL: String = apiClient.baseUrl + "api/images/"

    private var bearerToken: String = ""

    /**
     * The setter stores the value with a Bearer prefix. The getter throws NotAuthorizedException
     * until the token has been set once.
     */
    var authToken: String
        set(value) {
            bearerToken = "Bearer $value"
        }
        get() {
            if (bearerToken.isEmpty()) throw ApiException.NotAuthorizedException("Token may not be empty")
            return bearerToken
        }
}
