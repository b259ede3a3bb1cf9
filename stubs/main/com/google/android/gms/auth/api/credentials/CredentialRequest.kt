// Stand-in for Google Play services' CredentialRequest (play-services-auth): the credential store
// is a service of the device, which these machines lack; what kind of credential is asked for.
package com.google.android.gms.auth.api.credentials

class CredentialRequest private constructor(private val passwordLoginSupported: Boolean) {

    class Builder {
        private var passwordLoginSupported = false

        fun setPasswordLoginSupported(supported: Boolean) = apply { passwordLoginSupported = supported }

        fun build() = CredentialRequest(passwordLoginSupported)
    }
}
