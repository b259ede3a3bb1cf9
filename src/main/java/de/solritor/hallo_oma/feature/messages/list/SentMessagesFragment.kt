/*
 * Shows a list of messages loaded through ApiMessageRepository and lets the user reload it by
 * pull-to-refresh, open a message by tapping it, and delete it by long-pressing and confirming.
 * User gestures go from the adapter's click streams and the refresh layout to the view model. The
 * view model's LiveData then drive the loading dialog, the list contents, navigation and error
 * alerts. Rx subscriptions and the view binding both live only from onCreateView to onDestroyView.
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
import de.solritor.hallo_oma.core.repository.ApiMessageRepository
import de.solritor.hallo_oma.core.util.LoadingDialog
import de.solritor.hallo_oma.core.util.Resource
import de.solritor.hallo_oma.core.util.buildViewModel
import de.solritor.hallo_oma.core.util.createErrorAlert
import de.solritor.hallo_oma.databinding.FragmentSentMessagesBinding
import de.solritor.hallo_oma.feature.messages.MessageFragmentDirections
import de.solritor.hallo_oma.feature.messages.adapter.MessageListAdapter
import de.solritor.hallo_oma.feature.messages.list.detail.DetailMode

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

class SentMessagesFragment : Fragment() {
    /**
     * Created once per fragment instance, so it outlives each view; bindActions subscribes to its
     * click streams again for every new view.
     */
    private val adapter = MessageListAdapter()
    private var _binding: FragmentSentMessagesBinding? = null
    /**
     * The non-null assertion throws if this is read before onCreateView or after onDestroyView has
     * cleared the backing field.
     */
    private val binding: FragmentSentMessagesBinding get() = _binding!!
    /**
     * Emptied with clear() rather than dispose(), so the same container keeps accepting
     * subscriptions when the view is recreated.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * Built lazily on first access, which happens inside onCreateView, with Schedulers.io() passed
     * to the view model.
     */
    private val viewModel: SentMessagesViewModel by lazy {
        buildViewModel {
            SentMessagesViewModel(
                ApiMessageRepository(),
                Schedulers.io()
            )
        }
    }
    /**
     * Lazy because requireContext() throws unless the fragment is attached; it is first used in an
     * observer callback.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(context = requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSentMessagesBinding.inflate(layoutInflater)
        binding.recyclerView.adapter = adapter
        bindActions()

        // Observers are tied to viewLifecycleOwner, so they stop at onDestroyView and a recreated
        // view registers fresh ones without duplicates.
        viewModel.messagesLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Error -> {
                    loadingDialog.dismiss()
                    // A failed load ends the pull-to-refresh spinner too.
                    binding.refreshLayout.isRefreshing = false
                    createErrorAlert(requireContext(), it.errorType).show()
                }
                is Resource.Loading -> {
                    // Every Loading state shows the dialog, and every Error or Success state
                    // dismisses it.
                    loadingDialog.show()
                }
                is Resource.Success -> {
                    loadingDialog.dismiss()
                    // Stops the pull-to-refresh spinner.
                    binding.refreshLayout.isRefreshing = false
                    adapter.submitList(it.value)
                }
            }
        }

        viewModel.messageClickLiveData.observe(viewLifecycleOwner) {
            // Opens the detail screen for the tapped message's id in DetailMode.MODE_ONLINE.
            it.consume { message ->
                val directions =
                    MessageFragmentDirections.actionNavMessagesToNavMessageDetailed(
                        messageId = message.id,
                        detailMode = DetailMode.MODE_ONLINE
                    )

                findNavController().navigate(directions)
            }
        }

        viewModel.messageLongClickLiveData.observe(viewLifecycleOwner) {
            it.consume { message ->
                showDeletionAlert(message)
            }
        }

        // Deletion has its own state stream, so a failed delete shows an alert without touching
        // the current list.
        viewModel.messageDeletionStateLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Error -> {
                    loadingDialog.dismiss()
                    createErrorAlert(requireContext(), it.errorType).show()
                }
                is Resource.Loading -> {
                    loadingDialog.show()
                }
                is Resource.Success -> {
                    loadingDialog.dismiss()
                    // Reload the list so the deleted message disappears
                    viewModel.onRefresh()
                }
            }
        }

        return binding.root
    }

    /**
     * Called from onCreateView; onDestroyView disposes these subscriptions, so a recreated view
     * starts with its own and the adapter's streams are not subscribed twice.
     */
    private fun bindActions() {
        binding.refreshLayout
            .refreshes()
            .subscribe { viewModel.onRefresh() }
            .addTo(subscriptions)

        adapter.itemLongClickStream.subscribe { viewModel.onMessageLongClicked(it) }
            .addTo(subscriptions)

        adapter.itemClickStream.subscribe { viewModel.onMessageClicked(it) }
            .addTo(subscriptions)
    }

    /**
     * Deletion starts only from the positive button; the negative button has no listener and just
     * closes the dialog.
     */
    private fun showDeletionAlert(message: Message) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.message_deletion_alert_title)
            .setPositiveButton(R.string.alert_ok_button_text) { _, _ ->
                viewModel.onConfirmedDeletion(message)
            }.setNegativeButton(R.string.cancel_button_text, null)
            .show()
    }

    /**
     * Public, so code holding this fragment can start the same reload as a pull-to-refresh
     * gesture.
     */
    fun refreshList() {
        viewModel.onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Disposes the refresh and adapter subscriptions, so callbacks stop reaching the view
        // model once the binding is gone.
        subscriptions.clear()
    }
}
