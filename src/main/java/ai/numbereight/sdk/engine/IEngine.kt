package ai.numbereight.sdk.engine

import ai.numbereight.sdk.platform.PlatformServicesBox
import ai.numbereight.sdk.types.event.Event

/**
 * Engine routes each overload without a filter to the filtered one with a null filter, so null
 * means unfiltered.
 */
interface IEngine {
    /**
     * Returns the most recent `Event` for the given `topic`.
     */
    fun get(topic: String): Event?
    fun get(topic: String, filter: String?): Event?

    /**
     * Sends a request for an event on the given topic.
     */
    fun request(topic: String, callback: Engine.Callback): Boolean
    fun request(topic: String, filter: String?, callback: Engine.Callback): Boolean
    /**
     * Kotlin lambda form; Engine wraps it in an Engine.Callback and delegates.
     */
    fun request(topic: String, filter: String?, callback: (String, Event) -> Unit): Boolean
    fun request(topic: String, callback: (String, Event) -> Unit): Boolean

    /**
     * Subscribes to events on the given topic.
     */
    fun subscribe(topic: String, callback: Engine.Callback): Engine.Subscription
    /**
     * Keep the returned Subscription to cancel it later; it compares equal to any other wrapper
     * with the same UUID.
     */
    fun subscribe(topic: String, filter: String?, callback: Engine.Callback): Engine.Subscription
    fun subscribe(topic: String, filter: String?, callback: (String, Event) -> Unit): Engine.Subscription
    fun subscribe(topic: String, callback: (String, Event) -> Unit): Engine.Subscription

    fun publisherExists(topic: String): Boolean


    /**
     * Creates a PublishChannel to publish events into.
     *
     * @param topic Name of the topic to publish on.
     * @return PublishChannel that can be used to publish new events on.
     */
    fun registerPublisher(topic: String): Engine.PublishChannel

    /**
     * The eventHandler receives onRequest, onStart and onStop calls for this publisher.
     */
    fun registerPublisher(topic: String, eventHandler: Engine.EventHandler?): Engine.PublishChannel

    /**
     * Adds event topics to a group.
     *
     * @param groupName Name of the group to add the topics to.
     * @param topics Topics to add.
     *
     * @see removeGroup
     */
    fun addGroup(groupName: String, topics: List<String>)

    /**
     * Removes a group.
     *
     * @param groupName Name of the group to remove.
     *
     * @see addGroup
     */
    fun removeGroup(groupName: String)

    /**
     * Starts the inference process.
     *
     * @see stopInference
     */
    fun startInference(platformServices: PlatformServicesBox)
    fun stopInference()
}
