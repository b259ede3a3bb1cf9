/*
 * Wraps one UserSettings under the JSON key userSettings.
 */
package de.solritor.hallo_oma.api.network.model

class UserSettingsResponse {
    var userSettings: UserSettings? = null
}
