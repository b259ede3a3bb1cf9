/*
 * Shows the last review step of message creation and drives sending from it. On each resume it
 * passes the parent holder's current message to the view model, which sends it back through
 * messageLiveData so the subject, text, recipient, residence and images can be drawn. RxBinding
 * turns button clicks into view model calls. The view model's sending and saving state streams
 * then show or hide a loading dialog and tell the parent holder when a message is sent or saved.
 * The fragment only works when its parent is a MessageCreationPagerHolderFragment.
 */
package de.solritor.hallo_oma.feature.messages.creation.pagethree

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding4.view.clicks
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.core.repository.ApiMessageRepository
import de.solritor.hallo_oma.core.repository.RealmMessageRepository
import de.solritor.hallo_oma.core.util.LoadingDialog
import de.solritor.hallo_oma.core.util.Resource
import de.solritor.hallo_oma.core.util.buildViewModel
import de.solritor.hallo_oma.core.util.getRecipientName
import de.solritor.hallo_oma.core.util.getResidenceName
import de.solritor.hallo_oma.databinding.FragmentMessageCreationStepThreeBinding
import de.solritor.hallo_oma.feature.messages.adapter.SmallPhotoListAdapter
import de.solritor.hallo_oma.feature.messages.creation.MESSAGE_CREATION_STEP_TWO_PAGE
import de.solritor.hallo_oma.feature.messages.creation.MessageCreationPagerHolderFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

class MessageCreationStepThreeFragment: Fragment() {

    private var _binding: FragmentMessageCreationStepThreeBinding? = null
    /**
     * This throws if it is read before onCreateView sets _binding or after onDestroyView clears
     * it, so use it only while the view exists.
     */
    private val binding get() = _binding!!
    private val subscriptions = CompositeDisposable()
    private val imageAdapter = SmallPhotoListAdapter()

    /**
     * The cast throws ClassCastException if the parent is any other fragment type. Because it is
     * lazy, the parent is checked only on first use.
     */
    private val holderFragment: MessageCreationPagerHolderFragment by lazy {
        requireParentFragment() as MessageCreationPagerHolderFragment
    }

    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(requireContext())
    }

    /**
     * The view model gets its API and Realm repositories and its io and computation schedulers
     * here, instead of creating them itself.
     */
    private val viewModel:MessageCreationStepThreeViewModel by lazy {
        buildViewModel {
            MessageCreationStepThreeViewModel(
                ApiMessageRepository(),
                RealmMessageRepository(),
                Schedulers.io(),
                Schedulers.computation()
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // bindActions must run after inflation, because it reads the buttons through binding.
        _binding = FragmentMessageCreationStepThreeBinding.inflate(layoutInflater)
        bindActions()

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = imageAdapter


        // Any back click sends the holder's pager to step two.
        viewModel.backButtonClickLiveData.observe(viewLifecycleOwner) {
            holderFragment.onPageChanged(MESSAGE_CREATION_STEP_TWO_PAGE)
        }

        viewModel.messageLiveData.observe(viewLifecycleOwner) { message ->
            setupUI(message)
        }

        // On Error the user stays on this page and sees an alert. On Success control passes to the
        // holder through onMessageSent.
        viewModel.messageSendingStateLiveData.observe(viewLifecycleOwner) {
            with(it) {
                when(this) {
                    is Resource.Error -> {
                        loadingDialog.dismiss()
                        showMessageSavingAlert()
                    }
                    is Resource.Loading -> {
                        loadingDialog.show()
                    }
                    is Resource.Success -> {
                        loadingDialog.dismiss()
                        holderFragment.onMessageSent()
                    }
                }
            }
        }

        // Error and Success both dismiss the dialog and call onMessageSaved, so the holder is told
        // in either case.
        viewModel.messageSavingStateLiveData.observe(viewLifecycleOwner) {
            with(it) {
                when(this) {
                    is Resource.Error -> {
                        loadingDialog.dismiss()
                        holderFragment.onMessageSaved()
                    }
                    is Resource.Loading -> {
                        loadingDialog.show()
                    }
                    is Resource.Success -> {
                        loadingDialog.dismiss()
                        holderFragment.onMessageSaved()
                    }
                }
            }
        }

        return binding.root
    }

    private fun setupUI(message: Message) {
        with(binding) {
            subjectTextView.text = message.subject
            messageTextView.text = message.text
            // The recipient and residence names come from Context extension functions, not from
            // the Message itself.
            recipientNameTextView.text = requireContext().getRecipientName()
            residenceTextView.text = requireContext().getResidenceName()
        }
        imageAdapter.submitList(message.images)
    }

    private fun bindActions() {
        // Each click subscription is added to subscriptions so that onDestroyView can release it.
        // clear, unlike dispose, leaves the composite usable when the view is recreated.
        binding.sendButton.clicks().subscribe {
            viewModel.onSendButtonClicked()
        }.addTo(subscriptions)

        binding.backButton.clicks().subscribe {
            viewModel.onBackButtonClicked()
        }.addTo(subscriptions)
    }

    private fun showMessageSavingAlert() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.error_alert_message_posting_failed)
            .setNeutralButton(R.string.alert_ok_button_text) { _, _ ->
                viewModel.onSavingAlertClosed()
            }
            .show()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so paging back to this step reloads the newest state of the
        // message the holder is building.
        viewModel.onMessageLoaded(holderFragment.getCurrentMessage())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The click subscriptions point at the destroyed view's buttons, so they are cleared along
        // with the binding.
        subscriptions.clear()
    }
}
