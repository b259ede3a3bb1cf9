/*
 * Shows and edits the user's own name, a relative's name and a chosen residence, and sends them to
 * the server through MyDataViewModel. Text edits, residence picks and save clicks travel over
 * RxBinding streams into the view model, and three LiveData streams of Resource come back to drive
 * the UI. Each stream follows the same pattern: Loading shows the shared loading dialog, Error
 * hides it and shows an error alert, and Success hides it and applies the result. Settings loaded
 * from or saved to the server are also written to local storage. The view-bound streams exist only
 * between onCreateView and onDestroyView.
 */
package de.solritor.hallo_oma.feature.mydata

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.afterTextChangeEvents
import com.jakewharton.rxbinding4.widget.itemClickEvents
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.model.Residence
import de.solritor.hallo_oma.core.model.UserSettings
import de.solritor.hallo_oma.core.repository.ApiResidenceRepository
import de.solritor.hallo_oma.core.repository.ApiUserRepository
import de.solritor.hallo_oma.core.util.LoadingDialog
import de.solritor.hallo_oma.core.util.Resource
import de.solritor.hallo_oma.core.util.buildViewModel
import de.solritor.hallo_oma.core.util.createErrorAlert
import de.solritor.hallo_oma.core.util.getUserId
import de.solritor.hallo_oma.core.util.saveRecipientName
import de.solritor.hallo_oma.core.util.saveResidenceName
import de.solritor.hallo_oma.databinding.FragmentMyDataBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * This fragment holds the UI to change personal settings:
 * [MyDataViewModel].
 */
class MyDataFragment : Fragment() {
    private var _binding: FragmentMyDataBinding? = null
    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView, because
     * _binding is null then.
     */
    private val binding get() = _binding!!
    /**
     * Lazy because the dialog needs a context, which exists only once the fragment is attached.
     */
    private val loadingDialog by lazy { LoadingDialog(requireContext()) }

    /**
     * Lazy so that requireContext and getUserId run on first access, which comes from
     * onCreateView, not during construction.
     */
    private val viewModel: MyDataViewModel by lazy {
        buildViewModel {
            MyDataViewModel(
                userRepository = ApiUserRepository(),
                residenceRepository = ApiResidenceRepository(),
                backgroundScheduler = Schedulers.io(),
                userId = getUserId(requireContext()),
                computationScheduler = Schedulers.computation(),
            )
        }
    }

    /**
     * Set in onCreateView before any observer can add items, so the Success branch never sees it
     * uninitialised.
     */
    private lateinit var residenceAdapter: ArrayAdapter<Residence>
    /**
     * Cleared in onDestroyView, so the UI subscriptions end with the view they were made on.
     */
    private val subscriptions = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMyDataBinding.inflate(layoutInflater)
        residenceAdapter = ArrayAdapter(requireContext(), R.layout.list_item_residence)
        binding.residencePicker.setAdapter(residenceAdapter)

        // Runs before the observers are registered, so the text subscriptions already exist when
        // setupUI later fills the fields.
        bindActions()
        // Disable keyboard input, residences can only be picked from the list
        binding.residencePicker.setInputType(InputType.TYPE_NULL)

        viewModel.residencesLiveData.observe(viewLifecycleOwner) { residencesResource ->
            when (residencesResource) {
                is Resource.Error -> {
                    loadingDialog.dismiss()
                    createErrorAlert(requireContext(), residencesResource.errorType).show()
                }

                is Resource.Loading -> {
                    loadingDialog.show()
                }

                is Resource.Success -> {
                    // Show all residences as suggestion to choose from
                    residenceAdapter.addAll(residencesResource.value)
                    // Filtering with a null constraint makes the adapter list every item again, so
                    // the dropdown offers the full residence list rather than a filtered subset.
                    residenceAdapter.filter.filter(null)
                    loadingDialog.dismiss()
                }
            }
        }

