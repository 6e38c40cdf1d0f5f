/*
 * A one-method callback for layout values; being a fun interface, it can be implemented by a
 * lambda.
 */
package callbacks

/**
 * Receives each window layout value.
 */
fun interface LayoutConsumer {
    fun accept(value: Any?)
}
