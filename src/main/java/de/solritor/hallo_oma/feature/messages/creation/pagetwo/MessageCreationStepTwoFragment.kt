/*
 * Shows the photo step of a paged message-creation flow. Clicks on the three buttons and on grid
 * items reach the view model through RxBinding and the adapter stream, and the view model answers
 * through LiveData. Those observers forward the photo list to the parent holder and the grid, open
 * the image picker with the current selection, or switch pages. Picked images are decoded on a
 * worker thread and handed back to the view model, and the loading dialog shown at pick time
 * closes on the next photo list emission.
 */
package de.solritor.hallo_oma.feature.messages.creation.pagetwo

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerLauncher
import com.esafirm.imagepicker.features.ImagePickerMode
import com.esafirm.imagepicker.features.registerImagePicker
import com.jakewharton.rxbinding4.view.clicks
import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.core.util.LoadingDialog
import de.solritor.hallo_oma.core.util.buildViewModel
import de.solritor.hallo_oma.core.util.setRotation
import de.solritor.hallo_oma.databinding.FragmentMessageCreationStepTwoBinding
import de.solritor.hallo_oma.feature.messages.adapter.PhotoListAdapter
import de.solritor.hallo_oma.feature.messages.creation.MESSAGE_CREATION_STEP_ONE_PAGE
import de.solritor.hallo_oma.feature.messages.creation.MESSAGE_CREATION_STEP_THREE_PAGE
import de.solritor.hallo_oma.feature.messages.creation.MessageCreationPagerHolderFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import androidx.fragment.app.Fragment

/**
 * In diesem Fragment wird der zweite Schritt einer Nachricht visualisiert: die Auswahl der Fotos.
 * Das Fragment wird im 'MessageCreationPagerHolderFragment' gehalten.
 */
class MessageCreationStepTwoFragment : Fragment() {

    /**
     * Throws IllegalStateException when read before onCreateView assigns the binding or after
     * onDestroyView clears it.
     */
    private val binding get() = checkNotNull(_binding)

    private var _binding: FragmentMessageCreationStepTwoBinding? = null

    /* Hält Reference auf den Fragmentknoten in welchem sich der '[..]pagerHolderFragment' befindet.
    * Die Referenz wird verwendet um über Datenveränderungen dem Pagerholder mitzuteilen. */
    private val holderFragment: MessageCreationPagerHolderFragment by lazy {
        // Fails if the fragment has no parent or the parent is another fragment type, so this page
        // only works inside the holder.
        requireParentFragment() as MessageCreationPagerHolderFragment
    }

    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(requireContext())
    }

    /**
     * Created once per fragment instance, so it outlives view recreation and is attached again to
     * each new RecyclerView.
     */
    private val photoAdapter: PhotoListAdapter = PhotoListAdapter()

    // Ermöglicht Subscriptions, die im Lebenszyklus der View gehalten werden
    private val subscriptions = CompositeDisposable()

    private val viewModel: MessageCreationStepTwoViewModel by lazy {
        buildViewModel { MessageCreationStepTwoViewModel(Schedulers.computation()) }
    }

    /**
     * Assigned only by initImagePicker during onCreateView, and launchImagePicker throws before
     * that.
     */
    private lateinit var imageLauncher: ImagePickerLauncher

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // No container is passed, so the root is not attached here and the fragment manager adds
        // it.
        _binding = FragmentMessageCreationStepTwoBinding.inflate(layoutInflater)

        binding.recyclerView.layoutManager =
            GridLayoutManager(requireContext(), 3)
        binding.recyclerView.adapter = photoAdapter

        // Must run after the binding is set, because it reads the buttons from it.
        bindActions()

        // Registriert den ImagePicker und verarbeitet die ausgewählten Bilder
        initImagePicker()

        /* Übergibt die aktuelle Fotoauswahl an den PageHolder und die Fotoliste. */
        viewModel.photoLiveData.observe(viewLifecycleOwner) {
            // The holder sees the new selection before the grid is updated.
            holderFragment.onPhotoSelectionChanged(it)
            photoAdapter.submitList(it)
            // Der Ladedialog wird erst nach dem Aktualisieren der Liste geschlossen.
            loadingDialog.dismiss()
        }

        /* Triggert den Öffnen des ImagePickers. Hierdurch kann der User eigene Bilder festlegen. */
        viewModel.photoSelectionButtonClickLiveData.observe(viewLifecycleOwner) {
            // Converts the current selection into the picker's model so the picker opens with
            // those photos already marked.
            val selectedImages = ArrayList(it.map { image ->
                image.toImagePickerImage()
            })
            launchImagePicker(selectedImages)
        }

        /* Operiert den PageHolder und triggert den Rücksprung in die erste Seite. */
        viewModel.backButtonClickLiveData.observe(viewLifecycleOwner) {
            holderFragment.onPageChanged(MESSAGE_CREATION_STEP_ONE_PAGE)
        }

        /* Operiert den PageHolder und triggert den Sprung in die nächste Seite. */
        viewModel.nextButtonClickLiveData.observe(viewLifecycleOwner) {
            holderFragment.onPageChanged(MESSAGE_CREATION_STEP_THREE_PAGE)
        }

        return binding.root
    }

    /**
     * At most five images in multiple mode, grouped by folder and with a camera entry.
     */
    private fun launchImagePicker(selectedImages: ArrayList<com.esafirm.imagepicker.model.Image>) {
        imageLauncher.launch(
            ImagePickerConfig(
                mode = ImagePickerMode.MULTIPLE,
                limit = 5,
                isFolderMode = true,
                isShowCamera = true,
                selectedImages = selectedImages
            )
        )
    }

    private fun bindActions() {
        // Each view creation adds new subscriptions, and onDestroyView clears them so old views do
        // not keep firing.
        binding.photoSelectionButton.clicks().subscribe {
            viewModel.onPhotoSelectionButtonClicked()
        }.addTo(subscriptions)
        binding.backButton.clicks().subscribe {
            viewModel.onBackButtonClicked()
        }.addTo(subscriptions)
        binding.nextButton.clicks().subscribe {
            viewModel.onNextButtonClicked()
        }.addTo(subscriptions)
        // The adapter outlives the view, but this subscription is still cleared with the others in
        // each view cycle.
        photoAdapter.itemClickStream.subscribe {
            viewModel.removePhoto(it)
        }.addTo(subscriptions)
    }

    private fun initImagePicker() {
        // The callback receives the picked images and runs once the user confirms the picker.
        imageLauncher = registerImagePicker {
            loadingDialog.show()
            // Decoding and rotation run off the main thread, and onPhotosChanged is called from
            // this worker thread. With three picks, the images get order numbers 0, 1 and 2.
            // requireContext and requireActivity throw if the fragment detaches before the work
            // ends.
            Thread {
                viewModel.onPhotosChanged(it.mapIndexed { index, photo ->
                    Image.fromBitMap(
                        requireContext().contentResolver.openInputStream(photo.uri)
                            .use { BitmapFactory.decodeStream(it) }
                            .let { bitMap ->
                                bitMap.setRotation(
                                    photo.uri,
                                    requireActivity().applicationContext
                                )
                            },
                        photo,
                    ).apply { orderNumber = index }
                })
            }.start()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // clear rather than dispose keeps the CompositeDisposable usable for the subscriptions of
        // the next onCreateView.
        subscriptions.clear()
    }
}