        // Fires when the current settings are loaded; on Success the remote values replace the
        // locally saved names before the form is filled.
        viewModel.userSettingsLiveData
            .observe(viewLifecycleOwner) { userSettingsResource ->
                when (userSettingsResource) {
                    is Resource.Error -> {
                        loadingDialog.dismiss()
                        createErrorAlert(requireContext(), userSettingsResource.errorType).show()
                    }

                    is Resource.Loading -> {
                        loadingDialog.show()
                    }

                    is Resource.Success -> {
                        loadingDialog.dismiss()
                        // Overwrite local user settings with remote ones
                        saveRecipientName(requireContext(), userSettingsResource.value.relativeName)
                        saveResidenceName(
                            requireContext(),
                            userSettingsResource.value.residence.name
                        )

                        setupUI(userSettingsResource.value)
                    }
                }
            }

        // Reports the result of a save started by onSaveButtonClicked; on Success the server's
        // stored values replace the local names and a confirmation is shown.
        viewModel.userSettingsUpdateStateLiveData
            .observe(viewLifecycleOwner) { uploadUserSettingsResource ->
                when (uploadUserSettingsResource) {
                    is Resource.Error -> {
                        loadingDialog.dismiss()
                        createErrorAlert(requireContext(), uploadUserSettingsResource.errorType)
                            .show()
                    }

                    is Resource.Loading -> {
                        loadingDialog.show()
                    }

                    is Resource.Success -> {
                        loadingDialog.dismiss()
                        // Overwrite local user settings with remote ones
                        saveRecipientName(requireContext(), uploadUserSettingsResource.value.relativeName)
                        saveResidenceName(
                            requireContext(),
                            uploadUserSettingsResource.value.residence.name
                        )

                        showUserSettingsUpdatedAlert()
                    }
                }
            }

        return binding.root
    }

    /**
     * Show the loaded user settings in the UI.
     */
    private fun setupUI(userSettings: UserSettings) {
        binding.myNameEditText.setText(userSettings.name)
        binding.relativeNameEditText.setText(userSettings.relativeName)
        // Passing false stops the picker from filtering its list or opening the dropdown for this
        // programmatic text.
        binding.residencePicker.setText(userSettings.residence.name, false)
        // Setting the picker's text triggers no item click, so the loaded residence is passed to
        // the view model directly. The two edit texts need no such call because their setText
        // fires the text-change subscriptions.
        viewModel.onResidenceChanged(userSettings.residence)
    }

    /**
     * Set actions on UI and connect actions with [MyDataViewModel]
     */
    private fun bindActions() {
        // Sends the full current text after each edit, not just the changed part.
        binding.myNameEditText.afterTextChangeEvents()
            .subscribe { viewModel.onMyNameChanged(it.editable.toString()) }
            .addTo(subscriptions)

        binding.relativeNameEditText.afterTextChangeEvents()
            .subscribe { viewModel.onRelativeNameChanged(it.editable.toString()) }
            .addTo(subscriptions)

        binding.saveButton.clicks()
            .subscribe {
                viewModel.onSaveButtonClicked()
            }.addTo(subscriptions)

        // The cast holds because the picker's adapter contains only Residence items, and
        // getItemAtPosition returns the adapter item at the clicked position.
        binding
            .residencePicker
            .itemClickEvents()
            .subscribe { viewModel.onResidenceChanged(it.view.getItemAtPosition(it.position) as Residence) }
            .addTo(subscriptions)
    }

    /**
     * The OK button has no listener, so it only closes the dialog.
     */
    private fun showUserSettingsUpdatedAlert() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.my_data_saved_alert_message)
            .setNeutralButton(R.string.alert_ok_button_text, null)
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy; after this the binding
        // accessor throws.
        _binding = null
        // clear, unlike dispose, leaves the container usable, so a view recreated from the back
        // stack can add new subscriptions.
        subscriptions.clear()
    }
}
