/*
 * Shows images as small thumbnails with no click handling. Each bind hands the Image to
 * SmallPhotoViewHolder, which chooses where to load it from.
 */
package de.solritor.hallo_oma.feature.messages.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.databinding.ListItemImageSmallBinding

class SmallPhotoListAdapter : ListAdapter<Image, SmallPhotoViewHolder>(ImageDiffUtil()) {

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): SmallPhotoViewHolder {
    val binding = ListItemImageSmallBinding.inflate(LayoutInflater.from(parent.context))
    return SmallPhotoViewHolder(binding)
  }

  override fun onBindViewHolder(holder: SmallPhotoViewHolder, position: Int) {
    // getItem reads from the list most recently given to submitList and diffed by ImageDiffUtil.
    val item = getItem(position)
    holder.bind(item)
  }

}
