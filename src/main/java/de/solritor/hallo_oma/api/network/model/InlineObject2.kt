package de.solritor.hallo_oma.api.network.model

/** Password-reset link request. */
class InlineObject2 {
    /**
     * With email null the body is sent as an empty JSON object.
     */
    var email: String? = null
}
