/*
 * Wraps a single Message under the JSON key messages.
 */
package de.solritor.hallo_oma.api.network.model

class MessageResponse {
    var messages: Message? = null
}
