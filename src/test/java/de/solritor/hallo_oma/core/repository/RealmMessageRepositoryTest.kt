/*
 * Checks that the Realm message store gives each new message the highest stored id plus one and
 * that a deleted message no longer appears in the list.
 */
package de.solritor.hallo_oma.core.repository

import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.core.model.Message
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RealmMessageRepositoryTest : AppTest() {

    @Test
    fun postedMessageGetsHighestIdPlusOne() {
        val repository = RealmMessageRepository()
        val first = repository.postMessage(Message(subject = "A")).blockingFirst().id
        val second = repository.postMessage(Message(subject = "B")).blockingFirst().id
        // After id 1 is deleted the highest id is still 2, so message C gets 3 and the freed 1 is
        // not reused.
        repository.deleteMessage(first).blockingAwait()
        val third = repository.postMessage(Message(subject = "C")).blockingFirst().id

        assertEquals(listOf(1, 2, 3), listOf(first, second, third))
        assertEquals(listOf("B", "C"), repository.retrieveMessages().blockingGet().map { it.subject })
    }
}
