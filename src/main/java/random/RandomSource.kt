/*
 * Returns the Random held by threadRandom on each getRandom call.
 */
package random

import java.util.Random

class RandomSource : PlatformRandom() {
    val threadRandom = RandomThreadLocal(0)
    override fun getRandom(): Random {
        return threadRandom.get() as Random
    }
}
