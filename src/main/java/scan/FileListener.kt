/*
 * Declares the callback that is told of each file a scanner adds, and whether it succeeded.
 */
package scan

import java.io.File

/**
 * The scanner that FileListener is told about.
 */
interface FileScanner

interface FileListener {
    fun onFileAdded(scanner: FileScanner, file: File, success: Boolean)
}
