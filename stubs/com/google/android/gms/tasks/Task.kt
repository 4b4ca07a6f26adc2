// Stand-in for Google Play services' tasks (served only as an .aar): a result or failure, with listeners.
package com.google.android.gms.tasks

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T> {
    private val pending = ArrayList<() -> Unit>()
    var isComplete = false
        private set
    var exception: Exception? = null
        private set
    private var value: T? = null

    val isSuccessful get() = isComplete && exception == null

    /**
     * Reading this before completion gives null in this stub, where Play services throws
     * IllegalStateException.
     */
    @Suppress("UNCHECKED_CAST")
    val result: T get() = exception?.let { throw RuntimeException(it) } ?: value as T

    fun addOnSuccessListener(l: OnSuccessListener<in T>) = whenComplete { if (isSuccessful) l.onSuccess(result) }

    fun addOnFailureListener(l: OnFailureListener) = whenComplete { exception?.let(l::onFailure) }

    fun addOnCompleteListener(l: OnCompleteListener<T>) = whenComplete { l.onComplete(this) }

    /**
     * Listeners run on the calling or completing thread in this stub, unlike Play services, which
     * posts them to the main thread.
     */
    private fun whenComplete(f: () -> Unit): Task<T> {
        if (isComplete) f() else pending += f
        return this
    }

    internal fun complete(v: T?, e: Exception?) {
        check(!isComplete) { "Task is already complete" }
        value = v
        exception = e
        isComplete = true
        pending.forEach { it() }
    }
}

class TaskCompletionSource<T> {
    val task = Task<T>()

    fun setResult(result: T) = task.complete(result, null)

    fun setException(e: Exception) = task.complete(null, e)
}

object Tasks {
    fun <T> forException(e: Exception) = TaskCompletionSource<T>().apply { setException(e) }.task
}
