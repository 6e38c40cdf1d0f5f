// Stand-in for the device's window layout component: it keeps the consumers added and hands them layout values.
package androidx.window.extensions.layout

import android.app.Activity
import java.util.function.Consumer

class WindowLayoutComponent {
    val consumers = ArrayList<Consumer<Any?>>()

    /**
     * Ignores activity, so all consumers get every value, whereas a device component reports to
     * each consumer its own activity's window layout.
     */
    fun addWindowLayoutInfoListener(activity: Activity, consumer: Consumer<Any?>) {
        consumers.add(consumer)
    }

    fun removeWindowLayoutInfoListener(consumer: Consumer<Any?>) {
        consumers.remove(consumer)
    }

    fun report(value: Any?) {
        for (consumer in consumers) {
            consumer.accept(value)
        }
    }
}
