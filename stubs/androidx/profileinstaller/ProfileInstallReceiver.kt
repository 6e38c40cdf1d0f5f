// Stand-in for the profile installer's receiver, which no registry here serves.
package androidx.profileinstaller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ProfileInstallReceiver : BroadcastReceiver() {
    /**
     * Ignores every intent, whereas the profile installer's receiver acts on its install-profile
     * and skip-file actions.
     */
    override fun onReceive(context: Context, intent: Intent) {
    }
}
