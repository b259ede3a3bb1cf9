// Stand-in for Google Play services' CredentialRequest (play-services-auth): the credential store
// is a service of the device, which these machines lack; what kind of credential is asked for.
package com.google.android.gms.auth.api.credentials

/** The stand-in keeps password credentials only, so every request asks for those. */
class CredentialRequest private constructor() {

    class Builder {
        /**
         * The argument is ignored here; Play services records it.
         */
        fun setPasswordLoginSupported(supported: Boolean) = this

        fun build() = CredentialRequest()
    }
}
