/*
 * Residence model; Gson fills id and name from the keys of the same names.
 */
package de.solritor.hallo_oma.api.network.model

class Residence {
    var id: Int? = null
    var name: String? = null
}
