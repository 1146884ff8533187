package ai.numbereight.sdk.engine.sensor

import ai.numbereight.sdk.common.exceptions.RequirementNotFound
import ai.numbereight.sdk.engine.Engine
import ai.numbereight.sdk.platform.PlatformServicesBox
import ai.numbereight.sdk.types.event.Event

/**
 * Passes create = false so the base constructor skips its own native create; this class creates
 * its native state in init instead.
 */
abstract class CompoundSensor(engine: Engine, platformServices: PlatformServicesBox, topic: String): Sensor(engine, platformServices, topic, false) {
    init {
        // Runs after the Sensor constructor has set engine and topic. It calls this class's
        // private create, not the one in Sensor.
        this.create(engine, platformServices, topic)
    }

    @SuppressWarnings("ProtectedInFinal")
    @Throws(Throwable::class)
    override fun finalize() {
        // onStop runs before destroy, the same order as Sensor.finalize.
        onStop()
        this.destroy()
    }

    /**
     * Conditionally subscribe to an engine stream without a filter.
     *
     * Returns: `true` if the subscription succeeded.
     *
     * @param topic the topic for which to subscribe.
     * @param handler the receiver which may be called when data is available.
     *
     * @see [optional] for the filtered version.
     */
    protected fun optional(topic: String, handler: Engine.Callback): Boolean =
        optional(topic, null, handler)

    /**
     * Subscribe to an engine stream or throw an error.
     *
     * @param topic the topic for which to subscribe.
     * @param handler the receiver which may be called when data is available.
     *
     * @see [subscribe] for other variants.
     */
    @Throws(RequirementNotFound::class)
    protected fun require(topic: String, handler: Engine.Callback) =
        require(topic, null, handler)

    protected fun subscribe(topic: String, handler: Engine.Callback) =
        subscribe(topic, null, handler)

    /**
     * These lambda overloads only wrap the handler in an Engine.Callback and forward to the
     * overloads that take a Callback.
     */
    protected fun optional(topic: String, filter: String?, handler: (String, Event) -> Unit): Boolean =
        optional(topic, filter, Engine.Callback {t, e -> handler(t, e) })

    @Throws(RequirementNotFound::class)
    protected fun require(topic: String, filter: String?, handler: (String, Event) -> Unit) =
        require(topic, filter, Engine.Callback {t, e -> handler(t, e) })

    protected fun subscribe(topic: String, filter: String?, handler: (String, Event) -> Unit) =
        subscribe(topic, filter, Engine.Callback {t, e -> handler(t, e) })

    /**
     * Goes through the unfiltered Callback overload, which passes a null filter.
     */
    protected fun optional(topic: String, handler: (String, Event) -> Unit): Boolean =
        optional(topic, Engine.Callback {t, e -> handler(t, e) })

    @Throws(RequirementNotFound::class)
    protected fun require(topic: String, handler: (String, Event) -> Unit) =
        require(topic, Engine.Callback {t, e -> handler(t, e) })

    protected fun subscribe(topic: String, handler: (String, Event) -> Unit) =
        subscribe(topic, Engine.Callback {t, e -> handler(t, e) })


    /**
     * Activate each dependency.
     */
    @Throws(RequirementNotFound::class)
    protected abstract fun prepareDependencies()


    /**
     * Conditionally subscribe to an engine stream with an optional filter.
     *
     * Returns: `true` if the subscription succeeded.
     *
     * @param topic the topic for which to subscribe.
     * @param filter the source filter rule applied to select a subset of events.
     * @param handler the receiver which may be called when data is available.
     *
     * @see [optional] for the variant without a filter.
     * @see [require] for other variants.
     */
    protected external fun optional(topic: String, filter: String?, handler: Engine.Callback): Boolean

    /**
     * Subscribe to an engine stream with an optional filter or throw an error.
     *
     * @param topic the topic for which to subscribe.
     * @param filter the source filter rule applied to select a subset of events.
     * @param handler the receiver which may be called when data is available.
     *
     * @see [subscribe] for other variants.
     */
    @Throws(RequirementNotFound::class)
    protected external fun require(topic: String, filter: String?, handler: Engine.Callback)

    /**
     * Declares no RequirementNotFound, unlike require, and returns no success flag, unlike
     * optional.
     */
    protected external fun subscribe(topic: String, filter: String?, handler: Engine.Callback)

    /**
     * May throw RequirementNotFound, the same error prepareDependencies declares, so a missing
     * required dependency can surface from init.
     */
    @Throws(RequirementNotFound::class)
    external override fun init()

    /**
     * Returns whether the subscriptions to the given topic are enabled.
     *
     * @param topic the topic for which to check subscriptions.
     */
    protected external fun areSubscriptionsEnabled(topic: String): Boolean

    /**
     * Pause all subscriptions to the given topic.
     *
     * @param topic The topic to pause subscriptions for.
     */
    protected external fun pauseSubscriptions(topic: String)

    /**
     * Remove subscriptions to the given topic.
     *
     * @param topic The topic for which to remove subscriptions.
     */
    protected external fun removeSubscriptions(topic: String)

    /**
     * Counterpart of pauseSubscriptions for the same topic.
     */
    protected external fun resumeSubscriptions(topic: String)

    private external fun create(engine: Engine, platformServices: PlatformServicesBox, topic: String)
    private external fun destroy()
}
