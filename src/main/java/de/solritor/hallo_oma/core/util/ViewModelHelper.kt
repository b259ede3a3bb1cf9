package de.solritor.hallo_oma.core.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the view model of this activity or fragment, created by buildViewModel the first time, so
 * a recreated screen gets the same instance back.
 */
inline fun <reified T : ViewModel> ViewModelStoreOwner.buildViewModel(crossinline buildViewModel: () -> T): T =
    ViewModelProvider(this, object : ViewModelProvider.Factory {
        // get passes T::class.java, so VM is always T and the result of buildViewModel matches the
        // cast.
        @Suppress("UNCHECKED_CAST")
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM = buildViewModel() as VM
    }).get(T::class.java)
