package ai.numbereight.sdk.engine.sensor

import ai.numbereight.sdk.NumberEight
import ai.numbereight.sdk.common.exceptions.ChannelClosed
import ai.numbereight.sdk.engine.Engine
import ai.numbereight.sdk.platform.PlatformServicesBox
import ai.numbereight.sdk.types.NEType
import ai.numbereight.sdk.types.event.Event

import java.io.Closeable
import java.util.concurrent.TimeUnit

abstract class Sensor: Closeable {
    /**
     * The companion initializer runs when Sensor is first initialized, so the native library is
     * loaded before any external call on an instance.
     */
    companion object {
        init {
            NumberEight.load()
        }
    }

    private var id: Int = 0
    private var path: String? = null
    protected var mHandle: Long = 0

    val topic: String

    protected val engine: Engine

    constructor(engine: Engine, platformServices: PlatformServicesBox, topic: String) {
        this.engine = engine
        this.topic = topic
        this.create(engine, platformServices, topic)
    }

    /**
     * With create = false the native create is skipped, so the subclass must create its own native
     * state. CompoundSensor does this.
     */
    constructor(engine: Engine, platformServices: PlatformServicesBox, topic: String, create: Boolean) {
        this.engine = engine
        this.topic = topic
        if (create) {
            this.create(engine, platformServices, topic)
        }
    }

    private external fun create(engine: Engine, platformServices: PlatformServicesBox, topic: String)
    private external fun destroy()

    @Throws(ChannelClosed::class)
    protected external fun publish(event: Event)

    /**
     * Get the integer type identifier.
     */
    @Throws(ChannelClosed::class)
    external fun getId(): Int

    @Throws(ChannelClosed::class)
    external fun getPath(): String

    open external fun init()

    external fun request(callback: Engine.Callback)

    external override fun close()

    protected open fun onRequest(callback: Engine.RequestCallback) {
        // If the engine holds no value for this topic, the callback is never called.
        this.engine.get(this.topic)?.let { callback.call(it) }
    }

    @SuppressWarnings("ProtectedInFinal")
    @Throws(Throwable::class)
    protected open fun finalize() {
        // onStop runs before destroy.
        onStop()
        this.destroy()
    }

    protected open fun onStart() { }
    protected open fun onStop() { }

    /**
     * Perform some action periodically.
     *
     * @param interval The time interval between executions.
     * @param timeUnit The time units of the given time interval.
     * @param task The task to perform.
     */
    protected fun every(interval: Long, timeUnit: TimeUnit, task: Runnable): ByteArray =
            this.everyMicros(timeUnit.toMicros(interval), task)

    @Throws(ChannelClosed::class)
    protected fun publish(value: NEType) {
        // Wraps the value in an Event under a fixed name.
        this.publish(Event("Sensor.publish", value))
    }

    /**
     * Perform some action periodically.
     *
     * @param interval The time interval between executions.
     * @param timeUnit The time units of the given time interval.
     * @param task The task to perform.
     */
    protected fun every(interval: Long, timeUnit: TimeUnit, task: () -> Unit): ByteArray =
            this.everyMicros(timeUnit.toMicros(interval), Runnable { task() })

    /**
     * Both every overloads convert the interval to microseconds first, so 2 SECONDS becomes
     * 2,000,000. TimeUnit.toMicros saturates at Long.MAX_VALUE on overflow. The returned bytes
     * identify the task for cancelTask.
     */
    private external fun everyMicros(micros: Long, task: Runnable): ByteArray
    protected external fun cancelTask(taskId: ByteArray)
}
