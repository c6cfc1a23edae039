/*
 * Holds an outcome: either Success data or an Error's Throwable.
 */
package com.briledor.android.modules.idssimo.api.models

sealed class ApiResult<out T : Any>{
     data class Success<out T : Any>(val data:T):ApiResult<T>()
     data class Error(val exception: Throwable):ApiResult<Nothing>()
}
