package ai.numbereight.sdk.platform

import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import kotlin.concurrent.withLock

/**
 * Signals the given condition once it runs, waking the thread that posted it and waits on it.
 */
internal class SignalRunnable(private val lock: Lock, private val condition: Condition) : Runnable {
    override fun run() {
        lock.withLock {
            condition.signal()
        }
    }
}
