/*
 * Checks that the saved user settings count as valid only when both the recipient name and the
 * residence name are non-empty.
 */
package de.solritor.hallo_oma.core.util

import de.solritor.hallo_oma.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContextHelperTest : AppTest() {

    @Test
    fun userSettingsAreValidOnlyWithRecipientAndResidence() {
        val context = RuntimeEnvironment.getApplication()
        listOf(
            Triple("Oma Erna", "Haus Lindenhof", true),
            Triple("", "Haus Lindenhof", false),
            Triple("Oma Erna", "", false)
        ).forEach { (recipient, residence, valid) ->
            saveRecipientName(context, recipient)
            // Each case overwrites both saved names, so no case depends on what the one before
            // left behind.
            saveResidenceName(context, residence)
            assertEquals(valid, areUserSettingsValid(context))
        }
    }
}
