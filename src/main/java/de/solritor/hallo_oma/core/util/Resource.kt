/*
 * Result state for UI-bound work: a value on success, a loading marker, or an ErrorType on
 * failure.
 */
package de.solritor.hallo_oma.core.util

sealed class Resource<T> {
    class Success<T>(val value: T) : Resource<T>()
    class Loading<T> : Resource<T>()
    class Error<T>(val errorType: ErrorType) : Resource<T>()
}
