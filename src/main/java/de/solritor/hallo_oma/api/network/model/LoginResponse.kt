/*
 * Parsed reply; a missing accessToken or user key leaves that field null.
 */
package de.solritor.hallo_oma.api.network.model

class LoginResponse {
    var accessToken: String? = null
    var user: User? = null
}
