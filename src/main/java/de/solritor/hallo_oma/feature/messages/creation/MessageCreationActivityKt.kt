package de.solritor.hallo_oma.feature.messages.creation

/**
 * Pager positions of the creation steps, 0-based and in display order.
 */
internal const val MESSAGE_CREATION_STEP_ONE_PAGE = 0

internal const val MESSAGE_CREATION_STEP_TWO_PAGE = 1

internal const val MESSAGE_CREATION_STEP_THREE_PAGE = 2
