/*
 * Session types for module installs: create is the factory, passing its seven fields in order to
 * SessionStateImpl, the one concrete state; InstallRequest lists the requested modules,
 * InstallException carries a numeric error code, and StateListener receives updates.
 */
package session

abstract class SessionState {
    companion object {
        fun create(
            sessionId: Int,
            status: Int,
            errorCode: Int,
            bytesDownloaded: Long,
            totalBytesToDownload: Long,
            moduleNames: List<String>,
            languages: List<String>
        ): SessionStateImpl {
            return SessionStateImpl(
                sessionId, status, errorCode, bytesDownloaded, totalBytesToDownload, moduleNames, languages
            )
        }
    }
}

class SessionStateImpl(
    val sessionId: Int,
    val status: Int,
    val errorCode: Int,
    val bytesDownloaded: Long,
    val totalBytesToDownload: Long,
    val moduleNames: List<String>,
    val languages: List<String>
) : SessionState()

class InstallRequest(val moduleNames: List<String>)

/**
 * An errorCode of -1 gives the message "Install error -1".
 */
class InstallException(val errorCode: Int) : RuntimeException("Install error $errorCode")

fun interface StateListener {
    fun onStateUpdate(state: Any?)
}
