/*
 * Declares the location settings call, taking an untyped client and completion.
 */
package remote

interface RemoteCall {
    fun requestLocationSettings(client: Any?, completion: Any?)
}
