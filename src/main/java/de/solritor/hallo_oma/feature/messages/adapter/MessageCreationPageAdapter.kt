package de.solritor.hallo_oma.feature.messages.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import de.solritor.hallo_oma.feature.messages.creation.pageone.MessageCreationStepOneFragment
import de.solritor.hallo_oma.feature.messages.creation.pagethree.MessageCreationStepThreeFragment
import de.solritor.hallo_oma.feature.messages.creation.pagetwo.MessageCreationStepTwoFragment

/**
 * Hosts the three message-creation steps in a ViewPager2; the state adapter saves and restores
 * each step's fragment state as pages leave and return.
 */
class MessageCreationPageAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
  ) : FragmentStateAdapter(
    fragmentManager,
    lifecycle,
  ) {

  override fun getItemCount(): Int {
    return 3
  }

  /**
   * Positions map to steps in order, so reordering these branches reorders the wizard; anything
   * outside 0..2 throws.
   */
  override fun createFragment(position: Int): Fragment {
    return when (position) {
      0 -> MessageCreationStepOneFragment()
      1 -> MessageCreationStepTwoFragment()
      2 -> MessageCreationStepThreeFragment()
      else -> throw RuntimeException("Unknown ViewPager page")
    }
  }

}
