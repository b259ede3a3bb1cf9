package de.solritor.hallo_oma.feature.messages.adapter

import androidx.recyclerview.widget.DiffUtil

import de.solritor.hallo_oma.core.model.Image

/**
 * Images are the same item when uri and bytes match (as in the step two removal), and unchanged when
 * their order number is too.
 */
class ImageDiffUtil : DiffUtil.ItemCallback<Image>() {

  /**
   * Byte arrays are compared by content; == on them would compare identity and never match two
   * copies.
   */
  override fun areItemsTheSame(oldItem: Image, newItem: Image): Boolean =
    oldItem.uri == newItem.uri && oldItem.data.contentEquals(newItem.data)

  /**
   * Only the order number can differ for the same item, so a reorder shows as a change, not a
   * move.
   */
  override fun areContentsTheSame(oldItem: Image, newItem: Image): Boolean =
    areItemsTheSame(oldItem, newItem) && oldItem.orderNumber == newItem.orderNumber

}
