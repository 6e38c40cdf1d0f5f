package splits

import session.SessionState
import session.SessionStateImpl
import java.util.concurrent.atomic.AtomicInteger

interface SessionStateUpdater {
    fun createSession(session: SessionState?): SessionStateImpl
}

object SplitSessionManager {
    val sessionCounter = AtomicInteger(0)
}
