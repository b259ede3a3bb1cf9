/*
 * Stores a message as a Realm object keyed by id. It is converted from the API model on load, and
 * back to an API model holding only subject and text. Creation time is kept as epoch milliseconds
 * and formatted on each read in the default locale.
 */
package de.solritor.hallo_oma.core.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import de.solritor.hallo_oma.api.network.model.Message as ApiMessage

open class Message(
        @PrimaryKey var id: Int = 0,
        var createdAt: Long = Date().time,
        var subject: String = "",
        var text: String = "",
        var recipientName: String = "",
        var residenceName: String = "",
        var images: RealmList<Image> = RealmList()
) : RealmObject() {

    companion object {
        fun fromApiModel(apiModel: ApiMessage): Message {
            return Message().apply {
                id = apiModel.id ?: 0
                // A missing server timestamp falls back to the current time rather than 0.
                createdAt = apiModel.createdAt?.toInstant()?.toEpochMilli() ?: Date().time
                subject = apiModel.subject ?: ""
                text = apiModel.text ?: ""
                recipientName = apiModel.recipientName ?: ""
                residenceName = apiModel.residence?.name ?: ""
                // Each API image becomes an Image holding only a download URI.
                images.addAll(apiModel.images.orEmpty().map { Image(it) })
            }
        }
    }

    fun toApiModel(): ApiMessage {
        return ApiMessage().also {
            it.subject = subject
            it.text = text
        }
    }

    val dateCreated: String
        get() = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(createdAt))

    val timeCreated: String
        get() = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(createdAt))
}
