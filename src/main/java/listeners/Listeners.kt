/*
 * Separate callbacks for a successful result and for a failure's exception.
 */
package listeners

interface SuccessListener {
    fun onSuccess(result: Any?)
}

interface FailureListener {
    fun onFailure(exception: Exception)
}
