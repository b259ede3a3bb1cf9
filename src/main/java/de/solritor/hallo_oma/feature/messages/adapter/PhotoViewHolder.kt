/*
 * Shows one image with Glide and sends it to the shared subject when its delete button is pressed.
 */
package de.solritor.hallo_oma.feature.messages.adapter

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.databinding.ListItemImageBinding

import io.reactivex.rxjava3.subjects.PublishSubject

class PhotoViewHolder(private val binding: ListItemImageBinding, private val selectionSubject: PublishSubject<Image>)
  : RecyclerView.ViewHolder(binding.root){

  fun bind(image: Image){

    // Nothing goes into Glide's disk cache, so each bind reloads from the uri. The same drawable
    // shows while loading and on failure.
    Glide.with(itemView)
      .load(image.uri)
      .diskCacheStrategy(DiskCacheStrategy.NONE)
      .placeholder(R.drawable.platzhalter_fotoauswahl_large)
      .error(R.drawable.platzhalter_fotoauswahl_large)
      .into(binding.imageView)

    // The listener is replaced on every bind so a reused holder emits the image it now shows.
    binding.deleteButton.setOnClickListener {
      selectionSubject.onNext(image)
    }

  }

}
