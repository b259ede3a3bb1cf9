package de.solritor.hallo_oma.feature.messages.adapter

/**
 * Matches the hard-coded count of three creation pages but nothing reads it, so changing it alone
 * has no effect.
 */
private const val TAB_COUNT = 3
