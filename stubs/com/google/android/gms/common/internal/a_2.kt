// Stand-in for Play services' minified client base, which no registry here serves.
package com.google.android.gms.common.internal

import android.os.IInterface

/**
 * A client of a service: q() gives the service.
 */
abstract class a_2 {
    abstract fun q(): IInterface
}
