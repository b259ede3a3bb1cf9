/*
 * Shows the chosen images in a list and reports which one had its delete button tapped. The
 * adapter creates one PublishSubject and hands it to every PhotoViewHolder, which emits its bound
 * Image into it. Subscribers see these events through itemClickStream.
 */
package de.solritor.hallo_oma.feature.messages.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.databinding.ListItemImageBinding

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class PhotoListAdapter : ListAdapter<Image, PhotoViewHolder>(ImageDiffUtil()) {

  private val itemClickSubject = PublishSubject.create<Image>()
  val itemClickStream : Observable<Image> = itemClickSubject.hide()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
    val binding = ListItemImageBinding.inflate(LayoutInflater.from(parent.context))
    return PhotoViewHolder(binding, itemClickSubject)
  }

  override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
    val item = getItem(position)
    holder.bind(item)
  }

}
