/*
 * Wraps the message list under the key messages, which stays null if the key is absent.
 */
package de.solritor.hallo_oma.api.network.model

class MessagesResponse {
    var messages: List<Message>? = null
}
