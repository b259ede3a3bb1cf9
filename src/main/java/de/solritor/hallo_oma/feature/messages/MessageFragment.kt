/*
 * Shows the two message lists as tabs of a ViewPager2 and forwards reload requests to whichever
 * page is visible. Position 0 is titled as sent messages and every other position as the outbox.
 * Both reload methods look up the current page by its fragment tag, so they do nothing if that
 * page has not been created. The binding exists only between onCreateView and onDestroyView.
 */
package de.solritor.hallo_oma.feature.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.databinding.FragmentMessagesBinding
import de.solritor.hallo_oma.feature.messages.adapter.PageListAdapter
import de.solritor.hallo_oma.feature.messages.list.MessageOutboxFragment
import de.solritor.hallo_oma.feature.messages.list.SentMessagesFragment

class MessageFragment : Fragment() {

    private var _binding: FragmentMessagesBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMessagesBinding.inflate(layoutInflater)
        // Pages are children of this fragment and follow its lifecycle, which the tag lookup in
        // getCurrentFragment relies on.
        binding.pager.adapter = PageListAdapter(childFragmentManager, lifecycle)

        TabLayoutMediator(
            binding.tabLayout,
            binding.pager
        ) { tab, position ->
            tab.text = when (position) {
                0 -> {
                    getString(R.string.sent_messages_title)
                }
                else -> {
                    getString(R.string.message_outbox_title)
                }
            }
        }.attach()
        return binding.root
    }

    fun onRealmMessageDeleted() {
        // A deletion only reloads the outbox, and only when it is the visible page.
        val fragment = getCurrentFragment()
        if(fragment != null){
            if(fragment is MessageOutboxFragment)
                fragment.reloadList()
        }
    }

    fun reloadData(){
        val fragment = getCurrentFragment()
        if(fragment != null){
            when (fragment){
                is MessageOutboxFragment -> {
                    fragment.reloadList()
                }
                is SentMessagesFragment -> {
                    fragment.refreshList()
                }
            }
        }
    }

    // ViewPager2's FragmentStateAdapter tags its pages as "f" + item id
    private fun getCurrentFragment(): Fragment? {
        // This finds the page only when item ids equal positions, as with the default getItemId.
        return childFragmentManager.findFragmentByTag("f${binding.pager.currentItem}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view is not kept alive while the fragment
        // lives on.
        _binding = null
    }
}
