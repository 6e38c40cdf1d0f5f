/*
 * Throws IllegalArgumentException with message when condition is false, and otherwise returns.
 */
package checks

object Checks {
    fun verify(message: String, condition: Boolean) {
        if (!condition) {
            throw IllegalArgumentException(message)
        }
    }
}
