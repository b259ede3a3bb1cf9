/*
 * Loads one thumbnail with Glide from one of three sources, chosen by the Image's fields.
 */
package de.solritor.hallo_oma.feature.messages.adapter

import android.net.Uri

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.core.repository.ApiConstants
import de.solritor.hallo_oma.databinding.ListItemImageSmallBinding

class SmallPhotoViewHolder(private val binding: ListItemImageSmallBinding)
  : RecyclerView.ViewHolder(binding.root){

  fun bind(image: Image){

    // Images without a local path are loaded from the server with the auth token
    Glide.with(itemView)
      .load(
        when {
          // This case is checked first, so an empty path sends the request to image.uri with the
          // header even if uri is also set. The header value is read from ApiConstants at each
          // bind.
          image.path.isEmpty() -> GlideUrl(image.uri.toString(),
              LazyHeaders.Builder().addHeader("Authorization",
                ApiConstants.authToken).build())
          // This case is reached only with a non-empty path: a uri other than Uri.EMPTY is loaded
          // directly, otherwise the raw image.data is loaded.
          image.uri != Uri.EMPTY -> image.uri
          else -> image.data
        }
      )
      .placeholder(R.drawable.platzhalter_fotoauswahl_large)
      .diskCacheStrategy(DiskCacheStrategy.NONE)
      .error(R.drawable.platzhalter_fotoauswahl_large)
      .into(binding.imageView)

  }

}
