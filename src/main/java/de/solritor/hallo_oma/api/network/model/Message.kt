/*
 * Message model sent by messagesStore and read from replies; createdAt is parsed with ApiClient's
 * ISO-8601 date adapter.
 */
package de.solritor.hallo_oma.api.network.model

import java.time.OffsetDateTime

class Message {
    var id: Int? = null
    var createdAt: OffsetDateTime? = null
    var subject: String? = null
    var text: String? = null
    var recipientName: String? = null
    var residence: Residence? = null
    var images: List<Image>? = null
}
