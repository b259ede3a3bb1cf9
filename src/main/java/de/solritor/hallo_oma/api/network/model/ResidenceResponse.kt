/*
 * Wraps one Residence under the JSON key residences.
 */
package de.solritor.hallo_oma.api.network.model

class ResidenceResponse {
    var residences: Residence? = null
}
