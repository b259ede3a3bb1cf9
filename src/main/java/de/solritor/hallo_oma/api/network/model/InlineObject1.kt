/*
 * Gson body whose field names, email and password, become the JSON keys exactly as written.
 */
package de.solritor.hallo_oma.api.network.model

/** Login request. */
class InlineObject1 {
    var email: String? = null
    var password: String? = null
}
