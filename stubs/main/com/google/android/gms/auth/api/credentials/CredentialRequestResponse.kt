// Stand-in for Google Play services' CredentialRequestResponse (play-services-auth): the
// credential store is a service of the device, which these machines lack; a request's answer.
package com.google.android.gms.auth.api.credentials

class CredentialRequestResponse internal constructor(val credential: Credential?)
