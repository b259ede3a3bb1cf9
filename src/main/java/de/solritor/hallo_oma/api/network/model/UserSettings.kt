/*
 * Settings model holding both a nested residence object and a separate Long residenceId.
 */
package de.solritor.hallo_oma.api.network.model

class UserSettings {
    var id: Int? = null
    var name: String? = null
    var relativeName: String? = null
    var residence: Residence? = null
    var residenceId: Long? = null
}
