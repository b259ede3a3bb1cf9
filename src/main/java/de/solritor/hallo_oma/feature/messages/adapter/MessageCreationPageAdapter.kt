/*
 * Supplies the three pages of a ViewPager2 message-creation flow, building a new step fragment
 * each time the pager asks for a position. FragmentStateAdapter keeps the fragments through the
 * given FragmentManager and Lifecycle, so this adapter only maps an index to a fragment type.
 */
package de.solritor.hallo_oma.feature.messages.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import de.solritor.hallo_oma.feature.messages.creation.MESSAGE_CREATION_STEP_ONE_PAGE
import de.solritor.hallo_oma.feature.messages.creation.MESSAGE_CREATION_STEP_THREE_PAGE
import de.solritor.hallo_oma.feature.messages.creation.MESSAGE_CREATION_STEP_TWO_PAGE
import de.solritor.hallo_oma.feature.messages.creation.pageone.MessageCreationStepOneFragment
import de.solritor.hallo_oma.feature.messages.creation.pagethree.MessageCreationStepThreeFragment
import de.solritor.hallo_oma.feature.messages.creation.pagetwo.MessageCreationStepTwoFragment

/**
 * This constant is file-private, so it does not clash with the constant of the same name in
 * PageListAdapter. It must match the number of branches in createFragment.
 */
private const val TAB_COUNT = 3

class MessageCreationPageAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
  ) : FragmentStateAdapter(
    fragmentManager,
    lifecycle,
  ) {

  override fun getItemCount(): Int {
    return TAB_COUNT
  }

  override fun createFragment(position: Int): Fragment {
    // The pager asks for positions 0 to TAB_COUNT - 1, so each of those must equal one of the
    // three step constants or creation throws.
    return when (position) {
      MESSAGE_CREATION_STEP_ONE_PAGE -> MessageCreationStepOneFragment()
      MESSAGE_CREATION_STEP_TWO_PAGE -> MessageCreationStepTwoFragment()
      MESSAGE_CREATION_STEP_THREE_PAGE -> MessageCreationStepThreeFragment()
      else -> throw RuntimeException("Unknown ViewPager page")
    }
  }

}
