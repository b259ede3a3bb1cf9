/*
 * Gson body with three nullable fields; Gson leaves the null ones out when serializing.
 */
package de.solritor.hallo_oma.api.network.model

/** Registration request. */
class InlineObject {
    var email: String? = null
    var password: String? = null
    var phone: String? = null
}
