/*
 * Supplies the two message-list tabs of a ViewPager2: position 0 shows sent messages and position
 * 1 the outbox, each created fresh when the pager asks for it.
 */
package de.solritor.hallo_oma.feature.messages.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import de.solritor.hallo_oma.feature.messages.list.MessageOutboxFragment
import de.solritor.hallo_oma.feature.messages.list.SentMessagesFragment

private const val TAB_COUNT = 2

class PageListAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {

  override fun getItemCount(): Int {
    return TAB_COUNT
  }

  override fun createFragment(position: Int): Fragment {
    // The pager only requests positions below TAB_COUNT, so the else branch throws only if the
    // count and these branches fall out of step.
    return when(position){
      0 -> SentMessagesFragment()
      1 -> MessageOutboxFragment()
      else -> throw RuntimeException("Unknown ViewPager page")
    }
  }

}
