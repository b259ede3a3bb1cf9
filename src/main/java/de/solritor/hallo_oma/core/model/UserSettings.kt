/*
 * Converts user settings between the nullable API model and a non-null app model: the secondary
 * constructor replaces each missing field with 0, an empty string or a default residence, and
 * toApiModel builds the API object back.
 */
package de.solritor.hallo_oma.core.model

import de.solritor.hallo_oma.api.network.model.Residence as ApiResidence
import de.solritor.hallo_oma.api.network.model.UserSettings as ApiUserSettings

data class UserSettings(
    val id: Int = 0,
    val name: String = "",
    val relativeName: String = "",
    val residence: Residence = Residence(ApiResidence()),
    val residenceId: Int = 0
) {

    constructor(apiModel: ApiUserSettings) : this(
        id = apiModel.id ?: 0,
        name = apiModel.name ?: "",
        relativeName = apiModel.relativeName ?: "",
        residence = Residence(apiModel.residence ?: ApiResidence()),
        residenceId = apiModel.residenceId?.toInt() ?: 0,
    )

    fun toApiModel(): ApiUserSettings {
        return ApiUserSettings().apply {
            this.name = this@UserSettings.name
            this.relativeName = this@UserSettings.relativeName
            this.residence = this@UserSettings.residence.toApiModel()
            this.residenceId = this@UserSettings.residence.id.toLong()
        }
    }
}
