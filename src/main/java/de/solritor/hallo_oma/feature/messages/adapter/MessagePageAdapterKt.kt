package de.solritor.hallo_oma.feature.messages.adapter

/**
 * Matches the two pages of PageListAdapter but nothing reads it.
 */
private const val TAB_COUNT = 2
