// Stand-in for Play Core's minified asset pack storage, which no registry here serves: packs are the folders of
// folder, and a pack's versions are its numeric subfolders.
package com.google.android.play.core.assetpacks

import common.InstanceProvider
import java.io.File

class q(private val folder: File, val b: x_2) {
    fun e(): List<File> {
        return folder.listFiles()?.filter { it.isDirectory } ?: emptyList()
    }

    companion object {
        /**
         * The pack's highest version, or -1 when it has none.
         */
        fun b(pack: File, highest: Boolean): Int {
            return pack.listFiles()?.mapNotNull { it.name.toIntOrNull() }?.maxOrNull() ?: -1
        }

        fun g(pack: File) {
            pack.deleteRecursively()
        }
    }
}

/**
 * a() is the version that the provided value gives.
 */
class x_2(private val provider: InstanceProvider) {
    fun a(): Int {
        return provider.get() as Int
    }
}
