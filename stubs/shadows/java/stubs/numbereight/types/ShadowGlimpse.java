/*
 * Stand-in for the native core's Glimpse: the possibilities sorted by confidence, highest first
 * (a stable sort, so equal confidences keep their given order), the topic, createdAt (the time
 * of creation on the JVM's clock, like Event's timestamp; each call returns a new Date) and the
 * sensor uptime. getPossibilitiesNative returns a new list on each call. serialize() is JSON
 * with createdAt as Event's UTC ISO 8601 timestamp; toString() lists the same fields.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NEType;
import ai.numbereight.sdk.types.event.Glimpse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@Implements(Glimpse.class)
public class ShadowGlimpse {
    private final List<Glimpse.ValuePair<NEType>> possibilities = new ArrayList<>();
    private String topic;
    private long createdAt;
    private double sensorUptime;

    @Implementation
    protected void create(List<Glimpse.ValuePair<NEType>> values, String topic, double sensorUptime) {
        possibilities.addAll(values);
        possibilities.sort(Comparator.comparingDouble((Glimpse.ValuePair<NEType> pair) -> pair.getConfidence()).reversed());
        this.topic = topic;
        this.createdAt = new Date().getTime();
        this.sensorUptime = sensorUptime;
    }

    @Implementation
    protected List<Glimpse.ValuePair<NEType>> getPossibilitiesNative() {
        return new ArrayList<>(possibilities);
    }

    @Implementation
    protected String getTopic() {
        return topic;
    }

    @Implementation
    protected Date getCreatedAt() {
        return new Date(createdAt);
    }

    @Implementation
    protected double getSensorUptime() {
        return sensorUptime;
    }

    @Implementation
    protected String serialize() {
        try {
            JSONArray values = new JSONArray();
            for (Glimpse.ValuePair<NEType> pair : possibilities) {
                values.put(ShadowNEType.pairJson(pair.getValue(), pair.getConfidence()));
            }
            return new JSONObject()
                    .put("topic", topic)
                    .put("createdAt", ShadowEvent.ISO_8601.format(Instant.ofEpochMilli(createdAt)))
                    .put("sensorUptime", ShadowNEType.number(sensorUptime))
                    .put("possibilities", values)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    public String toString() {
        List<String> values = new ArrayList<>();
        for (Glimpse.ValuePair<NEType> pair : possibilities) values.add(pair.getValue() + " (" + pair.getConfidence() + ")");
        return "Glimpse{topic=" + topic + ", createdAt=" + ShadowEvent.ISO_8601.format(Instant.ofEpochMilli(createdAt))
                + ", sensorUptime=" + sensorUptime + ", possibilities=" + values + "}";
    }
}
