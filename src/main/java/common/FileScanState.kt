/*
 * Shared scan results: a set of files, and a success flag that starts true.
 */
package common

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class FileScanState {
    val collectedFiles = HashSet<File>()
    val allSucceeded = AtomicBoolean(true)
}
