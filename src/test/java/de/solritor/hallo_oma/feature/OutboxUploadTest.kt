/*
 * Checks how stored outbox messages are uploaded once the network is available: once through the
 * main activity, whose connectivity callback starts the upload and empties the outbox tab's list,
 * and otherwise directly through MainViewModel with its outbox or API repository swapped for
 * failing or reentrant versions. Every test first logs in a fresh account on the stub server and
 * stores its message in the local Realm repository; what arrived is then read back from
 * StubServer.
 */
package de.solritor.hallo_oma.feature

import android.net.ConnectivityManager
import de.solritor.hallo_oma.AppTest
import de.solritor.hallo_oma.R
import de.solritor.hallo_oma.core.model.Image
import de.solritor.hallo_oma.core.model.Message
import de.solritor.hallo_oma.core.repository.ApiAuthRepository
import de.solritor.hallo_oma.core.repository.ApiConstants
import de.solritor.hallo_oma.core.repository.ApiMessageRepository
import de.solritor.hallo_oma.core.repository.MessageRepository
import de.solritor.hallo_oma.core.repository.RealmMessageRepository
import de.solritor.hallo_oma.loggedInAccount
import de.solritor.hallo_oma.outboxList
import de.solritor.hallo_oma.startActivity
import de.solritor.hallo_oma.string
import de.solritor.hallo_oma.waitFor
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class OutboxUploadTest : AppTest() {

    /**
     * The local Realm store that holds messages until they are uploaded; it is also shared with
     * the view models built in these tests.
     */
    private val outbox = RealmMessageRepository()

    @Test
    fun networkUploadsOutboxAndReloadsList() {
        val account = loggedInAccount("Erna Meier", "Haus Sonnenschein")
        // Two photos with order numbers 0 and 1, whose bytes must arrive on the server unchanged
        // and in that order.
        val photos = RealmList<Image>().apply {
            add(Image(data = byteArrayOf(1, 2, 3), orderNumber = 0))
            add(Image(data = byteArrayOf(4, 5), orderNumber = 1))
        }
        // The message is stored before the activity starts, so the outbox list shows one row at
        // first.
        outbox.postMessage(Message(subject = "Gruß", text = "Liebe Oma", images = photos)).blockingSubscribe()
        val activity = startActivity<MainActivity>()
        val list = activity.outboxList()
        waitFor { list.childCount == 1 }

        // Each registered callback is told directly about a new network, as the system would tell
        // it.
        val network = ShadowNetwork.newInstance(1)
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .forEach { it.onAvailable(network) }

        // The row disappears once the upload has removed the local copy and the list has been
        // reloaded.
        waitFor { list.childCount == 0 }
        val sent = StubServer.messagesOf(account.email).single()
        assertEquals("Gruß" to "Liebe Oma", sent.subject to sent.text)
        val uploaded = StubServer.imagesOf(sent.id).map { it.orderNumber to it.bytes.toList() }
        assertEquals(listOf(0 to listOf<Byte>(1, 2, 3), 1 to listOf<Byte>(4, 5)), uploaded)
        // Besides the text and photos, the server must hold a PDF for the sent message.
        assertNotNull(StubServer.pdfOf(sent.id))
        assertEquals(emptyList<Message>(), outbox.retrieveMessages().blockingGet())
        assertEquals(string(R.string.message_sync_toast_text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedUploadKeepsMessageForNextNetwork() {
        val account = loggedInAccount()
        outbox.postMessage(Message(subject = "Gruß", text = "Liebe Oma")).blockingSubscribe()
        // No waitFor follows onNetworkStateChanged here, so the assertions expect the upload to
        // have finished or failed when the call returns, as Schedulers.trampoline() runs its work
        // on the calling thread.
        val viewModel = MainViewModel(
            ApiAuthRepository(), Schedulers.trampoline(), ApiMessageRepository(), outbox, Schedulers.computation()
        )

        // An expired session makes the upload fail; the next network availability sends it.
        ApiConstants.authToken = "abgelaufen"
        // The post is refused with the expired token, so the message stays in the outbox and the
        // server has none.
        viewModel.onNetworkStateChanged(true)
        assertEquals(listOf("Gruß"), outbox.retrieveMessages().blockingGet().map { it.subject })
        assertEquals(emptyList<StubServer.Message>(), StubServer.messagesOf(account.email))

        // Logging in again replaces the expired token, so the next upload is accepted.
        ApiAuthRepository().login(account.email, account.password).blockingGet()
        // The network is reported lost and then back, as a new connection would be.
        viewModel.onNetworkStateChanged(false)
        viewModel.onNetworkStateChanged(true)
        assertEquals(emptyList<Message>(), outbox.retrieveMessages().blockingGet())
        assertEquals(listOf("Gruß"), StubServer.messagesOf(account.email).map { it.subject })
    }

    @Test
    fun networkReportedAgainDuringAnUploadPostsTheMessageOnce() {
        val account = loggedInAccount()
        outbox.postMessage(Message(subject = "Gruß", text = "Liebe Oma")).blockingSubscribe()
        // lateinit because the wrapped repository below has to call the view model that it is
        // passed to.
        lateinit var viewModel: MainViewModel
        var reportedAgain = false
        // The network is reported again while the message is being posted.
        val api = object : MessageRepository by ApiMessageRepository() {
            override fun postMessage(message: Message): Observable<Message> {
                // The flag makes the nested report happen only once; without it every post would
                // report again and recurse without end.
                if (!reportedAgain) {
                    reportedAgain = true
                    viewModel.onNetworkStateChanged(true)
                }
                return ApiMessageRepository().postMessage(message)
            }
        }
        viewModel = MainViewModel(ApiAuthRepository(), Schedulers.trampoline(), api, outbox, Schedulers.computation())

        viewModel.onNetworkStateChanged(true)

        // The server holds exactly one message, so the report made during the upload did not post
        // a second copy.
        assertEquals(listOf("Gruß"), StubServer.messagesOf(account.email).map { it.subject })
        assertEquals(emptyList<Message>(), outbox.retrieveMessages().blockingGet())
    }

    @Test
    fun failingOutboxStoreReachesNoGlobalErrorHandler() {
        val account = loggedInAccount()
        val unhandled = mutableListOf<Throwable>()
        // Collects every error that reaches RxJava's global handler, which receives errors that no
        // subscriber handled.
        RxJavaPlugins.setErrorHandler { unhandled += it }
        try {
            // Reading the stored messages fails.
            val unreadable = object : MessageRepository by outbox {
                override fun retrieveMessages(): Single<List<Message>> = Single.error(IllegalStateException("closed"))
            }
            // A failing read of the outbox must end in the view model's own error handling, not in
            // the global handler.
            MainViewModel(ApiAuthRepository(), Schedulers.trampoline(), ApiMessageRepository(), unreadable, Schedulers.computation())
                .onNetworkStateChanged(true)

            // The message is sent, but deleting its local copy fails.
            outbox.postMessage(Message(subject = "Gruß", text = "Liebe Oma")).blockingSubscribe()
            val undeletable = object : MessageRepository by outbox {
                // The message is posted, then removing its local copy fails.
                override fun deleteMessage(id: Int): Completable = Completable.error(IllegalStateException("closed"))
            }
            MainViewModel(ApiAuthRepository(), Schedulers.trampoline(), ApiMessageRepository(), undeletable, Schedulers.computation())
                .onNetworkStateChanged(true)
            // The upload still reached the server even though the local delete failed.
            assertEquals(listOf("Gruß"), StubServer.messagesOf(account.email).map { it.subject })
        } finally {
            // Reset in finally so that later tests get RxJava's default handler again, even when
            // an assertion above fails.
            RxJavaPlugins.setErrorHandler(null)
        }
        // Neither failure escaped to the global handler.
        assertEquals(emptyList<Throwable>(), unhandled)
    }
}
