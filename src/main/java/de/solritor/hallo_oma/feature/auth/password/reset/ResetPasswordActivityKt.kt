@file:JvmName("ResetPasswordActivityKt")

package de.solritor.hallo_oma.feature.auth.password.reset

/**
 * Query parameter names read from the reset link that opens this screen.
 */
const val KEY_RESET_TOKEN = "reset_token"
const val KEY_EMAIL = "email"
