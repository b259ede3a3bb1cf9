/*
 * A password counts as valid when it has at least six characters of any kind.
 */
package de.solritor.hallo_oma.core.util

fun String.isPasswordValid(): Boolean = this.length >= 6
