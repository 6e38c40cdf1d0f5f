/*
 * Wraps a remote binder for one interface: obtainParcel gives a parcel headed by the descriptor,
 * the caller appends arguments, and transact sends it with flags 0, so the call waits for the
 * reply. A parcel passed to transact is recycled there, even on failure, so callers must not reuse
 * it.
 */
package binder

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/**
 * The calling side of a binder interface: each call goes to the remote binder behind the interface token.
 */
open class BaseProxy(private val remote: IBinder, private val descriptor: String) : IInterface {
    override fun asBinder(): IBinder {
        return remote
    }

    fun obtainParcel(): Parcel {
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(descriptor)
        return parcel
    }

    /**
     * Sends parcel with code, throws the exception the reply carries, and recycles both parcels.
     */
    fun transact(parcel: Parcel, code: Int) {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, parcel, reply, 0)
            reply.readException()
        } finally {
            parcel.recycle()
            reply.recycle()
        }
    }
}
