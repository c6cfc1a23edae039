/*
 * Coroutine and thread helpers. The launch functions start jobs in the shared appScope on a chosen
 * dispatcher, and the withContext functions switch threads inside a suspend function. safe turns
 * exceptions into null, and update picks setValue or postValue.
 */
package com.briledor.android.library.utils

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch as scopeLaunch

/**
 * App-wide scope of the helpers below: a failing block does not cancel the others, and jobs live
 * until they end or are cancelled through the returned Job.
 */
private val appScope = CoroutineScope(SupervisorJob())

/**
 * appScope has no dispatcher, so the context passed here decides the thread; a context with no
 * dispatcher runs on Dispatchers.Default.
 */
fun launch(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
    appScope.scopeLaunch(context, block = block)

fun launchIo(block: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.IO, block)

fun launchMain(block: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.Main, block)

suspend fun <T> withContextIo(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

suspend fun <T> withContextMain(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)

/**
 * Runs the block and returns its result, or null when it throws.
 */
inline fun <T> safe(block: () -> T): T? = try {
    // Because safe is inline, the block may call suspend functions and return from its caller.
    // Only Exception is caught, so Errors still propagate.
    block()
} catch (e: Exception) {
    Timber.w(e)
    null
}

/**
 * Sets the value from any thread: directly on the main thread, posted from the others.
 */
fun <T> update(liveData: MutableLiveData<T>, value: T) {
    // Looper.myLooper is null on a thread without a looper, which also takes the post branch.
    // Several posts made before the main thread runs deliver only the last value.
    if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = value else liveData.postValue(value)
}
