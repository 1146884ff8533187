package ai.numbereight.insights.logging

import java.io.IOException

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Suspends until OkHttp calls back with a response or failure, and cancelling the coroutine
 * cancels the underlying call.
 */
internal suspend fun Call.await(): Response {
    return suspendCancellableCoroutine { continuation ->
        enqueue(object : Callback {

            override fun onResponse(call: Call, response: Response) {
                continuation.resume(response)
            }

            override fun onFailure(call: Call, ex: IOException) {
                // Cancelling the call makes OkHttp report a failure, so that failure is dropped
                // instead of resuming a continuation that is already cancelled.
                if (continuation.isCancelled) return
                continuation.resumeWithException(ex)
            }

        })

        continuation.invokeOnCancellation {
            cancel()
        }
    }
}
