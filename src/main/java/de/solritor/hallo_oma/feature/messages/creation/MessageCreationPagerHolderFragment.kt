/*
 * Holds the pager of creation steps and relays each page's edits to
 * MessageCreationPagerHolderViewModel, which keeps the draft message. Page changes requested by
 * the view model scroll the pager. Pager selections update the activity title, and entering step
 * two checks that the draft is complete. If it is not, the user is sent back to step one. A saved
 * message is passed up to the activity, which finishes, while a sent message navigates to the sent
 * screen. The binding exists only between onCreateView and onDestroyView.
 */
package de.solritor.hallo_oma.feature.messages.creation

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.core.util.ErrorType
import de.solritor.hallo_oma.core.util.buildViewModel
import de.solritor.hallo_oma.core.util.createErrorAlert
import de.solritor.hallo_oma.databinding.FragmentMessageCreationBinding
import de.solritor.hallo_oma.feature.messages.adapter.MessageCreationPageAdapter

internal class MessageCreationPagerHolderFragment : Fragment() {

  /**
   * Non-null only while the view exists; the binding getter throws outside that window.
   */
  private var _binding: FragmentMessageCreationBinding? = null

  private val binding: FragmentMessageCreationBinding
    get() = _binding!!

  private val viewModel by lazy { buildViewModel {
    MessageCreationPagerHolderViewModel()
  } }
  /**
   * The cast fails if this fragment is hosted by any other activity.
   */
  private val holderActivity by lazy { requireActivity() as MessageCreationActivity }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    _binding = FragmentMessageCreationBinding.inflate(layoutInflater)

    // Pages are managed by this fragment's child fragment manager and tied to its lifecycle rather
    // than the activity's.
    binding.pager.adapter =
        MessageCreationPageAdapter(childFragmentManager, lifecycle)
    binding.pager.registerOnPageChangeCallback(pageCallBack)

    // Only the page of the emitted pair is used, and the move is animated.
    viewModel.pageLiveData.observe(viewLifecycleOwner) { (page, _) ->
      binding.pager.setCurrentItem(page, true)
    }

    viewModel.messageSavedLiveData.observe(viewLifecycleOwner) { holderActivity.onMessageSaved() }

    viewModel.messageSentLiveData.observe(viewLifecycleOwner) {
      findNavController()
          .navigate(
              MessageCreationPagerHolderFragmentDirections
                  .actionMessageCreationFragmentToMessageSentFragment())
    }

    return binding.root
  }

  /**
   * Created when the fragment is constructed, so it already exists when onCreateView registers it.
   */
  private val pageCallBack =
      object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
          holderActivity.setTitleForPage(position + 1)
          // Runs on every selection of step two, including swiping back from step three, so an
          // incomplete draft is caught either way.
          if (position == MESSAGE_CREATION_STEP_TWO_PAGE) {
            if (!viewModel.isMessageCompleted()) {
              showMessageUncompletedAlert()
            }
          }
        }
      }

  /**
   * These forwarders let the page fragments report input; the view model holds the draft state.
   */
  fun onPageChanged(page: Int) {
    viewModel.onPageChanged(page)
  }

  fun onSubjectChanged(subject: String) {
    viewModel.onSubjectChanged(subject = subject)
  }

  fun onMessageChanged(message: String) {
    viewModel.onMessageChanged(message = message)
  }

  fun onPhotoSelectionChanged(photos: List<Image>) {
    viewModel.onPhotoSelectionChanged(images = photos)
  }

  fun onMessageSent() {
    viewModel.onMessageSent()
  }

  fun onMessageSaved() {
    viewModel.onMessageSaved()
  }

  /**
   * Returns the draft as the view model currently assembles it.
   */
  fun getCurrentMessage(): Message {
    return viewModel.getCurrentMessage()
  }

  private fun showMessageUncompletedAlert() {
    // Not cancelable, so the only way out is OK, which always moves the pager back to step one.
    createErrorAlert(
            requireContext(),
            ErrorType.MissingData(R.string.message_uncompleted_alert_text),
        )
        .setCancelable(false)
        .setNeutralButton(R.string.alert_ok_button_text) { _: DialogInterface, _: Int ->
          binding.pager.setCurrentItem(MESSAGE_CREATION_STEP_ONE_PAGE, true)
        }
        .show()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Must run before _binding is cleared, because the binding getter throws once it is null.
    binding.pager.unregisterOnPageChangeCallback(pageCallBack)
    _binding = null
  }
}
