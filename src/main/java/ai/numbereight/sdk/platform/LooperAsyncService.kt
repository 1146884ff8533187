package ai.numbereight.sdk.platform

import ai.numbereight.sdk.common.ExecutorHub

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal object LooperAsyncService {

    fun initialize() {
        // Make a new SignalRunnable and post it
        // Block until it's executed
        val lock = ReentrantLock()
        val condition = lock.newCondition()
        lock.withLock {
            ExecutorHub.looperExecutor().handler().post(SignalRunnable(lock, condition))
            // await releases the lock while waiting, so the posted SignalRunnable can acquire it
            // and signal the condition.
            condition.await()
        }
    }

    private external fun register ()
}
