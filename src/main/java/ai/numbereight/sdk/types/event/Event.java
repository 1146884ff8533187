package ai.numbereight.sdk.types.event;

import ai.numbereight.sdk.NumberEight;
import ai.numbereight.sdk.types.NEDouble;
import ai.numbereight.sdk.types.NEType;

import java.util.ArrayList;
import java.util.List;

/**
 * Event objects carry fundamental state information about the user and their device.
 * New instances of this class should be obtained via the
 * {@link ai.numbereight.sdk.NumberEight#eventBus} in conjunction with
 * {@link ai.numbereight.sdk.types.event.EventBus#observe(String)} .
 *
 * @see ai.numbereight.sdk.types.event.EventBus
 * @see ai.numbereight.sdk.NumberEight#eventBus
 */
public class Event {
    static {
        // Runs once, when the class is initialised, so NumberEight.load() has happened before any
        // constructor reaches the native create methods.
        NumberEight.load();
    }

    /**
     * A potential value along with its associated confidence.
     */
    public static class ValuePair {
        /**
         * Both fields are public and mutable. Changing a pair after it is passed to a constructor
         * has no effect that this class reads back; values() is a separate native call.
         */
        public NEType value;
        public double confidence;

        public ValuePair(NEType value, double confidence) {
            this.value = value;
            this.confidence = confidence;
        }

        /**
         * The componentN names let Kotlin destructure a pair, as in val (value, confidence) =
         * pair.
         */
        public NEType component1() { return value; }
        public double component2() { return confidence; }
    }

    /**
     * A coarse confidence category.
     */
    public enum Confidence {
        /**
         * Keep this order. confidenceLevel turns the native result into a constant by ordinal, so
         * reordering or inserting constants silently changes every level returned.
         */
        NONE, LOW, MED, HIGH
    }

    private long mHandle;

    /**
     * Creates a new instance within the bounds of the C++ SDK.
     *
     * When no confidence value is specified it is assumed to be 1.0 (100%).
     *
     * The constructor with explicit value/confidence pairs is preferred for full control over
     * the confidence values in the object.
     *
     * This is in all other ways equivalent to instantiating {@code Event} objects in the
     * {@link EventBus}, but the generated object is has no outside influence.
     *
     * @param source The source of the event (typically a hierarchically named string).
     * @param value The singular value to associate with this event.
     * @param confidence The associated confidence of the value.
     * @param eventConfidence The confidence associated with the event.
     */
    public Event(String source, NEType value, double confidence, double eventConfidence) {
        // A single value becomes a one-element list, so value() and confidence() at index 0 return
        // exactly what was passed in.
        final List<Event.ValuePair> pairs = new ArrayList<>();
        pairs.add(new Event.ValuePair(value, confidence));
        create(source, pairs, eventConfidence);
    }

    /**
     * Creates a new instance within the bounds of the C++ SDK.
     *
     * When no confidence value is specified it is assumed to be 1.0 (100%).
     *
     * The constructor with explicit value/confidence pairs is preferred for full control over
     * the confidence values in the object.
     *
     * This is in all other ways equivalent to instantiating {@code Event} objects in the
     * {@link EventBus}, but the generated object is has no outside influence.
     *
     * @param source The source of the event (typically a hierarchically named string).
     * @param value The singular value to associate with this event.
     * @param confidence The associated confidence of the value.
     */
    public Event(String source, NEType value, double confidence) {
        final List<Event.ValuePair> pairs = new ArrayList<>();
        pairs.add(new Event.ValuePair(value, confidence));
        // Unlike the four-argument form, no event confidence is passed, so the native side chooses
        // it.
        create(source, pairs);
    }

