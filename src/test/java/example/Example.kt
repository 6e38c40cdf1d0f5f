/*
 * Prints a SHA-256 digest of part of a buffer, a module map filtered to one key, and a run count.
 */
package example

import install.Bridge
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Digests a chunk of a buffer, fills and filters a module map, and counts runs.
 */
fun main() {
    val source = Bridge(ByteBuffer.wrap("hello, world".toByteArray()))
    val digest = MessageDigest.getInstance("SHA-256")
    // Offset 7 and size 5 pick characters 7 to 11 of "hello, world", which spell "world".
    source.feedDigests(arrayOf(digest), 7, 5)
    println("SHA-256 of \"world\": " + digest.digest().joinToString("") { "%02x".format(it) })

    val modules = Bridge(6)
    modules.putEntry("en", "base", "base-en")
    modules.putEntry("de", "base", "base-de")
    modules.putEntry("en", "maps", "maps-en")
    println("English modules by group: " + modules.filterEntries(listOf("en")))

    println("Full runs of 3 in 10: " + Bridge.countRuns(10, 3))
}
