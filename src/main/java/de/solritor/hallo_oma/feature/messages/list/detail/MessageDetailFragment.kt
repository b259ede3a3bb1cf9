/*
 * Shows one message, lets the user download it as a PDF and then opens that file in a viewer. The
 * view model reads the message from a repository chosen by the navigation argument's mode and
 * reports loading, success or error through LiveData. Button clicks and closing the error alert
 * both go through the view model, which answers on its own LiveData. The fragment then enqueues a
 * DownloadManager request or pops the back stack. A broadcast receiver, registered only while the
 * fragment is resumed, waits for the download to finish and opens the saved file through a
 * FileProvider URI.
 */
package de.solritor.hallo_oma.feature.messages.list.detail

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding4.view.clicks
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.core.repository.ApiConstants
import de.solritor.hallo_oma.core.repository.ApiMessageRepository
import de.solritor.hallo_oma.core.repository.RealmMessageRepository
import de.solritor.hallo_oma.core.util.ErrorType
import de.solritor.hallo_oma.core.util.LoadingDialog
import de.solritor.hallo_oma.core.util.Resource
import de.solritor.hallo_oma.core.util.createErrorAlert
import de.solritor.hallo_oma.core.util.getRecipientName
import de.solritor.hallo_oma.core.util.getResidenceName
import de.solritor.hallo_oma.databinding.FragmentMessageDetailBinding
import de.solritor.hallo_oma.feature.MainActivity
import de.solritor.hallo_oma.feature.messages.adapter.SmallPhotoListAdapter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

class MessageDetailFragment : Fragment() {
    /**
     * The binding exists only from onCreateView to onDestroyView, and reading it outside that
     * window throws a NullPointerException.
     */
    private var _binding: FragmentMessageDetailBinding? = null
    private val binding get() = _binding!!

