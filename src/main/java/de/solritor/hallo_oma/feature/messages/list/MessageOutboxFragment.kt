/*
 * Shows the user's outgoing messages in a pull-to-refresh list, and lets the user open a message's
 * detail screen or delete a message after confirming. Swipes and item clicks from the view go to
 * the view model through Rx subscriptions. Results come back through LiveData observers that show
 * or dismiss the loading dialog, show error alerts, fill the adapter or navigate. The view model
 * reloads the list on every resume and after each successful deletion.
 */
package de.solritor.hallo_oma.feature.messages.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.jakewharton.rxbinding4.swiperefreshlayout.refreshes
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.core.util.LoadingDialog
import de.solritor.hallo_oma.core.util.Resource
import de.solritor.hallo_oma.core.util.buildViewModel
import de.solritor.hallo_oma.core.util.createErrorAlert
import de.solritor.hallo_oma.core.repository.RealmMessageRepository
import de.solritor.hallo_oma.databinding.FragmentMessageOutboxBinding
import de.solritor.hallo_oma.feature.messages.MessageFragmentDirections
import de.solritor.hallo_oma.feature.messages.adapter.MessageListAdapter
import de.solritor.hallo_oma.feature.messages.list.detail.DetailMode
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

class MessageOutboxFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it holds a value only while the
     * fragment has a view.
     */
    private var _binding: FragmentMessageOutboxBinding? = null

    private val adapter = MessageListAdapter()

    /**
     * Holds the Rx subscriptions that bindActions creates, so they can be released together when
     * the view goes away.
     */
    private val subscriptions = CompositeDisposable()

    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(requireContext()) }

    /**
     * Built on first access with a Realm-backed repository and the io scheduler.
     */
    private val viewModel: MessageOutboxViewModel by lazy {
        buildViewModel {
            MessageOutboxViewModel(
                RealmMessageRepository(),
                Schedulers.io()
            )
        }
    }

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding: FragmentMessageOutboxBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // No container is passed, so the inflated view is not attached here, and the fragment
        // manager adds it.
        _binding = FragmentMessageOutboxBinding.inflate(layoutInflater)

        binding.recyclerView.adapter = adapter
        bindActions()

        // Observe updates
        viewModel.messagesLiveData.observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Error -> {
                    loadingDialog.dismiss()
                    // The pull-to-refresh spinner is stopped on error as well as when data arrives.
                    binding.refreshLayout.isRefreshing = false
                    createErrorAlert(requireContext(), resource.errorType)
                }
                is Resource.Loading -> loadingDialog.show()
                is Resource.Success -> {
                    loadingDialog.dismiss()
                    binding.refreshLayout.isRefreshing = false
                    adapter.submitList(resource.value)
                }
            }
        }

        // Each long-click event goes through consume before the deletion dialog opens.
        viewModel.messageLongClickLiveData.observe(viewLifecycleOwner) { consumable ->
            consumable.consume { message -> showDeletionAlert(message) }
        }

        viewModel.messageClickLiveData.observe(viewLifecycleOwner) { consumable ->
            consumable.consume { message ->
                val directions = MessageFragmentDirections
                        .actionNavMessagesToNavMessageDetailed(message.id, DetailMode.MODE_LOCAL)

                // Passes the message id with MODE_LOCAL to the detail screen.
                findNavController().navigate(directions)
            }
        }

        viewModel.messageDeletionStateLiveData.observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Error -> {
                    loadingDialog.dismiss()
                    createErrorAlert(requireContext(), resource.errorType)
                }
                is Resource.Loading -> loadingDialog.show()
                is Resource.Success -> {
                    loadingDialog.dismiss()
                    // Reloads the list after a successful deletion, so the deleted message no
                    // longer shows.
                    viewModel.onRefresh()
                }
            }
        }

        return binding.root
    }

    /** Load data again. */
    fun reloadList() {
        viewModel.onRefresh()
    }

    private fun bindActions() {
        // Swipes, clicks and long clicks only call the view model, and their results come back
        // through the observers in onCreateView.
        binding.refreshLayout.refreshes().subscribe { viewModel.onRefresh() }.addTo(subscriptions)
        adapter.itemLongClickStream.subscribe { viewModel.onMessageLongClicked(it) }.addTo(subscriptions)
        adapter.itemClickStream.subscribe { viewModel.onMessageClicked(it) }.addTo(subscriptions)
    }

    private fun showDeletionAlert(message: Message) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.message_deletion_alert_title)
            .setPositiveButton(R.string.alert_ok_button_text) { _, _ ->
                viewModel.onConfirmedDeletion(message)
            }
            .setNegativeButton(R.string.cancel_button_text, null)
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list every time the fragment becomes visible again, such as when the user
        // comes back from the detail screen.
        viewModel.onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view is not kept in memory, because the fragment
        // can outlive its view.
        _binding = null
        // Subscriptions last for one view, not the whole fragment, and are released with it.
        subscriptions.clear()
    }
}
