/*
 * Fills one message row: the creation time text comes from a format resource given the message's
 * date and then its time, and the title is the message subject.
 */
package de.solritor.hallo_oma.feature.messages.adapter

import androidx.recyclerview.widget.RecyclerView

import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.databinding.ListItemMessageBinding

class MessageViewHolder(private val binding: ListItemMessageBinding) : RecyclerView.ViewHolder(binding.root){

  fun bind(message: Message) {
    binding.creationTimeTextView.text = itemView.context.getString(
        R.string.message_creation_time,
        message.dateCreated,
        message.timeCreated,
      )

    binding.titleTextView.text = message.subject
  }

}
