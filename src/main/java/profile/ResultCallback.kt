/*
 * Reports a result code with optional Serializable detail, and logs one diagnostic.
 */
package profile

import java.io.Serializable

interface ResultCallback {
    fun reportResult(resultCode: Int, serializable: Serializable?)

    fun logCompressedDiagnostic()
}
