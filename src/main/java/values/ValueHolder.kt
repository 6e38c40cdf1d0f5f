/*
 * Wraps one nullable value that is fixed at construction.
 */
package values

class ValueHolder(val value: Any?)
