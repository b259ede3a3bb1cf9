/*
 * Gson model holding only an image id; Gson drops any other JSON keys when parsing.
 */
package de.solritor.hallo_oma.api.network.model

class Image {
    var id: Int? = null
}
