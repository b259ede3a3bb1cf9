package de.solritor.hallo_oma.feature.messages.adapter

import androidx.recyclerview.widget.DiffUtil

import de.solritor.hallo_oma.core.model.Message

/**
 * Messages are the same item when their ids match, and unchanged when subject, text and time are too.
 */
class MessageDiffUtil : DiffUtil.ItemCallback<Message>() {

  /**
   * Only the id decides identity, so an edited subject keeps the row and only rebinds it.
   */
  override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean =
    oldItem.id == newItem.id

  /**
   * Images are not compared here.
   */
  override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean =
    oldItem.subject == newItem.subject && oldItem.text == newItem.text && oldItem.createdAt == newItem.createdAt

}
