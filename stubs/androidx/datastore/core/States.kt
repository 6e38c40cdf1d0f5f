// Stand-in for DataStore's minified state types, which no registry here serves.
package androidx.datastore.core

/**
 * A store state with its version a.
 */
abstract class u0_2(val a: Int)

/**
 * The state before the first read; b is its one instance.
 */
class w0_2 private constructor() : u0_2(-1) {
    companion object {
        val b = w0_2()
    }
}

/**
 * A data state: the value read and its version.
 */
class d_2(val value: Any?, version: Int) : u0_2(version)

/**
 * A read-error state.
 */
class k0(val error: Throwable, version: Int) : u0_2(version)

/**
 * The final state: the store is closed.
 */
class i0_2(val error: Throwable) : u0_2(Int.MAX_VALUE)
