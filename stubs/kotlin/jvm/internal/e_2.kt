// Stand-in for Kotlin's minified class reference.
package kotlin.jvm.internal

class e_2(val jClass: Class<*>)