    /**
     * This is cleared, not disposed, in onDestroyView, so it stays usable when the view is created
     * again.
     */
    private val subscriptions = CompositeDisposable()
    private val imageAdapter = SmallPhotoListAdapter()
    private val navArgs: MessageDetailFragmentArgs by navArgs()
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(requireContext()) }
    /**
     * The view model is built directly rather than through a ViewModelProvider, so it lives only
     * as long as this fragment instance. It is lazy so that navArgs is read only after the
     * arguments are available.
     */
    private val viewModel: MessageDetailViewModel by lazy {
        MessageDetailViewModel(
            when (navArgs.detailMode) {
                DetailMode.MODE_LOCAL -> RealmMessageRepository()
                DetailMode.MODE_ONLINE -> ApiMessageRepository()
            },
            Schedulers.io(),
            navArgs.messageId,
            Schedulers.computation()
        )
    }
    /**
     * Rebuilds the exact path startDownload writes to. Both must keep the "hallo_oma_" prefix plus
     * message id in step, or the viewer is handed a file that does not exist. A download that
     * failed opens no viewer.
     */
    private val downloadBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // When the intent has no download id, the default of -1 matches no row, so the
            // receiver returns without opening anything.
            val query = DownloadManager.Query().setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1))
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // use closes the cursor. moveToFirst is false when no row matches the id.
            val succeeded = downloadManager.query(query).use {
                it.moveToFirst() && it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
            }
            if (!succeeded) return
            val file = File(requireContext().getExternalFilesDir(null), "hallo_oma_" + navArgs.messageId.toString())
            openFilePicker(file)
        }
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered on resume and unregistered on pause, so only a download that
        // finishes while this screen is visible opens the viewer.
        requireContext().registerReceiver(
            downloadBroadcastReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    override fun onPause() {
        super.onPause()
        requireContext().unregisterReceiver(downloadBroadcastReceiver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fragment's own inflater is used here, and the view is not attached to the container.
        _binding = FragmentMessageDetailBinding.inflate(layoutInflater)

        // Photos are laid out as a horizontal strip.
        binding.recyclerView.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL,
            false
        )
        binding.recyclerView.adapter = imageAdapter

        bindActions()
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed,
        // which keeps them in step with _binding being set to null.
        viewModel.messageLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Success -> {
                    loadingDialog.dismiss()
                    setupUI(it.value)
                }
                is Resource.Loading -> loadingDialog.show()
                is Resource.Error -> {
                    loadingDialog.dismiss()
                    showErrorAlert(it.errorType)
                }
            }
        }
        // The emitted value is the message id to download.
        viewModel.pdfDownloadButtonClickLiveData.observe(viewLifecycleOwner) {
            startDownload(it)
        }

        // Closing the error alert leaves this screen.
        viewModel.errorAlertClickLiveData.observe(viewLifecycleOwner) {
            findNavController().popBackStack()
        }

        return binding.root
    }

    private fun setupUI(message: Message) {
        // Download button is only visible in online mode
        binding.pdfDownloadButton.visibility = if (navArgs.detailMode == DetailMode.MODE_ONLINE) View.VISIBLE else View.GONE

        // Set message creation datetime to ActionBar title
        val mainActivity = requireActivity() as MainActivity
        // The title looks like "<date> - <time> Uhr".
        mainActivity.supportActionBar?.title = "${message.dateCreated} - ${message.timeCreated} Uhr"

        // Fall back to the recipient name and residence name from the context if the message doesn't have a value
        binding.recipientNameTextView.text = message.recipientName.ifEmpty { requireContext().getRecipientName() }
        binding.residenceTextView.text = message.residenceName.ifEmpty { requireContext().getResidenceName() }

        binding.subjectTextView.text = message.subject
        binding.messageTextView.text = message.text
        imageAdapter.submitList(message.images)
    }

    private fun bindActions() {
        // The click subscription is kept in subscriptions so that onDestroyView can stop it.
        binding.pdfDownloadButton.clicks()
            .subscribe {
                viewModel.onPDFDownloadButtonClicked()
            }
            .addTo(subscriptions)
    }

    private fun startDownload(messageId: Int) {
        // For message id 42 the file is "hallo_oma_42" in the app's external files directory,
        // which is the same name the receiver rebuilds.
        val file = File(requireContext().getExternalFilesDir(null), "hallo_oma_" + messageId.toString())
        // The URL is the constant followed by the id. The Authorization header carries the API
        // token, which the plain URL alone does not.
        val downloadManagerRequest = DownloadManager.Request(Uri.parse(ApiConstants.PDF_DOWNLOAD_URL + messageId.toString()))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setAllowedOverRoaming(true)
            .setDestinationUri(Uri.fromFile(file))
            .addRequestHeader("Authorization", ApiConstants.authToken)
        val downloadManager: DownloadManager = requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The id that enqueue returns is not kept. Completion is handled by
        // downloadBroadcastReceiver.
        downloadManager.enqueue(downloadManagerRequest)
    }

    private fun showErrorAlert(errorType: ErrorType) {
        // The OK button reports to the view model, which leads back here through
        // errorAlertClickLiveData and pops the back stack.
        createErrorAlert(requireContext(), errorType)
            .setNeutralButton(R.string.alert_ok_button_text) { _, _ ->
                viewModel.onErrorAlertClosed()
            }
            .show()
    }

    private fun openFilePicker(file: File) {
        val downloadFileIntent = Intent(Intent.ACTION_VIEW)
        // The authority must equal the package name plus ".fileprovider", as declared for the
        // provider. The file must also lie under a path that provider exposes, or getUriForFile
        // throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(
            requireContext(),
            requireContext().applicationContext.packageName + ".fileprovider",
            file
        )
        downloadFileIntent.setDataAndType(uri, "application/pdf")
        // Without this grant, the chosen viewer app could not read the content URI.
        downloadFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(downloadFileIntent, "PDF anzeigen..."))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing subscriptions here stops the click stream from keeping a destroyed button
        // alive.
        _binding = null
        subscriptions.clear()
    }
}
