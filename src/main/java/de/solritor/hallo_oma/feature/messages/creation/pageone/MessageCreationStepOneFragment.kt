/*
 * Relays the user's subject and message edits and Next clicks into the step-one view model, and
 * passes the view model's LiveData back to the parent holder fragment. Input reaches the view
 * model through RxBinding subscriptions kept in one CompositeDisposable. Output comes back through
 * LiveData observers tied to the view lifecycle. The binding is only valid between onCreateView
 * and onDestroyView.
 */
package de.solritor.hallo_oma.feature.messages.creation.pageone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.afterTextChangeEvents
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.util.buildViewModel
import de.solritor.hallo_oma.databinding.FragmentMessageCreationStepOneBinding
import de.solritor.hallo_oma.feature.messages.creation.MESSAGE_CREATION_STEP_TWO_PAGE
import de.solritor.hallo_oma.feature.messages.creation.MessageCreationPagerHolderFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

class MessageCreationStepOneFragment : Fragment() {

  private var _binding: FragmentMessageCreationStepOneBinding? = null
  private val binding: FragmentMessageCreationStepOneBinding
    get() = _binding!!

  private val holderFragment by lazy {
    // Lazy, so the parent is first looked up inside an observer callback; this throws if the
    // fragment has no parent fragment or the parent is another type.
    requireParentFragment() as MessageCreationPagerHolderFragment
  }

  private val viewModel: MessageCreationStepOneViewModel by lazy {
    buildViewModel { MessageCreationStepOneViewModel(Schedulers.computation()) }
  }

  private val subscriptions = CompositeDisposable()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = FragmentMessageCreationStepOneBinding.inflate(layoutInflater)

    // Must run after _binding is set, because bindActions reads the views through binding.
    bindActions()

    // The view model posts "" on construction, so the counter starts with a length of 0; typing
    // "Hallo" passes 5 into the format string.
    viewModel.messageLiveData.observe(viewLifecycleOwner) {
      holderFragment.onMessageChanged(it)
      binding.counterTextView.text = getString(R.string.message_count_text, it.length)
    }
    viewModel.subjectLiveData.observe(viewLifecycleOwner) {
      holderFragment.onSubjectChanged(it)
    }

    viewModel.nextButtonClickLiveData.observe(viewLifecycleOwner) {
      // The emitted value is ignored; every click that passes the throttle requests step two.
      holderFragment.onPageChanged(MESSAGE_CREATION_STEP_TWO_PAGE)
    }

    return binding.root
  }

  /**
   * Each text change posts the whole current text, not a delta, so the view model always holds the
   * latest full string.
   */
  private fun bindActions() {
    binding.subjectEditText
      .afterTextChangeEvents()
      .subscribe {
        viewModel.onSubjectChanged(it.editable.toString())
      }.addTo(subscriptions)

    binding.messageEditText
      .afterTextChangeEvents()
      .subscribe {
        viewModel.onMessageChanged(it.editable.toString())
      }.addTo(subscriptions)

    binding.nextButton
      .clicks()
      .subscribe {
        viewModel.onNextButtonClicked()
      }.addTo(subscriptions)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // After this, any access through binding throws until onCreateView runs again.
    _binding = null
    // clear, unlike dispose, leaves the composite usable, so bindActions can add new subscriptions
    // when the view is recreated.
    subscriptions.clear()
  }
}
