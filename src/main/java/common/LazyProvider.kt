/*
 * Kotlin's lazy synchronizes by default, so racing first calls still ask provider once; a null
 * provider fails only on that first get.
 */
package common

/**
 * Asks provider once, on first use, and keeps the value.
 */
class LazyProvider private constructor(provider: InstanceProvider?) : InstanceProvider {
    private val value by lazy { provider!!.get() }

    override fun get(): Any? {
        return value
    }

    companion object {
        fun of(provider: InstanceProvider?): LazyProvider {
            return LazyProvider(provider)
        }
    }
}
