package de.solritor.hallo_oma.core.util.exception

/**
 * Failures of the API layer that happen before a request is sent.
 */
sealed class ApiException(message: String) : Exception(message) {
    /**
     * Carries only a message; no cause exception is attached.
     */
    class NotAuthorizedException(message: String) : ApiException(message)
}
