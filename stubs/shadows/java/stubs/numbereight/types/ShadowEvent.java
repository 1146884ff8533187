/*
 * Stand-in for the native core's Event: the source, the timestamp taken at creation as ISO 8601
 * "YYYY-MM-DDTHH:MM:SS.UUU" in UTC (no zone suffix) from the JVM's clock (not the fake clock
 * Robolectric gives System.currentTimeMillis in instrumented code), a copy of the
 * value/confidence pairs (the same value objects in new pairs, so changing a pair passed in
 * changes nothing here, and values() hands out new pairs on each call), and the event confidence (1.0 when none is given,
 * as Event's comments assume). value(i) is null and confidence(i) 0.0 past the last pair.
 * getConfidenceLevel splits [0, 1] into four equal bands, one per Event.Confidence constant in
 * declaration order: below 0.25 (or NaN) NONE, below 0.5 LOW, below 0.75 MED, else HIGH.
 * getType() is "Event"; serialize() is JSON; toString() lists the same fields.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NEType;
import ai.numbereight.sdk.types.event.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

@Implements(Event.class)
public class ShadowEvent {
    /** Also used for Glimpse's createdAt in its JSON. */
    static final DateTimeFormatter ISO_8601 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(ZoneOffset.UTC);

    private String source;
    private String timestamp;
    private final List<Event.ValuePair> pairs = new ArrayList<>();
    private double confidence;

    @Implementation
    protected void create(String source, List<Event.ValuePair> values) {
        create(source, values, 1.0);
    }

    @Implementation
    protected void create(String source, List<Event.ValuePair> values, double confidence) {
        this.source = source;
        this.timestamp = ISO_8601.format(Instant.now());
        for (Event.ValuePair pair : values) pairs.add(new Event.ValuePair(pair.value, pair.confidence));
        this.confidence = confidence;
    }

    @Implementation
    protected int getConfidenceLevel(double confidence) {
        if (!(confidence >= 0.25)) return 0;
        return Math.min(3, (int) (confidence * 4));
    }

    @Implementation
    protected String source() {
        return source;
    }

    @Implementation
    protected String timestamp() {
        return timestamp;
    }

    @Implementation
    protected List<Event.ValuePair> values() {
        List<Event.ValuePair> copy = new ArrayList<>();
        for (Event.ValuePair pair : pairs) copy.add(new Event.ValuePair(pair.value, pair.confidence));
        return copy;
    }

    @Implementation
    protected NEType value(int index) {
        return index >= 0 && index < pairs.size() ? pairs.get(index).value : null;
    }

    @Implementation
    protected double confidence(int index) {
        return index >= 0 && index < pairs.size() ? pairs.get(index).confidence : 0.0;
    }

    @Implementation
    protected String getType() {
        return "Event";
    }

    @Implementation
    protected String serialize() {
        try {
            JSONArray values = new JSONArray();
            for (Event.ValuePair pair : pairs) values.put(ShadowNEType.pairJson(pair.value, pair.confidence));
            return new JSONObject()
                    .put("source", source == null ? JSONObject.NULL : source)
                    .put("timestamp", timestamp)
                    .put("confidence", ShadowNEType.number(confidence))
                    .put("values", values)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    public String toString() {
        List<String> values = new ArrayList<>();
        for (Event.ValuePair pair : pairs) values.add(pair.value + " (" + pair.confidence + ")");
        return "Event{source=" + source + ", timestamp=" + timestamp + ", confidence=" + confidence
                + ", values=" + values + "}";
    }
}
