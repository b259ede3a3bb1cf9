/*
 * Hosts the app's main screen: a toolbar and navigation drawer around a navigation host, with a
 * floating button for new messages. Clicks on that button and on the drawer's delete-account
 * button go as RxBinding streams into MainViewModel. The activity observes the view model's
 * LiveData to open message creation, show dialogs, run logout or account deletion, and refresh the
 * visible MessageFragment. Network availability goes from ConnectivityManager into the view model
 * and returns as a reload signal. Connection observation follows onStart and onStop, and every Rx
 * subscription shares one CompositeDisposable that onDestroy clears.
 */
package de.solritor.hallo_oma.feature

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.GravityCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.jakewharton.rxbinding4.view.clicks
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.repository.ApiAuthRepository
import de.solritor.hallo_oma.core.repository.ApiMessageRepository
import de.solritor.hallo_oma.core.repository.RealmMessageRepository
import de.solritor.hallo_oma.core.util.ErrorType
import de.solritor.hallo_oma.core.util.LoadingDialog
import de.solritor.hallo_oma.core.util.Resource
import de.solritor.hallo_oma.core.util.buildViewModel
import de.solritor.hallo_oma.core.util.createErrorAlert
import de.solritor.hallo_oma.core.util.areUserSettingsValid
import de.solritor.hallo_oma.core.util.getEmail
import de.solritor.hallo_oma.core.util.saveEmail
import de.solritor.hallo_oma.core.util.saveRecipientName
import de.solritor.hallo_oma.core.util.saveResidenceName
import de.solritor.hallo_oma.core.util.saveUserId
import de.solritor.hallo_oma.core.util.network.ConnectivityManager
import de.solritor.hallo_oma.databinding.ActivityMainBinding
import de.solritor.hallo_oma.feature.auth.login.LoginActivity
import de.solritor.hallo_oma.feature.messages.MessageFragment
import de.solritor.hallo_oma.feature.messages.creation.MessageCreationActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers

class MainActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; lazy members that read it, such as appBarConfiguration, must not be
     * touched before that or lateinit throws.
     */
    private lateinit var binding: ActivityMainBinding

    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this@MainActivity) }
    private val connectivityManager: ConnectivityManager by lazy {
        ConnectivityManager(application)
    }
    /**
     * Looked up on first use, which comes in bindActions after setContentView, so the view exists
     * by then.
     */
    private val messageCreationFab: FloatingActionButton by lazy {
        findViewById(R.id.message_creation_fab)
    }

    /**
     * Collects the click and connectivity subscriptions so onDestroy can stop them from calling
     * into the view model.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * The five listed destinations count as top level, so the toolbar shows the drawer toggle on
     * them instead of an up arrow. The fallback listener returns false, which lets
     * onSupportNavigateUp fall through to super when nothing can be popped.
     */
    private val appBarConfiguration: AppBarConfiguration
            by lazy {
                AppBarConfiguration.Builder(
                        R.id.nav_messages,
                        R.id.nav_my_data,
                        R.id.nav_privacy,
                        R.id.nav_imprint,
                        R.id.nav_faq
                )
                        .setOpenableLayout(binding.drawerLayout)
                        .setFallbackOnNavigateUpListener { false }
                        .build()
            }

    /**
     * The cast expects the container to hold a NavHostFragment; any other fragment there throws
     * ClassCastException.
     */
    private val navController: NavController by lazy {
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment).navController
    }

    /**
     * Gets IO and computation schedulers plus the API and Realm repositories built here; the
     * shouldReloadOnResume flag lives in this view model.
     */
    private val viewModel: MainViewModel by lazy {
        buildViewModel {
            MainViewModel(
                    authRepository = ApiAuthRepository(),
                    backgroundScheduler = Schedulers.io(),
                    messageRepository = ApiMessageRepository(),
                    realmMessageRepository = RealmMessageRepository(),
                    computationScheduler = Schedulers.computation()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The toolbar must be the support action bar before setupActionBarWithNavController, which
        // then drives its title and up button.
        setSupportActionBar(binding.appBarMain.toolbar)

        setupActionBarWithNavController(
                navController,
                appBarConfiguration
        )
        binding.navView.setupWithNavController(navController)

        bindActions()

        // The header email is read from saved settings once, at creation.
        val navViewHeader = binding.navView.getHeaderView(0)
        navViewHeader.findViewById<AppCompatTextView>(R.id.email_text_view).text = getEmail(this)

        // Setting the reload flag makes onResume refresh the messages once the user comes back
        // from the creation screen.
        viewModel.messageCreationButtonClickLiveData.observe(this) {
            if (areUserSettingsValid(this)) {
                MessageCreationActivity.launch(this)
                viewModel.onShouldReloadOnResumeChanged(true)
            } else {
                showMissingDataAlert()
            }
        }

        viewModel.deleteAccountButtonClickLiveData.observe(this) {
            showAccountDeletionAlert()
        }

        // Each reported change refreshes the visible messages, but the sync toast appears only
        // when the network is available.
        viewModel.networkStateLiveData.observe(this) { isNetworkAvailable ->
            if (isNetworkAvailable) {
                Toast.makeText(this, R.string.message_sync_toast_text, Toast.LENGTH_SHORT).show()
            }
            refreshData()
        }

        connectivityManager
                .isNetworkAvailable()
                .subscribe { isAvailable -> viewModel.onNetworkStateChanged(isAvailable) }
                .addTo(subscriptions)

        // Acts only on the messages destination, and treats the nav host's first child fragment as
        // the one on screen.
        viewModel.messageDeletionLiveData.observe(this) {
            if (navController.currentDestination?.id == R.id.nav_messages) {
                supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)
                        ?.let { navHostFragment ->
                            val currentFragment = navHostFragment.childFragmentManager.fragments[0]
                            if (currentFragment is MessageFragment) {
                                currentFragment.onRealmMessageDeleted()
                            }
                        }
            }
        }

        // Error hides the loading dialog and shows an alert. Success clears the saved session
        // values, opens login and finishes this activity so Back cannot return here.
        viewModel.logoutStateLiveData.observe(this) { state ->
            when (state) {
                is Resource.Error -> {
                    loadingDialog.dismiss()
                    createErrorAlert(this, state.errorType).show()
                }
                is Resource.Loading -> loadingDialog.show()
                is Resource.Success -> {
                    // Delete all the data
                    saveUserId(this, 0)
                    saveResidenceName(this, "")
                    saveRecipientName(this, "")
                    saveEmail(this, "")

                    LoginActivity.launch(this)
                    finish()
                }
            }
        }

        // Handles the states the same way as logout, so a deleted account leaves no saved user
        // data behind.
        viewModel.accountDeletionStateLiveData.observe(this) { state ->
            when (state) {
                is Resource.Error -> {
                    loadingDialog.dismiss()
                    createErrorAlert(this, state.errorType).show()
                }
                is Resource.Loading -> loadingDialog.show()
                is Resource.Success -> {
                    // Delete all the data of the deleted account, as logout does
                    saveUserId(this, 0)
                    saveResidenceName(this, "")
                    saveRecipientName(this, "")
                    saveEmail(this, "")

                    LoginActivity.launch(this)
                    finish()
                }
            }
        }

        // Listen to which navigation drawer item has been selected from the user.

        binding.navView.setNavigationItemSelectedListener { menuItem ->
            // Handle menu item selected
            if (menuItem.itemId == R.id.nav_logout) {
                // Logout does not navigate; its result comes back through logoutStateLiveData.
                viewModel.onLogoutButtonClicked()
            } else {
                // Any other item's id is used directly as a destination id, so menu ids must match
                // the navigation graph.
                navController.navigate(menuItem.itemId)
            }
            binding.drawerLayout.closeDrawer(GravityCompat.START)

            // Returning true marks the item as handled, so the drawer shows it selected.
            true
        }

        // FAB is only visible on the messages screen.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            messageCreationFab.visibility =
                    if (destination.id == R.id.nav_messages) View.VISIBLE else View.GONE
        }
    }

    /**
     * Clicks go to the view model rather than acting here; the view model answers through LiveData
     * observed in onCreate. The delete button is looked up within the navigation view, header
     * included.
     */
    private fun bindActions() {
        binding
                .navView
                .findViewById<View>(R.id.delete_account_button)
                .clicks()
                .subscribe { viewModel.onDeleteAccountButtonClicked() }
                .addTo(subscriptions)

        messageCreationFab
                .clicks()
                .subscribe { viewModel.onMessageCreationButtonClicked() }
                .addTo(subscriptions)
    }

    /**
     * Only the delete button starts account deletion; cancel just dismisses the dialog.
     */
    private fun showAccountDeletionAlert() {
        AlertDialog.Builder(this)
                .setTitle(R.string.account_deletion_alert_title)
                .setMessage(R.string.account_deletion_alert_message)
                .setPositiveButton(R.string.account_deletion_delete_button_text) { _, _ ->
                    viewModel.onDeleteAccountSelected()
                }
                .setNegativeButton(R.string.cancel_button_text, null)
                .show()
    }

    /**
     * The neutral button sends the user to the my-data screen to fill in the missing settings.
     */
    private fun showMissingDataAlert() {
        createErrorAlert(this, ErrorType.MissingData(R.string.error_alert_missing_infos))
                .setNeutralButton(R.string.error_alert_missing_infos_button_text) { _, _ ->
                    navController.navigate(R.id.nav_my_data)
                }
                .show()
    }

    override fun onSupportNavigateUp(): Boolean {
        // On a top-level destination, navigateUp with this configuration opens the drawer;
        // otherwise it pops the back stack.
        return navController.navigateUp(appBarConfiguration) ||
                super.onSupportNavigateUp()
    }

    @Suppress("deprecation")
    override fun onBackPressed() {
        // Back closes an open drawer first; only with the drawer closed does the default back
        // handling run.
        if (!binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            super.onBackPressed()
        } else {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.shouldReloadOnResume) {
            // The flag is cleared before refreshing, so one return from message creation gives
            // exactly one reload.
            viewModel.onShouldReloadOnResumeChanged(false)
            refreshData()
        }
    }

    override fun onStart() {
        super.onStart()
        // Connection changes are observed only while the activity is visible.
        connectivityManager.registerConnectionObserver(this)
    }

    override fun onStop() {
        super.onStop()
        connectivityManager.unregisterConnectionObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the subscriptions but leaves the container usable.
        subscriptions.clear()
        connectivityManager.unregisterConnectionObserver(this)
    }

    /**
     * Does nothing unless the messages destination is current and its first child fragment is a
     * MessageFragment.
     */
    private fun refreshData() {
        if (navController.currentDestination?.id == R.id.nav_messages) {
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)
                    ?.let { navHostFragment ->
                        val currentFragment = navHostFragment.childFragmentManager.fragments[0]
                        if (currentFragment is MessageFragment) {
                            currentFragment.reloadData()
                        }
                    }
        }
    }

    companion object {
        /**
         * Starts the activity with a plain explicit intent and no flags.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
