// Stand-in for the location service that Google Play services hosts on a device: it reads what transaction 63
// carries, keeps it, and answers status 0 (success) through the callback binder.
package com.google.android.gms.internal.location

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import location.SettingsRequest

class LocationService : Binder() {
    var code = 0
    var request: SettingsRequest? = null
    var callback: IBinder? = null
    var text: String? = null

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        data.enforceInterface(w_2.DESCRIPTOR)
        this.code = code
        request = if (data.readInt() == 0) null else SettingsRequest.CREATOR.createFromParcel(data)
        callback = data.readStrongBinder()
        text = data.readString()
        reply?.writeNoException()
        val answer = Parcel.obtain()
        answer.writeInt(0)
        callback!!.transact(1, answer, null, FLAG_ONEWAY)
        answer.recycle()
        return true
    }
}
