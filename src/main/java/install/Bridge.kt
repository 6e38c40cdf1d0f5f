/*
 * Wraps one untyped target object and an integer kind behind many interfaces, and each method
 * casts target to the type it needs, so a call works only on an instance whose constructor
 * supplied that type. The kind constructor picks a fresh target: a map, latch, sparse array,
 * counter, state flow or, by default, a set. Methods share targets in groups: setState and
 * getState use the state flow, putEntry, copy and filterEntries use nested string maps,
 * getCapacity and feedDigests use a byte buffer, and onSuccess and onFailure use a latch. The rest
 * delegate to or report into their target, and countRuns is a standalone counter.
 */
package install

import android.app.Activity
import android.os.Parcel
import android.util.Log
import android.util.SparseIntArray

import androidx.datastore.core.i0_2
import androidx.datastore.core.k0
import androidx.datastore.core.u0_2
import androidx.datastore.core.w0_2
import androidx.profileinstaller.ProfileInstallReceiver

import binder.BaseProxy
import callbacks.LayoutConsumer
import checks.Checks

import com.google.android.gms.internal.location.w_2

import common.DigestSource
import common.FileScanState
import common.InstanceProvider
import common.LazyProvider
import common.ValueProvider
import completion.TaskSource
import flows.UpdatesFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

import listeners.FailureListener
import listeners.SuccessListener
import location.SettingsRequest
import profile.ResultCallback
import remote.RemoteCall
import scan.FileListener
import scan.FileScanner
import session.InstallException
import session.InstallRequest
import session.SessionState
import session.SessionStateImpl
import session.StateListener
import splits.SessionStateUpdater
import values.ValueHolder

import java.io.File
import java.io.Serializable
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