    /**
     * Creates a new instance within the bounds of the C++ SDK.
     *
     * When no confidence value is specified it is assumed to be 1.0 (100%).
     *
     * The constructor with explicit value/confidence pairs is preferred for full control over
     * the confidence values in the object.
     *
     * This is in all other ways equivalent to instantiating {@code Event} objects in the
     * {@link EventBus}, but the generated object is has no outside influence.
     *
     * @param source The source of the event (typically a hierarchically named string).
     * @param value The singular value to associate with this event.
     */
    public Event(String source, NEType value) {
        final List<Event.ValuePair> pairs = new ArrayList<>();
        // A value given without a confidence is stored with confidence 1.0.
        pairs.add(new Event.ValuePair(value, 1.0));
        create(source, pairs);
    }

    /**
     * Creates a new instance within the bounds of the C++ SDK.
     * <p>
     * When no confidence value is specified it is assumed to be 1.0 (100%).
     * <p>
     * The constructor with explicit value/confidence pairs is preferred for full control over
     * the confidence values in the object.
     * <p>
     * This is in all other ways equivalent to instantiating {@code Event} objects in the
     * {@link EventBus}, but the generated object is has no outside influence.
     *
     * @param source     The source of the event (typically a hierarchically named string).
     * @param value      The singular value to associate with this event.
     * @param confidence The associated confidence of the value.
     */
    public Event(String source, double value, double confidence) {
        // The double is boxed as an NEDouble, so double-valued events follow the same path as
        // NEType ones.
        this(source, new NEDouble(value), confidence);
    }

    /**
     * Creates a new instance within the bounds of the C++ SDK.
     * <p>
     * When no confidence value is specified it is assumed to be 1.0 (100%).
     * <p>
     * The constructor with explicit value/confidence pairs is preferred for full control over
     * the confidence values in the object.
     * <p>
     * This is in all other ways equivalent to instantiating {@code Event} objects in the
     * {@link EventBus}, but the generated object is has no outside influence.
     *
     * @param source          The source of the event (typically a hierarchically named string).
     * @param value           The singular value to associate with this event.
     * @param confidence      The associated confidence of the value.
     * @param eventConfidence The confidence associated with the event.
     */
    public Event(String source, double value, double confidence, double eventConfidence) {
        this(source, new NEDouble(value), confidence, eventConfidence);
    }

    /**
     * Creates a new instance within the bounds of the C++ SDK.
     * <p>
     * When no confidence value is specified it is assumed to be 1.0 (100%).
     * <p>
     * The constructor with explicit value/confidence pairs is preferred for full control over
     * the confidence values in the object.
     * <p>
     * This is in all other ways equivalent to instantiating {@code Event} objects in the
     * {@link EventBus}, but the generated object is has no outside influence.
     *
     * @param source The source of the event (typically a hierarchically named string).
     * @param value  The singular value to associate with this event.
     */
    public Event(String source, double value) {
        this(source, new NEDouble(value));
    }

    /**
     * Creates a new instance within the bounds of the C++ SDK.
     *
     * The constructor with explicit value/confidence pairs is preferred for full control over
     * the confidence values in the object.
     *
     * This is in all other ways equivalent to instantiating {@code Event} objects in the
     * {@link EventBus}, but the generated object is has no outside influence.
     *
     * @param source The source of the event (typically a hierarchically named string).
     * @param values The values to include in this event along with their associated confidences.
     */
    public Event(String source, List<ValuePair> values) {
        create(source, values);
    }

    /**
     * Creates a new instance within the bounds of the C++ SDK.
     *
     * The constructor with explicit value/confidence pairs is preferred for full control over
     * the confidence values in the object.
     *
     * This is in all other ways equivalent to instantiating {@code Event} objects in the
     * {@link EventBus}, but the generated object is has no outside influence.
     *
     * @param source The source of the event (typically a hierarchically named string).
     * @param values The values to include in this event along with their associated confidences.
     * @param confidence The confidence associated with the event.
     */
    public Event(String source, List<ValuePair> values, double confidence) {
        create(source, values, confidence);
    }

    native private void create(String source, List<ValuePair> values);
    native private void create(String source, List<ValuePair> values, double confidence);

    native private void destroy();

    @Override
    protected void finalize() throws Throwable {
        try {
            destroy();
        } finally {
            super.finalize();
        }
    }

    native private int getConfidenceLevel(double confidence);

