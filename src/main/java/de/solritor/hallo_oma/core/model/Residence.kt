/*
 * Mirrors a residence from the API, turning a missing id or name into 0 or empty. toString returns
 * the name, and toApiModel carries only the name.
 */
package de.solritor.hallo_oma.core.model

import de.solritor.hallo_oma.api.network.model.Residence as ApiResidence

data class Residence(
        var id: Int,
        var name: String
) {
    constructor(apiModel: ApiResidence): this(
            id = apiModel.id ?: 0,
            name = apiModel.name ?: ""
    )

    fun toApiModel(): ApiResidence {
        return ApiResidence().also {
            it.name = name
        }
    }

    override fun toString(): String {
        return name
    }
}
