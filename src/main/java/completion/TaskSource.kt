/*
 * CompletableFuture.complete takes effect only once, so later setResult calls leave task
 * unchanged.
 */
package completion

import java.util.concurrent.CompletableFuture

/**
 * The completion a call hands on; the answer sets its result.
 */
class TaskSource {
    val task = CompletableFuture<Any?>()

    fun setResult(result: Any?) {
        task.complete(result)
    }
}
