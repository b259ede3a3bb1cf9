/*
 * Two modes that decide whether a message detail is read from the local store or from the online
 * API.
 */
package de.solritor.hallo_oma.feature.messages.list.detail

enum class DetailMode {
    MODE_LOCAL,
    MODE_ONLINE
}
