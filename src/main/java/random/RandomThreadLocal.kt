/*
 * initialValue runs once per thread, on that thread's first get, and creates that thread's
 * generator.
 */
package random

import java.util.Random

/**
 * Gives each thread its own Random. Kind 0 is the one used.
 */
class RandomThreadLocal(val kind: Int) : ThreadLocal<Any?>() {
    override fun initialValue(): Any? {
        return Random()
    }
}
