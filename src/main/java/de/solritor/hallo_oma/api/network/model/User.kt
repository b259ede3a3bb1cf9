/*
 * User model read from LoginResponse, with its settings nested under the key userSettings.
 */
package de.solritor.hallo_oma.api.network.model

class User {
    var id: Int? = null
    var email: String? = null
    var userSettings: UserSettings? = null
}
