// Stand-in for Google Play services' CredentialsClient (play-services-auth): the credential store
// is a service of the device, which these machines lack. It keeps the saved credentials in memory
// for the app process (its Application object), one per id, and answers with the real Tasks.
package com.google.android.gms.auth.api.credentials

import android.app.Application
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.WeakHashMap

class CredentialsClient internal constructor(private val application: Application) {

    /** Succeeds with the credential saved last; fails without a resolution when none is saved. */
    fun request(request: CredentialRequest): Task<CredentialRequestResponse> {
        // Play services asks the user to choose among several; this stub takes the latest.
        val credential = saved[application]?.values?.lastOrNull()
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.SIGN_IN_REQUIRED)))
        return Tasks.forResult(CredentialRequestResponse(credential))
    }

    /** Replaces a credential saved earlier under the same id; always succeeds. */
    fun save(credential: Credential): Task<Void?> {
        saved.getOrPut(application) { LinkedHashMap() }.apply {
            remove(credential.id)
            put(credential.id, credential)
        }
        return Tasks.forResult(null)
    }

    private companion object {
        val saved = WeakHashMap<Application, LinkedHashMap<String, Credential>>()
    }
}
