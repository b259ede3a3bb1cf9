/*
 * Supplies the navigation action from the message creation pager screen to the message-sent
 * screen, as an argument-free direction built from the action id.
 */
package de.solritor.hallo_oma.feature.messages.creation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import de.solritor.hallo_oma.R

class MessageCreationPagerHolderFragmentDirections private constructor() {

    companion object {
        //region Public Functions
        fun actionMessageCreationFragmentToMessageSentFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_messageCreationFragment_to_messageSentFragment)
        //endregion
    }
}
