/*
 * Binds messages to list rows and turns taps on rows into two Rx streams of Message. The view
 * holder fills the row, while this adapter wires the row's click handlers to subjects, whose
 * events reach subscribers of the exposed Observables.
 */
package de.solritor.hallo_oma.feature.messages.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.databinding.ListItemMessageBinding

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class MessageListAdapter : ListAdapter<Message, MessageViewHolder>(MessageDiffUtil()) {

  private val itemLongClickSubject = PublishSubject.create<Message>()
  /**
   * hide() stops subscribers from casting back and emitting. Being a PublishSubject, it delivers
   * only the taps made after subscribing.
   */
  val itemLongClickStream : Observable<Message> = itemLongClickSubject.hide()

  private val itemClickSubject = PublishSubject.create<Message>()
  val itemClickStream : Observable<Message> = itemClickSubject.hide()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
    val binding = ListItemMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return MessageViewHolder(binding)
  }

  override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
    val item = getItem(position)
    holder.bind(item)

    // The listeners are set again on every bind so that a reused row captures its current item.
    // Returning true consumes the long press, so no click follows it.
    holder.itemView.setOnLongClickListener {
      itemLongClickSubject.onNext(item)
      true
    }

    holder.itemView.setOnClickListener {
      itemClickSubject.onNext(item)
    }
  }

}
