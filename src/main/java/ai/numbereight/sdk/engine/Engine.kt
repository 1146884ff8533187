/*
 * Binds a Kotlin singleton to a native engine that gets, requests, subscribes to and publishes
 * events by topic. Loading the native library runs first, in the companion init; the single Engine
 * is then built lazily, with its native instance created on the ExecutorHub thread. Each wrapper
 * class holds an mHandle pointer and frees its native side in finalize. Overloads without a filter
 * pass null, and lambda overloads wrap into Engine.Callback, so every call reaches one external
 * method per operation.
 */
package ai.numbereight.sdk.engine

import ai.numbereight.sdk.NumberEight
import ai.numbereight.sdk.common.ExecutorHub
import ai.numbereight.sdk.common.annotations.NativeHandle
import ai.numbereight.sdk.common.exceptions.ChannelClosed
import ai.numbereight.sdk.platform.PlatformServicesBox
import ai.numbereight.sdk.types.event.Event

import android.os.SystemClock

import java.util.Arrays
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock
import kotlin.jvm.JvmStatic

/**
 * The Engine is used to get, request and subscribe to events by topic,
 * optionally narrowed by a filter, and to publish events on topics.
 */
@Suppress("ProtectedMemberInFinalClass")
class Engine private constructor() : IEngine {
    companion object {
        /**
         * SYNCHRONIZED means concurrent first callers of getInstance wait for one Engine rather
         * than each running the blocking constructor.
         */
        private val engine: Engine by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Engine() }

        @JvmStatic
        val VERSION: String
            /**
             * The getter is native, so reading VERSION needs the library that the companion init
             * loads.
             */
            @JvmName("VERSION") external get

        init {
            NumberEight.load()
        }

        /**
         * Set after the init block above, so it follows the library load.
         */
        val initTime = System.currentTimeMillis()

        /**
         * Wall-clock time of device boot, derived from the time elapsed since boot.
         */
        val deviceBootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()

