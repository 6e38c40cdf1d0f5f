/*
 * Exercises each role of Bridge, one role per test, against small in-memory collaborators.
 * Robolectric makes Parcel, Binder, Log and BroadcastReceiver work on the JVM, and ShadowLog keeps
 * the log lines that one test reads back.
 */
package install

import android.app.Activity
import android.content.BroadcastReceiver
import android.util.Log
import androidx.datastore.core.MemoryStore
import androidx.datastore.core.d_2
import androidx.datastore.core.i0_2
import androidx.datastore.core.k0
import androidx.datastore.core.w0_2
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.window.extensions.layout.WindowLayoutComponent
import com.google.android.gms.internal.location.LocationService
import com.google.android.gms.internal.location.h_2
import com.google.android.play.core.assetpacks.q
import com.google.android.play.core.assetpacks.x_2
import common.FileScanState
import common.InstanceProvider
import completion.TaskSource
import flows.UpdatesFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import location.SettingsRequest
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import scan.FileScanner
import session.InstallException
import session.InstallRequest
import session.SessionState
import session.StateListener
import values.ValueHolder
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.file.Files
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    @Test
    fun digestsEachChunkWhateverCameBefore() {
        val bytes = ByteArray(200) { it.toByte() }
        val buffer = ByteBuffer.wrap(bytes).position(50)
        val bridge = Bridge(buffer)
        // Capacity counts from the buffer's position: 200 bytes minus 50 leaves 150.
        assertEquals(150L, bridge.getCapacity())
        for ((offset, size) in listOf(10 to 20, 100 to 30)) {
            val digests = arrayOf(MessageDigest.getInstance("SHA-256"), MessageDigest.getInstance("MD5"))
            bridge.feedDigests(digests, offset.toLong(), size)
            for (digest in digests) {
                // Offsets count from position 50, so offset 10 with size 20 means bytes 60 to 79,
                // and offset 100 with size 30 means bytes 150 to 179.
                val chunk = bytes.copyOfRange(50 + offset, 50 + offset + size)
                // Fresh digests for each chunk show that each call hashes only its own range, and
                // that every digest in the array gets the same bytes.
                assertEquals(MessageDigest.getInstance(digest.algorithm).digest(chunk).toList(), digest.digest().toList())
            }
        }
        // Feeding must leave the shared buffer's position where it was.
        assertEquals(50, buffer.position())
    }

    @Test
    fun setStateKeepsNewestDataAndFinalState() {
        val bridge = Bridge(16)
        assertSame(w0_2.b, bridge.getState())
        val states = listOf(k0(IOException(), 0), d_2("a", 1), d_2("b", 1), d_2("c", 2), i0_2(IOException()), d_2("d", 3))
        // Each entry is the index of the state expected after each setState: "b" has the same
        // version 1 as "a", so "a" stays; "c" at version 2 replaces it; and the i0_2 state, at
        // version Int.MAX_VALUE, then keeps out "d".
        val kept = listOf(0, 1, 1, 3, 4, 4)
        for (i in states.indices) {
            bridge.setState(states[i])
            assertSame(states[kept[i]], bridge.getState())
        }
    }

    @Test
    fun forwardsStoreAndUpdates() = runBlocking {
        val store = Bridge(MemoryStore<Any?>(1), 0)
        // The store starts at 1, so the transform gives 3, and j must then emit that stored 3.
        assertEquals(3, store.g { (it as Int) + 2 })
        assertEquals(3, store.j().first())
        val seen = ArrayList<Any?>()
        Bridge(UpdatesFlow(flowOf(1, 2)), 0).collect { seen.add(it) }
        assertEquals(listOf(1, 2), seen)
    }

    @Test
    fun requestLocationSettingsSendsRequestAndCompletesOnAnswer() {
        val service = LocationService()
        val request = SettingsRequest(listOf(100, 102), true)
        val taskSource = TaskSource()
        Bridge(request, 0).requestLocationSettings(h_2(service), taskSource)
        // The service must see transaction 63, a request equal to the one sent after the parcel
        // round trip, a callback binder of the location d_2 type, and a null trailing string.
        assertEquals(listOf(63, request, true, null), listOf(service.code, service.request, service.callback is com.google.android.gms.internal.location.d_2, service.text))
        // A local Binder runs onTransact on the calling thread, so the service's status 0 has
        // completed the task before this check, and getNow returns 0 rather than its null default.
        assertEquals(0, taskSource.task.getNow(null))
        val error = assertThrows(IllegalArgumentException::class.java) {
            Bridge(null, 0).requestLocationSettings(h_2(service), TaskSource())
        }
        assertEquals("locationSettingsRequest can't be null", error.message)
    }

    @Test
    fun layoutValuesReachListenerUntilDisposed() {
        val component = WindowLayoutComponent()
        val seen = ArrayList<Any?>()
        val subscription = Bridge(javaClass.classLoader, 0)
            .registerLayoutListener(component, kotlin.jvm.internal.e_2(String::class.java), Activity()) { seen.add(it) }
        assertEquals(1, component.consumers.size)
        component.report("a")
        component.report("b")
        assertEquals(listOf("a", "b"), seen)
        // Dispose must remove the same consumer object that registration added, or the list would
        // keep it.
        subscription.dispose()
        assertTrue(component.consumers.isEmpty())
    }

    @Test
    fun latchReleasedBySuccessOrFailure() {
        val success = Bridge(9)
        success.onSuccess(null)
        val failure = Bridge(9)
        failure.onFailure(Exception())
        // Either callback alone must bring the latch to zero, so a waiter is released on success
        // and on failure alike.
        assertEquals(listOf(0L, 0L), listOf(success, failure).map { (it.target as CountDownLatch).count })
    }

    @Test
    fun onSuccessKeepsNamedAndCurrentPacks() {
        val root = Files.createTempDirectory("packs").toFile()
        for (path in listOf("named/1", "current/3", "old/2")) {
            File(root, path).mkdirs()
        }
        // The x_2 gives version 3: "named" stays because it is listed, "current" stays because its
        // highest version folder is 3, and the unlisted "old", at version 2, must be deleted.
        Bridge(q(root, x_2 { 3 }), 0).onSuccess(listOf("named"))
        assertEquals(setOf("named", "current"), root.list()!!.toSet())
    }

    @Test
    fun collectsFilesAndNotesFailure() {
        val state = FileScanState()
        val bridge = Bridge(state, 0)
        val scanner = object : FileScanner {}
        bridge.onFileAdded(scanner, File("a"), true)
        assertTrue(state.allSucceeded.get())
        bridge.onFileAdded(scanner, File("b"), false)
        // A later success must not restore the flag once a failure has cleared it; every file is
        // still collected.
        bridge.onFileAdded(scanner, File("c"), true)
        assertEquals(setOf(File("a"), File("b"), File("c")), state.collectedFiles)
        assertFalse(state.allSucceeded.get())
    }

    @Test
    fun reportResultSetsCodeAndLogs() {
        val receiver = ProfileInstallReceiver()
        // BroadcastReceiver.setResultCode throws IllegalStateException while no result is pending,
        // so one is attached first.
        receiver.pendingResult = BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0)
        val bridge = Bridge(receiver, 0)
        val cause = IOException()
        bridge.reportResult(1, null)
        bridge.reportResult(7, cause)
        // Code 9 comes last, so it becomes the final result code; its log line is an empty DEBUG
        // message.
        bridge.reportResult(9, null)
        bridge.logCompressedDiagnostic()
        assertEquals(9, receiver.resultCode)
        // Lines appear under the ProfileInstaller tag in call order; only code 7 logs at ERROR and
        // carries its cause.
        assertEquals(
            listOf(
                listOf(Log.DEBUG, "RESULT_INSTALL_SUCCESS", null),
                listOf(Log.ERROR, "RESULT_IO_EXCEPTION", cause),
                listOf(Log.DEBUG, "", null),
                listOf(Log.DEBUG, "DIAGNOSTIC_PROFILE_IS_COMPRESSED", null)
            ),
            ShadowLog.getLogsForTag("ProfileInstaller").map { listOf(it.type, it.msg, it.throwable) }
        )
    }

    @Test
    fun getValueReadsHolderOrLazyVersion() {
        assertEquals("v", Bridge(ValueHolder("v"), 0).getValue())
        var asked = 0
        val version = Bridge(InstanceProvider { ++asked }, 25).getValue() as x_2
        assertEquals(0, asked)
        // The elements are evaluated in order: the first a() asks the provider once and gives 1,
        // and the second reuses that value, so asked stays 1.
        assertEquals(listOf(1, 1, 1), listOf(version.a(), version.a(), asked))
    }

    @Test
    fun moduleMapOverwritesCopiesAndFilters() {
        val map = Bridge(6)
        map.putEntry("x", "a", "1")
        map.putEntry("y", "a", "2")
        map.putEntry("x", "a", "3")
        map.putEntry("y", "b", "4")
        val copy = map.copy()
        map.putEntry("x", "a", "5")
        map.putEntry("x", "c", "6")
        // In the copy, x's entry in a went from 1 to 3, b exists only through y so x maps it to an
        // empty set, and the 5 and 6 written after copying reached the original only, so c is
        // absent.
        assertEquals(mapOf("a" to setOf("3"), "b" to setOf()), copy.filterEntries(listOf("x")))
    }

    @Test
    fun notifiesEveryListener() {
        val bridge = Bridge(0)
        val seen = ArrayList<Any?>()
        @Suppress("UNCHECKED_CAST")
        (bridge.target as HashSet<StateListener>).addAll(listOf(StateListener { seen.add("1$it") }, StateListener { seen.add("2$it") }))
        bridge.notifyListeners("s")
        // The results are compared as a set because HashSet has no defined iteration order.
        assertEquals(setOf("1s", "2s"), seen.toSet())
    }

    @Test
    fun createSessionFollowsEndedSessionsOnly() {
        val bridge = Bridge(InstallRequest(listOf("m")), 0)
        val first = bridge.createSession(null)
        assertEquals(listOf(1, 1, listOf("m")), listOf(first.sessionId, first.status, first.moduleNames))
        // After a session with id 4 in status 0, 5, 6 or 7, the new session gets id 4 + 1 = 5.
        for (status in listOf(0, 5, 6, 7)) {
            assertEquals(5, bridge.createSession(SessionState.create(4, status, 0, 0, 0, listOf(), listOf())).sessionId)
        }
        // first is still in status 1, which is not among those statuses, so creation fails with
        // error code -1.
        assertEquals(-1, assertThrows(InstallException::class.java) { bridge.createSession(first) }.errorCode)
    }

    @Test
    fun countsFullRunsOnly() {
        // Five items make two full runs of 2, with the leftover item not counted, and five runs of
        // 1.
        assertEquals(listOf(2, 5), listOf(Bridge.countRuns(5, 2), Bridge.countRuns(5, 1)))
    }
}
