/*
 * Contract for loading every residence as one asynchronous Single result.
 */
package de.solritor.hallo_oma.core.repository

import de.solritor.hallo_oma.core.model.Residence
import io.reactivex.rxjava3.core.Single

interface ResidenceRepository {
    fun retrieveResidences(): Single<List<Residence>>
}
