/*
 * Holds a user's id, email and settings, all defaulting to empty values.
 */
package de.solritor.hallo_oma.core.model

data class User(
        val id: Int = 0,
        val email: String = "",
        val userSettings: UserSettings = UserSettings()
)
