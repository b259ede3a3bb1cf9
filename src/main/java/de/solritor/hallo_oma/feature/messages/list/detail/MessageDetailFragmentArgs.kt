/*
 * Carries the two navigation arguments of the message detail screen, a message id and a
 * DetailMode, and converts them to and from a Bundle or a SavedStateHandle. Both writers store
 * values under the keys "messageId" and "detailMode", and both readers look up those same keys, so
 * the four methods must agree on them. Readers fall back to 0 and MODE_ONLINE when a key is
 * absent, but reject a key that is present and holds null. detailMode is written only when
 * DetailMode implements Parcelable or Serializable; otherwise it is left out and reads back as
 * MODE_ONLINE.
 */
package de.solritor.hallo_oma.feature.messages.list.detail

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

/**
 * The readers hard-code the same fallbacks instead of using these defaults, so the two sets of
 * defaults match only while both are edited together.
 */
data class MessageDetailFragmentArgs(
    val messageId: Int = 0,
    val detailMode: DetailMode = DetailMode.MODE_ONLINE,
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("messageId", this.messageId)
        // The Parcelable check comes first, so a DetailMode implementing both interfaces is stored
        // as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(DetailMode::class.java)) {
            result.putParcelable("detailMode", this.detailMode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(DetailMode::class.java)) {
            result.putSerializable("detailMode", this.detailMode as Serializable)
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("messageId", this.messageId)
        if (Parcelable::class.java.isAssignableFrom(DetailMode::class.java)) {
            result.set("detailMode", this.detailMode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(DetailMode::class.java)) {
            result.set("detailMode", this.detailMode as Serializable)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MessageDetailFragmentArgs {
            // Setting the class loader before any read lets the Bundle unparcel the stored
            // DetailMode with the app's classes.
            bundle.classLoader = MessageDetailFragmentArgs::class.java.classLoader
            val __messageId : Int
            if (bundle.containsKey("messageId")) {
                __messageId = bundle.getInt("messageId")
            } else {
                __messageId = 0
            }
            val __detailMode : DetailMode?
            if (bundle.containsKey("detailMode")) {
                if (Parcelable::class.java.isAssignableFrom(DetailMode::class.java) ||
                        Serializable::class.java.isAssignableFrom(DetailMode::class.java)) {
                    // The raw stored object is cast to DetailMode?, so a value of any other type
                    // under this key throws ClassCastException here.
                    __detailMode = bundle.get("detailMode") as DetailMode?
                } else {
                    throw UnsupportedOperationException(DetailMode::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A present key holding null is treated as an error, unlike an absent key, which
                // yields MODE_ONLINE.
                if (__detailMode == null) {
                    throw IllegalArgumentException("Argument \"detailMode\" is marked as non-null but was passed a null value.")
                }
            } else {
                __detailMode = DetailMode.MODE_ONLINE
            }
            return MessageDetailFragmentArgs(__messageId, __detailMode)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                MessageDetailFragmentArgs {
            // The handle returns a nullable Int, so a stored null must be rejected explicitly; in
            // fromBundle, Bundle.getInt turns a stored null into 0 instead.
            val __messageId : Int?
            if (savedStateHandle.contains("messageId")) {
                __messageId = savedStateHandle["messageId"]
                if (__messageId == null) {
                    throw IllegalArgumentException("Argument \"messageId\" of type integer does not support null values")
                }
            } else {
                __messageId = 0
            }
            val __detailMode : DetailMode?
            if (savedStateHandle.contains("detailMode")) {
                if (Parcelable::class.java.isAssignableFrom(DetailMode::class.java) ||
                        Serializable::class.java.isAssignableFrom(DetailMode::class.java)) {
                    // The handle's generic getter takes its type from the declared DetailMode?
                    // variable.
                    __detailMode = savedStateHandle["detailMode"]
                    if (__detailMode == null) {
                        throw IllegalArgumentException("Argument \"detailMode\" is marked as non-null but was passed a null value")
                    }
                } else {
                    throw UnsupportedOperationException(DetailMode::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __detailMode = DetailMode.MODE_ONLINE
            }
            return MessageDetailFragmentArgs(__messageId, __detailMode)
        }
    }
}
