// Stand-in for Google Play services' Credentials entry point (play-services-auth): the credential
// store is a service of the device, which these machines lack.
package com.google.android.gms.auth.api.credentials

import android.app.Activity

object Credentials {
    fun getClient(activity: Activity) = CredentialsClient(activity.application)
}
