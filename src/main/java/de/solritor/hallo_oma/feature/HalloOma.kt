/*
 * Sets up the application process: it fixes the app to the light theme and installs the default
 * Realm configuration that later default Realm instances use.
 */
package de.solritor.hallo_oma.feature

import android.app.Application

import androidx.appcompat.app.AppCompatDelegate

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.log.LogLevel
import io.realm.log.RealmLog

class HalloOma : Application() {

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        setupRealm()
    }

    // to setup initial realm configuration
    private fun setupRealm() {
        Realm.init(this)
        RealmLog.setLevel(LogLevel.DEBUG)

        // Queries and writes on the UI thread are refused, and a schema change wipes the stored
        // data instead of migrating it.
        val realmConfig = RealmConfiguration.Builder()
            .allowQueriesOnUiThread(false)
            .allowWritesOnUiThread(false)
            .schemaVersion(1)
            .deleteRealmIfMigrationNeeded()
            .build()

        Realm.setDefaultConfiguration(realmConfig)
    }
}
