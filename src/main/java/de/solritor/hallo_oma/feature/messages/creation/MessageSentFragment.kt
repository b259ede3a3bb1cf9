/*
 * Shows the message-sent confirmation view and asks the hosting MessageCreationActivity to remove
 * its title when the view is created.
 */
package de.solritor.hallo_oma.feature.messages.creation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import de.solritor.hallo_oma.databinding.FragmentMessageSentBinding

class MessageSentFragment : Fragment() {

    //region Private Variables
    private var _binding: FragmentMessageSentBinding? = null

    /**
     * Throws if read outside the span between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * The cast fails with a ClassCastException if any other activity hosts this fragment.
     */
    private val holderActivity: MessageCreationActivity by lazy { requireActivity() as MessageCreationActivity }
    //endregion

    //region Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflates without a parent, so the container passed in goes unused.
        _binding = FragmentMessageSentBinding.inflate(layoutInflater)

        holderActivity.removeTitle()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the view references once the view is destroyed.
        _binding = null
    }
    //endregion
}
