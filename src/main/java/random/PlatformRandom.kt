/*
 * Subclasses supply only getRandom; Kotlin's Random derives every draw from nextBits, which
 * fetches getRandom anew on each call.
 */
package random

import kotlin.random.asKotlinRandom

/**
 * A kotlin.random.Random whose bits come from the java.util.Random that getRandom() gives.
 */
abstract class PlatformRandom : kotlin.random.Random() {
    abstract fun getRandom(): java.util.Random

    override fun nextBits(bitCount: Int): Int {
        return getRandom().asKotlinRandom().nextBits(bitCount)
    }
}
