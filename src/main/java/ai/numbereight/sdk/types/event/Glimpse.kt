package ai.numbereight.sdk.types.event

import ai.numbereight.sdk.NumberEight
import ai.numbereight.sdk.types.NEType
import java.util.Date

/**
 * An insight into the user's behaviour.
 *
 * A glimpse represents a discrete inference made by the NumberEight SDK. Each glimpse
 * has a [topic], indicating what type of information it encodes, and one or more
 * [possibilities] encapsulating the information contained.
 *
 * @param possibilities List of possible values accompanied by the confidence properties.
 * @param topic Unique identifier that relates to the type of information encoded.
 * @param sensorUptime Sensor uptime at the time of creation.
 */
class Glimpse<ValueType : NEType> internal constructor(
        possibilities: List<ValuePair<ValueType>>,
        topic: String,
        sensorUptime: Double = Double.NEGATIVE_INFINITY
) : IGlimpse<ValueType> {

    /**
     * Represents a ValuePair: a value obtained from a daemon, paired with a certainty-type metric.
     *
     * @param value a daemon's type represented value
     * @param confidence the confidence with which the daemon publishes this value
     */
    data class ValuePair<ValueType>(val value: ValueType, val confidence: Double)

    /** @suppress */
    private external fun create(
            values: List<ValuePair<ValueType>>,
            topic: String,
            sensorUptime: Double
    )

    /** @suppress */
    private external fun destroy()
    /** @suppress */
    private var mHandle: Long

    /** @suppress
     * Initialise native resources.
     */
    init {
        // Zeroed before create so a handle stored by the native call is not overwritten.
        mHandle = 0
        create(possibilities, topic, sensorUptime)
    }

    /** @suppress
     * Release native resources.
     */
    protected fun finalize() {
        // Glimpse is not Closeable, so native resources are released only here, when the object is
        // collected.
        destroy()
    }

    /** @suppress
     * Compares glimpses of the same class by their possibilities.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Requires the exact same class; null or any other type is never equal.
        if (other == null || Glimpse::class.java != other.javaClass) {
            return false
        }
        val g = other as Glimpse<*>
        // Only possibilities are compared; topic, createdAt and sensorUptime are ignored, so equal
        // values on different topics compare equal.
        return possibilities == g.possibilities
    }

    /** @suppress
     * Integer that can be used as a key for maps.
     */
    override fun hashCode(): Int {
        // Built from possibilities alone, which keeps it consistent with equals.
        return possibilities.hashCode()
    }

    /**
     * This glimpse as a JSON string.
     */
    override external fun serialize(): String

    /**
     * This glimpse as a human-readable string.
     */
    override external fun toString(): String

    /** @suppress
     * Topic that the glimpse represents.
     */
    override val topic: String
        external get

    /** @suppress
     * Sorted list of possible values and their confidence values.
     */
    private external fun getPossibilitiesNative(): List<ValuePair<ValueType>>

    /** @suppress
     * The time that this glimpse was created.
     */
    override val createdAt: Date
        external get

    /** @suppress
     * Calculated uptime of the device sensors at the time of glimpse creation.
     */
    override val sensorUptime: Double
        external get

    /**
     * Wraps one value and its confidence into a single-entry possibilities list.
     */
    constructor(
            value: ValueType,
            topic: String,
            confidence: Double,
            sensorUptime: Double = Double.NEGATIVE_INFINITY
    ) : this(listOf(ValuePair(value, confidence)), topic, sensorUptime)

    /**
     * Most probable case of the possibilities.
     */
    override val mostProbable: ValueType
        get() = possibilities[0].value

    /**
     * How confident the NumberEight SDK is that the most probable value has occurred.
     */
    override val mostProbableConfidence: Double
        get() = possibilities[0].confidence

    /**
     * Fetched from native code on every access, so mostProbable, equals and hashCode each read it
     * anew; an empty list makes mostProbable throw.
     */
    override val possibilities: List<ValuePair<ValueType>>
        get() = getPossibilitiesNative()

    /**
     * Loads the native library when the class initialises, before any external method here runs.
     */
    companion object {
        init {
            NumberEight.load()
        }
    }
}
