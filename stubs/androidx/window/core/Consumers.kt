// Stand-in for the window library's minified consumer adapter, which no registry here serves.
package androidx.window.core

import callbacks.LayoutConsumer
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Handles the Consumer proxy: accept hands the value, cast to consumer's class, to listener.
 */
class c_2(private val consumer: kotlin.jvm.internal.e_2, private val listener: LayoutConsumer) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        return when (method.name) {
            "accept" -> {
                listener.accept(consumer.jClass.cast(args!![0]))
                null
            }
            "equals" -> proxy === args!![0]
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "Consumer of " + consumer.jClass.name
            else -> throw UnsupportedOperationException(method.name)
        }
    }
}

/**
 * A subscription: dispose calls removeMethod on component with the same proxy that was added.
 */
class d_2(private val removeMethod: Method, private val component: Any, private val proxy: Any) {
    fun dispose() {
        removeMethod.invoke(component, proxy)
    }
}
