/*
 * Carries a settings request across a binder as an int array of priorities followed by a boolean,
 * and createFromParcel must read them back in exactly that order.
 */
package location

import android.os.Parcel
import android.os.Parcelable

/**
 * A location settings request: the priorities of the location requests to check and whether to always show the
 * dialog.
 */
data class SettingsRequest(val priorities: List<Int>, val alwaysShow: Boolean) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeIntArray(priorities.toIntArray())
        dest.writeBoolean(alwaysShow)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SettingsRequest> {
            override fun createFromParcel(source: Parcel): SettingsRequest {
                return SettingsRequest(source.createIntArray()!!.toList(), source.readBoolean())
            }

            override fun newArray(size: Int): Array<SettingsRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
