// Stand-in for DataStore's minified store and collector types, which no registry here serves, with one small
// in-memory store.
package androidx.datastore.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A store: j() is its data, g(transform) updates it and returns the new value.
 */
interface l_2<T> {
    fun j(): Flow<T>

    suspend fun g(transform: suspend (T) -> T): T
}

/**
 * Hands each value on to collector.
 */
class x_2<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(value)
    }
}

/**
 * A store that keeps its value in memory; updates run one at a time.
 */
class MemoryStore<T>(initial: T) : l_2<T> {
    private val data = MutableStateFlow(initial)
    private val mutex = Mutex()

    override fun j(): Flow<T> {
        return data
    }

    override suspend fun g(transform: suspend (T) -> T): T {
        return mutex.withLock {
            val value = transform(data.value)
            data.value = value
            value
        }
    }
}
