/*
 * Implements login, registration, password reset, logout and account deletion over generated API
 * services, turning each Observable response into a Single or Completable. In this class only
 * login writes the shared token in ApiConstants. Logout and deleteAccount read that token, so if
 * no token has been set they fail with NotAuthorizedException before any request is sent.
 */
package de.solritor.hallo_oma.core.repository

import de.solritor.hallo_oma.api.network.api.AuthApi
import de.solritor.hallo_oma.api.network.api.UserApi
import de.solritor.hallo_oma.api.network.model.InlineObject
import de.solritor.hallo_oma.api.network.model.InlineObject1
import de.solritor.hallo_oma.api.network.model.InlineObject2
import de.solritor.hallo_oma.api.network.model.InlineObject3
import de.solritor.hallo_oma.api.network.model.UserSettings as ApiUserSettings
import de.solritor.hallo_oma.core.model.User
import de.solritor.hallo_oma.core.model.UserSettings
import de.solritor.hallo_oma.core.util.exception.ApiException

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class ApiAuthRepository : AuthRepository {

    private val authApi = ApiConstants.apiClient.createService(AuthApi::class.java)
    private val userApi = ApiConstants.apiClient.createService(UserApi::class.java)

    override fun login(email: String, password: String): Single<User> {
        val request = InlineObject1().apply {
            this.email = email
            this.password = password
        }
        // Single.fromObservable takes the single login result. The access token is stored as a
        // side effect of the mapping, and a missing user becomes id 0, an empty email and default
        // settings.
        return Single.fromObservable(authApi.login(request)).map { result ->
            ApiConstants.authToken = result.accessToken ?: ""
            User(
                result.user?.id ?: 0,
                result.user?.email ?: "",
                UserSettings(result.user?.userSettings ?: ApiUserSettings())
            )
        }
    }

    override fun register(email: String, password: String): Completable {
        val request = InlineObject().apply {
            this.email = email
            this.password = password
            this.phone = "123"
        }
        return authApi.register(request)
            .ignoreElements()
    }

    override fun requestPasswordReset(email: String): Completable {
        val request = InlineObject2().apply {
            this.email = email
        }
        return authApi.sendResetLink(request)
            .ignoreElements()
    }

    override fun logout(): Completable {
        // Reading authToken throws when no token is set, and catching it here returns that error
        // through the Completable instead of throwing at call time.
        val token = try { ApiConstants.authToken }
        catch (e: ApiException.NotAuthorizedException) { return Completable.error(e) }
        return authApi.logout(token)
            .ignoreElements()
    }

    override fun deleteAccount(): Completable {
        val token = try { ApiConstants.authToken }
        catch (e: ApiException.NotAuthorizedException) { return Completable.error(e) }

        return userApi.usersDelete(token)
    }

    override fun updatePassword(password: String, email: String, token: String): Completable {
        // Sends the given reset token with the email and the new password to resetPassword.
        val request = InlineObject3().apply {
            this.email = email
            this.token = token
            this.password = password
        }
        return authApi.resetPassword(request)
            .ignoreElements()
    }
}
