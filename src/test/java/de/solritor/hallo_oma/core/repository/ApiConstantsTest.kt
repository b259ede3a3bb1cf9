package de.solritor.hallo_oma.core.repository

import de.solritor.hallo_oma.core.util.exception.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/**
 * A plain JVM test: ApiConstants is a process-wide object, and only a class loader of its own
 * (not a Robolectric sandbox shared with the login tests) shows it before any login.
 */
class ApiConstantsTest {

    @Test
    fun tokenIsRequiredAndSentWithBearerPrefix() {
        // Reading before any token is set throws instead of returning an empty header.
        assertThrows(ApiException.NotAuthorizedException::class.java) { ApiConstants.authToken }
        // The repositories hand back the missing token as an error instead of sending a request.
        ApiAuthRepository().logout().test().assertError(ApiException.NotAuthorizedException::class.java)

        // The bare token goes in; reading adds the prefix.
        ApiConstants.authToken = "abc"
        assertEquals("Bearer abc", ApiConstants.authToken)
    }
}