class Bridge : ValueProvider, FileListener, SessionStateUpdater, SuccessListener, FailureListener, ResultCallback,
    Flow<Any?>, androidx.datastore.core.l_2<Any?>, RemoteCall, DigestSource {

    constructor(buffer: ByteBuffer) {
        this.kind = 4
        // slice gives this instance its own position and limit over the caller's bytes, so
        // feedDigests can move them without changing the caller's view of the buffer.
        this.target = buffer.slice()
    }
    constructor(kind: Int) {
        this.kind = kind
        target =
            when (kind) {
                6 -> {
                    HashMap<Any?, Any?>()
                }
                9 -> {
                    CountDownLatch(1)
                }
                11 -> {
                    SparseIntArray()
                }
                14 -> {
                    AtomicInteger(0)
                }
                16 -> {
                    MutableStateFlow(w0_2.b)
                }
                else -> {
                    // Any kind not listed gets an empty HashSet, which is the type notifyListeners
                    // iterates.
                    HashSet<Any?>()
                }
            }
    }
    constructor(kind: Int, flag: Boolean) {
        // Leaves target null, so it has to be assigned through the public target property before
        // any method that casts it to a non-null type.
        this.kind = kind
    }
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    val kind: Int
    var target: Any? = null

    // Replaces the current state unless it is a data state with an equal or higher version, or an i0_2 state.
    fun setState(newState: u0_2) {
        (target as MutableStateFlow<u0_2?>).update { current ->
            if (current is k0 || current == w0_2.b) {
                newState
            } else {
                // Reached only when the current value is neither k0 nor the initial w0_2.b. For a
                // d_2 state, current 3 and new 4 give the new state, while current 3 and new 3
                // keep the current one, and any other type throws.
                when (current) {
                    is androidx.datastore.core.d_2 -> if (newState.a > current.a) newState else current
                    is i0_2 -> current
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }

    override fun requestLocationSettings(client: Any?, completion: Any?) {
        val taskSource = completion as TaskSource
        val apiClient: com.google.android.gms.common.internal.a_2 =
            client as com.google.android.gms.internal.location.h_2
        val request = target as SettingsRequest?
        Checks.verify("locationSettingsRequest can't be null", request != null)
        val service: BaseProxy = apiClient.q() as w_2
        val callback = com.google.android.gms.internal.location.d_2(0, taskSource)
        // The parcel is written in a fixed order, the request, then the callback binder, then a
        // null string, before the transaction with code 63, and the callback is built around the
        // task source passed in.
        val parcel: Parcel = service.obtainParcel()
        com.google.android.gms.internal.location.b_2.b(parcel, request)
        parcel.writeStrongBinder(callback)
        parcel.writeString(null)
        service.transact(parcel, 63)
    }

    /**
     * Loads Consumer through the target class loader on each call, so in registerLayoutListener
     * the proxy's interface and the parameter types given to getMethod are the same Class objects.
     */
    fun getConsumerClass(): Class<*> {
        return (target as ClassLoader).loadClass("java.util.function.Consumer")
    }

    /**
     * Counts the latch down just as onSuccess does for kind 9, so the latch opens whichever
     * callback arrives.
     */
    override fun onFailure(exception: Exception) {
        (target as CountDownLatch).countDown()
    }

    override fun j(): Flow<Any?> {
        return (target as androidx.datastore.core.l_2<Any?>).j()
    }

    override fun onFileAdded(scanner: FileScanner, file: File, success: Boolean) {
        val state = target as FileScanState
        // Every file is collected, and allSucceeded is only ever cleared here, so one failed file
        // leaves it false for all later calls.
        state.collectedFiles.add(file)
        if (!success) {
            state.allSucceeded.set(false)
        }
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // The collector is wrapped in x_2 before being handed to the updates flow, so emissions
        // reach it through that wrapper.
        val wrapped = androidx.datastore.core.x_2(collector)
        (target as UpdatesFlow).collect(wrapped)
    }

    override fun getCapacity(): Long {
        return (target as ByteBuffer).capacity().toLong()
    }

    override fun feedDigests(digests: Array<MessageDigest>, offset: Long, size: Int) {
        // The lock covers moving limit and position and slicing, so two callers cannot interleave
        // on the shared buffer. The limit moves first, so an offset past an earlier call's limit
        // is accepted. Example: offset 100 and size 20 give a view of bytes 100 to 119.
        val buffer: ByteBuffer =
            synchronized(target as ByteBuffer) {
                val source = target as ByteBuffer
                val start = offset.toInt()
                source.limit(start + size)
                source.position(start)
                source.slice()
            }
        for (digest in digests) {
            // MessageDigest.update consumes the buffer up to its limit, so the position is reset
            // before each digest to give every digest the same bytes.
            buffer.position(0)
            digest.update(buffer)
        }
    }

    override fun reportResult(resultCode: Int, serializable: Serializable?) {
        val str: String?
        when (resultCode) {
            1 -> {
                str = "RESULT_INSTALL_SUCCESS"
            }
            2 -> {
                str = "RESULT_ALREADY_INSTALLED"
            }
            3 -> {
                str = "RESULT_UNSUPPORTED_ART_VERSION"
            }
            4 -> {
                str = "RESULT_NOT_WRITABLE"
            }
            5 -> {
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            }
            6 -> {
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            }
            7 -> {
                str = "RESULT_IO_EXCEPTION"
            }
            8 -> {
                str = "RESULT_PARSE_EXCEPTION"
            }
            10 -> {
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            }
            11 -> {
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS"
            }
            else -> {
                str = ""
            }
        }
        // Codes 6, 7 and 8 go to Log.e with serializable cast to a Throwable; every other code,
        // including unmapped ones such as 9 that log an empty message, goes to Log.d. Example:
        // code 7 logs RESULT_IO_EXCEPTION as an error. The receiver gets the code in every case.
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", str)
        } else {
            Log.e("ProfileInstaller", str, serializable as Throwable?)
        }
        (target as ProfileInstallReceiver).setResultCode(resultCode)
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            // Kind 9 holds the latch built by the kind constructor; any other kind expects target
            // to be q and result to be a list of file names.
            9 -> {
                (target as CountDownLatch).countDown()
            }
            else -> {
                val list = result as List<*>
                val q = target as com.google.android.play.core.assetpacks.q
                val expectedCrc: Int = q.b.a()
                // Files whose names are in the result list are left alone; each other file has q.b
                // computed and compared with the value read once before the loop, and is passed to
                // q.g when the two differ.
                for (file in q.e() as List<File>) {
                    if (!list.contains(file.name)) {
                        if (com.google.android.play.core.assetpacks.q.b(file, true) != expectedCrc) {
                            com.google.android.play.core.assetpacks.q.g(file)
                        }
                    }
                }
            }
        }
    }

    override fun logCompressedDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun getValue(): Any? {
        return when (kind) {
            // Kind 25 wraps the target provider with LazyProvider.of before building the result;
            // every other kind reads the ValueHolder's current value.
            25 -> {
                com.google.android.play.core.assetpacks.x_2(LazyProvider.of(target as InstanceProvider?))
            }
            else -> {
                (target as ValueHolder).value
            }
        }
    }

    override suspend fun g(transform: suspend (Any?) -> Any?): Any? {
        return (target as androidx.datastore.core.l_2<Any?>).g { current -> transform(current) }
    }

    fun registerLayoutListener(
        windowInfoTracker: Any,
        consumer: kotlin.jvm.internal.e_2,
        activity: Activity,
        listener: LayoutConsumer
    ): androidx.window.core.d_2 {
        // The proxy implements the Consumer class from the target loader and sends its calls to
        // the c_2 handler built from the consumer and the listener.
        val proxyInstance: Any =
            Proxy.newProxyInstance(
                target as ClassLoader,
                arrayOf<Class<*>>(getConsumerClass()),
                androidx.window.core.c_2(consumer, listener)
            )
        val method: Method =
            windowInfoTracker.javaClass
                .getMethod(
                    "addWindowLayoutInfoListener",
                    Activity::class.java,
                    getConsumerClass()
                )
        method.invoke(windowInfoTracker, activity, proxyInstance)
        // The returned object holds the remove method, the tracker and the same proxy instance
        // that was registered above.
        return androidx.window.core.d_2(
            windowInfoTracker.javaClass.getMethod(
                "removeWindowLayoutInfoListener",
                getConsumerClass()
            ),
            windowInfoTracker,
            proxyInstance
        )
    }

    /**
     * For each group, keeps only the values whose keys appear in collection; a group with no
     * matches maps to an empty set, and each set is unmodifiable. Example: group a holding x to 1
     * and y to 2, with collection [x], gives a to {1}.
     */
    fun filterEntries(collection: Collection<*>): HashMap<String?, Set<String?>> {
        val hashMap = HashMap<String?, Set<String?>>()
        val groups = target as Map<String?, Map<String?, String?>?>
        for (key in groups.keys) {
            val set: Set<String?>
            if (!groups.containsKey(key)) {
                set = Collections.emptySet<String?>()
            } else {
                val hashSet = HashSet<String?>()
                for (entry in (groups[key] as Map<String?, String?>).entries) {
                    if (collection.contains(entry.key)) {
                        hashSet.add(entry.value)
                    }
                }
                set = Collections.unmodifiableSet(hashSet)
            }
            hashMap.put(key, set)
        }
        return hashMap
    }

    fun putEntry(
        key: String?,
        group: String?,
        value: String?
    ) {
        val groups = target as HashMap<String?, MutableMap<String?, String?>>
        // Creates the group's map on first use; a later put with the same key in that group
        // replaces its value.
        if (!groups.containsKey(group)) {
            groups.put(group, HashMap<String?, String?>())
        }
        groups.get(group)!!.put(key, value)
    }

    fun copy(): Bridge {
        val hashMap = HashMap<String?, Map<String?, String?>?>()
        // Each inner map is copied into a new HashMap before wrapping, so later putEntry calls on
        // this instance do not show in the copy, which gets kind 7.
        for (entry in (target as HashMap<String, Map<String, String>>).entries) {
            hashMap.put(
                entry.key,
                Collections.unmodifiableMap(HashMap(entry.value))
            )
        }
        return Bridge(Collections.unmodifiableMap(hashMap), 7)
    }

    /**
     * Holds this instance's lock for the whole loop, so every listener runs while the lock is held
     * and calls from other threads wait.
     */
    @Synchronized
    fun notifyListeners(state: Any?) {
        for (listener in target as HashSet<StateListener>) {
            listener.onStateUpdate(state)
        }
    }

    fun getState(): u0_2? {
        return (target as MutableStateFlow<u0_2?>).value
    }

    override fun createSession(session: SessionState?): SessionStateImpl {
        // A new session is created when there is none or its status is 0, 5, 6 or 7, and any other
        // status throws InstallException(-1). The id follows the previous one, so a prior session
        // id 3 gives 4 and no prior session gives 1.
        val status = if (session != null) (session as SessionStateImpl).status else 0
        if (session == null || status == 0 || status == 5 || status == 6 || status == 7) {
            return SessionState.create(
                if (session != null) 1 + (session as SessionStateImpl).sessionId else 1,
                1,
                0,
                0L,
                0L,
                (target as InstallRequest).moduleNames,
                ArrayList()
            )
        }
        throw InstallException(-1)
    }

    companion object {
        /**
         * Counts how often the running length reaches runLength, restarting at zero each time.
         * Example: total 5 and runLength 2 reach the length at i 1 and 3, end with
         * currentRunLength 1 and return 2.
         */
        fun countRuns(total: Int, runLength: Int): Int {
            var currentRunLength = 0
            var runs = 0

            for (i in 0 until total) {
                currentRunLength++

                if (currentRunLength == runLength) {
                    runs++
                    currentRunLength = 0
                } else if (currentRunLength > runLength) {
                    // Reached only when runLength is zero or less, since equality resets the count
                    // first; the run then restarts at 1.
                    runs++
                    currentRunLength = 1
                }
            }

            // With runLength of 1 or more the count ends below runLength, so this adds one only
            // when runLength is zero or less; for example, total 2 and runLength 0 give 3.
            if (currentRunLength + 1 > runLength) {
                runs++
            }

            return runs
        }
    }
}
