/*
 * A closed set of error kinds, each carrying a string resource id that createErrorAlert passes to
 * setMessage. Fixed kinds are singleton objects. MissingData is a class, so the caller supplies
 * the message resource for each missing field.
 */
package de.solritor.hallo_oma.core.util

import de.solritor.hallo_oma.R

/**
 * error holds a string resource id, not the text itself, and must be resolved against a Context.
 */
sealed class ErrorType(val error: Int) {
    /**
     * Each MissingData is a new instance with identity equality, so a when expression has to match
     * it with is MissingData, not by value.
     */
    class MissingData(error: Int) : ErrorType(error)
    object InvalidEmail : ErrorType(R.string.error_alert_invalid_email)
    object PasswordsNotEqual : ErrorType(R.string.error_alert_passwords_not_equal)
    object MessageLoadingFailed : ErrorType(R.string.error_alert_message_loading_failed)
    object MessageRetrieveFailed : ErrorType(R.string.error_alert_message_retrieve_failed)
    object MessageSavingFailed : ErrorType(R.string.error_alert_message_saving_failed)
    object MessagePostingFailed : ErrorType(R.string.error_alert_message_posting_failed)
    object RegistrationFailed : ErrorType(R.string.error_alert_registration_failed)
    object ResidenceLoadingFailed : ErrorType(R.string.error_alert_my_data_residence_loading_failed)
    object SendingPasswordResetEmailFailed :
        ErrorType(R.string.error_alert_request_password_reset_email_failed)

    object UserSettingsSaveFailed : ErrorType(R.string.error_alert_my_data_saving_user_settings_failed)
    object UserSettingsLoadingFailed : ErrorType(R.string.error_alert_user_settings_loading_failed)
    object MissingInternetConnection : ErrorType(R.string.error_alert_internet_connection_required)
    object ResetPasswordFailed : ErrorType(R.string.error_alert_password_reset_failed)
    object PasswordNotGoodEnough : ErrorType(R.string.error_alert_password_not_good_enough)
    /**
     * Used for rejected logins, so it shows the wrong-credentials text and not a generic
     * authorization message.
     */
    object Unauthorized : ErrorType(R.string.error_alert_login_wrong_credentials)
    object AccountDeletionFailed : ErrorType(R.string.error_alert_account_deletion_failed)
    object MessageDeletionFailed : ErrorType(R.string.error_alert_message_deleting_failed)
}