    /**
     * Returns the associated source of the event. This is typically a hierarchically named source.
     */
    native public String source();

    /**
     * Returns the date and time of the event in the form of an ISO 8601
     * {@code YYYY-MM-DDTHH:MM:SS.UUU} string.
     */
    native public String timestamp();

    /**
     * Returns the array of values associated with this event. The {@link #value()} function retrieves
     * the first element of this list.
     */
    native public List<ValuePair> values();

    /**
     * Returns the value associated with this event at the given {@code index}.
     */
    native public NEType value(int index);

    /**
     * Returns the value associated with this event at index {@code 0}.
     * <p>
     * Returns {@code null} if {@link #values()} is empty.
     */
    public NEType value() {
        return value(0);
    }

    /**
     * Returns the confidence associated with value of this event at the given {@code index}.
     */
    native public double confidence(int index);

    /**
     * Returns the confidence associated with value of this event at index {@code 0}.
     */
    public double confidence() {
        return confidence(0);
    }

    /**
     * Turns the numeric confidence at index into a coarse Confidence category, using the native
     * getConfidenceLevel.
     */
    public Confidence confidenceLevel(int index) {
        // The native call returns a position in the Confidence enum, so the enum's declaration
        // order is part of the mapping. A result outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException here.
        return Confidence.values()[getConfidenceLevel(confidence(index))];
    }

    public Confidence confidenceLevel() {
        return confidenceLevel(0);
    }

    /**
     * Returns the serialization of this object. This includes all properties of this object.
     */
    native public String serialize();

    native public String getType();

    @Override
    native public String toString();

    @Override
    public boolean equals(Object obj) {
        if (obj == null) { return false; }
        if (!(obj instanceof Event)) { return false; }
        final Event other = (Event) obj;
        // Equality looks only at source, timestamp and the value at index 0. Later values and all
        // confidences are ignored, so two events that differ only there compare equal.
        if (!this.source().equals(other.source())) { return false; }
        if (!this.timestamp().equals(other.timestamp())) { return false; }

        final NEType val1 = this.value();
        final NEType val2 = other.value();

        // If both first values are null, the events are equal. If only this one is null, they are
        // not.
        if (val1 == null) { return val2 == null; }
        return val1.equals(val2);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal events hash alike. For example, source
        // hash 10, timestamp hash 20 and value hash 2 give 30 + 100 + 14 = 144. Large hashes wrap
        // on int overflow, which is harmless here.
        int hash = source().hashCode() * 3 + timestamp().hashCode() * 5;
        // value() is called twice, and each call is a native lookup.
        if (value() != null) {hash += value().hashCode() * 7;}
        return hash;
    }

    /**
     * Casts the value at {@code index} within this event to the type specified.
     * This assumes that you known the type of the value you are expecting in the
     * given context, ie. {@code payload.value(0, NormalizedIntensity.class)}.
     * <p>
     * Throws a {@code ClassCastException} if value is not of the expected type.
     * <p>
     * Warning: This may potentially be a costly process for complex values. This should
     * not be used in the hot path of an algorithm.
     *
     * @param klass The type to cast to.
     *
     * @param <T> The type to cast to.
     *
     * @return Returns the value cast to the type specified.
     */
    public <T extends NEType> T value(int index, Class<T> klass) {
        // If value(index) returns null, this throws NullPointerException rather than
        // ClassCastException.
        return this.value(index).as(klass);
    }

    /**
     * Casts the value at index {@code 0} within this event to the type specified.
     * This assumes that you known the type of the value you are expecting in the
     * given context, ie. {@code payload.value(NormalizedIntensity.class)}.
     * <p>
     * Throws a {@code ClassCastException} if value is not of the expected type.
     * <p>
     * Warning: This may potentially be a costly process for complex values. This should
     * not be used in the hot path of an algorithm.
     *
     * @param klass The type to cast to.
     *
     * @param <T> The type to cast to.
     *
     * @return Returns the value cast to the type specified.
     */
    public <T extends NEType> T value(Class<T> klass) {
        return this.value(0, klass);
    }
}
