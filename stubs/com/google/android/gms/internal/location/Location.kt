// Stand-in for Play services' minified location client types, which no registry here serves.
package com.google.android.gms.internal.location

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import binder.BaseProxy
import completion.TaskSource

/**
 * The location client, bound to the service's binder.
 */
class h_2(private val service: IBinder) : com.google.android.gms.common.internal.a_2() {
    override fun q(): IInterface {
        return w_2(service)
    }
}

/**
 * The calling side of the location service.
 */
class w_2(remote: IBinder) : BaseProxy(remote, DESCRIPTOR) {
    companion object {
        const val DESCRIPTOR = "location.ILocationService"
    }
}

object b_2 {
    /**
     * Writes 1 and the parcelable, or 0 for null.
     */
    fun b(parcel: Parcel, parcelable: Parcelable?) {
        if (parcelable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcelable.writeToParcel(parcel, 0)
        }
    }
}

/**
 * The callback binder: the status the service sends sets taskSource's result.
 */
class d_2(val kind: Int, private val taskSource: TaskSource) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        taskSource.setResult(data.readInt())
        return true
    }
}
