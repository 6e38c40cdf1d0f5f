/*
 * Declares how a new session state is made from an optional previous one.
 */
package splits

import session.SessionState
import session.SessionStateImpl

interface SessionStateUpdater {
    fun createSession(session: SessionState?): SessionStateImpl
}
