// Stand-in for the Facebook SDK's login callback (a sign-in service, not rebuilt here).
package com.facebook

interface FacebookCallback<T> {
    fun onSuccess(result: T)
    fun onCancel()
    fun onError(error: Exception)
}
