/*
 * Checks RandomSource: nextInt(3, 7) excludes its upper bound, so each of 100 draws lies in 3..6,
 * and repeated getRandom calls on one thread give the same generator.
 */
package random

import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RandomSourceTest {
    @Test
    fun givesNumbersInRangeFromOneGeneratorPerThread() {
        val source = RandomSource()
        repeat(100) {
            assertTrue(source.nextInt(3, 7) in 3..6)
        }
        assertSame(source.getRandom(), source.getRandom())
    }
}
