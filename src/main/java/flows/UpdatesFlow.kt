package flows

import kotlinx.coroutines.flow.Flow

/**
 * The updates that source emits.
 */
class UpdatesFlow(source: Flow<Any?>) : Flow<Any?> by source
