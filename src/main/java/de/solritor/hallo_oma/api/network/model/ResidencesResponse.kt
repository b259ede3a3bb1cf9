/*
 * Wraps the residence list under the key residences, which stays null if the key is absent.
 */
package de.solritor.hallo_oma.api.network.model

class ResidencesResponse {
    var residences: List<Residence>? = null
}
