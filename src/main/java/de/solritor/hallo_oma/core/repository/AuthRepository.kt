/*
 * Declares the authentication operations as RxJava types. Only login produces a value, a User; the
 * other operations signal completion or failure.
 */
package de.solritor.hallo_oma.core.repository

import de.solritor.hallo_oma.core.model.User
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface AuthRepository {
    fun register(email: String, password: String): Completable

    fun login(email: String, password: String): Single<User>

    fun requestPasswordReset(email: String): Completable

    fun updatePassword(password: String, email: String, token: String): Completable

    fun logout(): Completable

    fun deleteAccount(): Completable
}
