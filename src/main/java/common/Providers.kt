/*
 * Provider contracts: a digest source fed by byte range, a value getter, and an instance getter
 * that a lambda can implement.
 */
package common

import java.security.MessageDigest

interface DigestSource {
    fun getCapacity(): Long

    fun feedDigests(digests: Array<MessageDigest>, offset: Long, size: Int)
}

interface ValueProvider {
    fun getValue(): Any?
}

fun interface InstanceProvider {
    fun get(): Any?
}
