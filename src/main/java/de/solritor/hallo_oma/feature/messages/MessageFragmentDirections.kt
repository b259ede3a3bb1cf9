/*
 * Builds the navigation action from the message list to the message detail screen. The companion
 * factory returns NavDirections whose bundle holds messageId and detailMode, defaulting to 0 and
 * MODE_ONLINE.
 */
package de.solritor.hallo_oma.feature.messages

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.feature.messages.list.detail.DetailMode
import java.io.Serializable

class MessageFragmentDirections private constructor() {
  private data class ActionNavMessagesToNavMessageDetailed(
    val messageId: Int = 0,
    val detailMode: DetailMode = DetailMode.MODE_ONLINE
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_messages_to_nav_message_detailed

    @SuppressWarnings("CheckResult")
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("messageId", this.messageId)
      // detailMode is stored as Parcelable if DetailMode implements it, else as Serializable; if
      // it is neither, the key is left out.
      if (Parcelable::class.java.isAssignableFrom(DetailMode::class.java)) {
        result.putParcelable("detailMode", this.detailMode as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(DetailMode::class.java)) {
        result.putSerializable("detailMode", this.detailMode as Serializable)
      }
      return result
    }
  }

  companion object {
    fun actionNavMessagesToNavMessageDetailed(messageId: Int = 0, detailMode: DetailMode =
        DetailMode.MODE_ONLINE): NavDirections = ActionNavMessagesToNavMessageDetailed(messageId,
        detailMode)
  }
}
