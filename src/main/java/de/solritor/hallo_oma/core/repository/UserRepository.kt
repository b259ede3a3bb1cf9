/*
 * Contract for reading and updating one user's settings and for looking up a residence by id, each
 * answered with a single asynchronous Single result.
 */
package de.solritor.hallo_oma.core.repository

import de.solritor.hallo_oma.core.model.Residence
import de.solritor.hallo_oma.core.model.UserSettings
import io.reactivex.rxjava3.core.Single

interface UserRepository {
    fun retrieveUserSettings(userId: Int): Single<UserSettings>
    fun updateUserSettings(settings: UserSettings): Single<UserSettings>
    fun retrieveResidenceById(id: Int): Single<Residence>
}
