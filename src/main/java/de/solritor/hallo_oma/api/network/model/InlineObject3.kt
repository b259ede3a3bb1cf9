package de.solritor.hallo_oma.api.network.model

/** New password with the mailed reset token. */
class InlineObject3 {
    /**
     * Any of the three fields left null is omitted from the body.
     */
    var email: String? = null
    var token: String? = null
    var password: String? = null
}