        @JvmStatic
        fun getInstance(): Engine {
            return engine
        }
    }

    /**
     * All state sits behind mHandle, and each accessor, including getUUID, is a native call.
     */
    inner class PublishChannel : IPublishChannel {
        external override fun isActive(): Boolean
        external override fun isOpen(): Boolean
        external override fun getId(): Int
        external override fun getPath(): String
        external override fun getTopic(): String
        external override fun getUUID(): ByteArray

        /**
         * Publishes a new event.
         *
         * @param event Event to publish
         */
        external override fun publish(event: Event?)

        /**
         * Closes the channel.
         */
        @Throws(ChannelClosed::class)
        external override fun close()

        private external fun destroy()

        @NativeHandle
        private var mHandle: Long = 0

        /**
         * Two wrappers are equal when their UUID byte contents match, even if they are different
         * Kotlin objects; hashCode hashes the same bytes, so the two stay consistent in hash sets
         * and maps.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is Engine.PublishChannel) {
                Arrays.equals(getUUID(), other.getUUID())
            } else false
        }

        override fun hashCode(): Int {
            return Arrays.hashCode(getUUID())
        }

        /**
         * Releases the native instance when this object is garbage collected.
         */
        protected fun finalize() {
            // Runs on the garbage collector's finalizer thread, not on the thread that created the
            // channel.
            destroy()
        }
    }

    /**
     * Uses the same handle, equality and finalize pattern as PublishChannel, keyed by its own
     * native UUID.
     */
    inner class Subscription : ISubscription {
        /**
         * Gets the subscription topic identifier.
         *
         * @return Topic identifier
         */
        external override fun getTopic(): String
        external override fun getUUID(): ByteArray

        /**
         * Cancels the subscription.
         */
        external override fun cancel()

        private external fun destroy()

        @NativeHandle
        private var mHandle: Long = 0

        override fun equals(other: Any?): Boolean {
            return if (other is Engine.Subscription) {
                Arrays.equals(getUUID(), other.getUUID())
            } else false
        }

        override fun hashCode(): Int {
            return Arrays.hashCode(getUUID())
        }

        /**
         * Releases the native instance when this object is garbage collected.
         */
        protected fun finalize() {
            destroy()
        }
    }

    /**
     * As a fun interface it accepts a Kotlin lambda; it receives the topic along with the event,
     * so one callback can serve several topics.
     */
    fun interface Callback {
        fun call(topic: String, event: Event)
    }

    fun interface RequestCallback {
        fun call(event: Event)
    }

    /**
     * onRequest receives a RequestCallback through which the publisher can hand back an event.
     */
    interface EventHandler {
        fun onRequest(callback: Engine.RequestCallback)
        fun onStart()
        fun onStop()
    }

    /**
     * Private RequestCallback whose call goes straight into native code through its own mHandle.
     */
    private inner class NativeRequestCallback : Engine.RequestCallback {
        @NativeHandle
        private var mHandle: Long = 0

        /**
         * Releases the native instance when this object is garbage collected.
         */
        protected fun finalize() {
            destroy()
        }

        external override fun call(event: Event)
        private external fun destroy()
    }

    @NativeHandle
    private var mHandle: Long = 0

    // Creates the native instance on the executor thread and blocks until it is done.
    init {
        // The lock is taken before posting, so the posted block cannot signal before await has
        // released the lock; otherwise the signal could be lost and the constructor would hang.
        // The constructor must therefore not run on the hub's own thread, because the posted block
        // would then wait behind it.
        val lock = ReentrantLock()
        val condition = lock.newCondition()
        lock.withLock {
            val hub = ExecutorHub.getInstance()
            // Java thread priorities range from 1 to 10, so 2 sits below the default of 5.
            hub.thread.priority = 2
            hub.handler.post {
                lock.withLock {
                    create()
                    condition.signal()
                }
            }
            // await releases the lock, lets the posted block run create, and returns once that
            // block has signalled and released the lock again.
            condition.await()
        }
    }

    /**
     * Releases the native instance when this object is garbage collected.
     */
    protected fun finalize() {
        destroy()
    }


    override fun get(topic: String): Event? {
        return get(topic, null)
    }

    override fun request(topic: String, callback: Engine.Callback): Boolean {
        return request(topic, null, callback)
    }

    override fun subscribe(topic: String, callback: Engine.Callback): Engine.Subscription {
        return subscribe(topic, null, callback)
    }

    override fun request(topic: String, filter: String?, callback: (String, Event) -> Unit): Boolean {
        // The lambda's topic parameter shadows the outer one. Each call wraps the lambda in a new
        // Callback object, so two calls with the same lambda give two distinct callbacks.
        return request(topic, filter, Engine.Callback { topic, event -> callback.invoke(topic, event) })
    }

    override fun subscribe(topic: String, filter: String?, callback: (String, Event) -> Unit): Engine.Subscription {
        return subscribe(topic, filter, Engine.Callback { topic, event -> callback.invoke(topic, event) })
    }

    override fun request(topic: String, callback: (String, Event) -> Unit): Boolean {
        // This goes through the two-argument request and then to the external one with a null
        // filter.
        return request(topic, Engine.Callback { topic, event -> callback.invoke(topic, event) })
    }

    override fun subscribe(topic: String, callback: (String, Event) -> Unit): Engine.Subscription {
        return subscribe(topic, Engine.Callback { topic, event -> callback.invoke(topic, event) })
    }

    /**
     * This is called only from the constructor's posted block, and destroy only from finalize.
     */
    private external fun create()
    external override fun get(topic: String, filter: String?): Event?
    external override fun request(topic: String, filter: String?, callback: Engine.Callback): Boolean
    external override fun subscribe(topic: String, filter: String?, callback: Engine.Callback): Engine.Subscription
    external override fun publisherExists(topic: String): Boolean
    external override fun registerPublisher(topic: String): Engine.PublishChannel
    external override fun registerPublisher(topic: String, eventHandler: Engine.EventHandler?): Engine.PublishChannel
    external override fun addGroup(groupName: String, topics: List<String>)
    external override fun removeGroup(groupName: String)
    external override fun startInference(platformServices: PlatformServicesBox)
    external override fun stopInference()
    private external fun destroy()

}
