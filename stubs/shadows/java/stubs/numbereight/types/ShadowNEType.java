/*
 * Stand-in for the native core's NEType, the base of every context value.
 * Each value keeps its fields in one map (name -> Integer, Byte, Double or String); the
 * subclass shadow's create() fills it with the native defaults (zero ordinals and numbers,
 * null strings), so the map always holds every field of its class.
 * serialize() writes the map as a JSON object (a non-finite double as a string such as
 * "-Infinity"); each class's static unserialize reads it back into a new object; clone()
 * copies the map into a new object of the same class; getType() is the class's simple name
 * ("NEActivity"), which the engine's "type:" filter compares against; toString() is the
 * type followed by the JSON. Native equals/hashCode (NELocation, NEPlace, NEReachability,
 * NESignal) compare the class and the map.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NEType;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.Map;
import java.util.TreeMap;

@Implements(NEType.class)
public class ShadowNEType {
    @RealObject
    private NEType real;

    /** Sorted, so two equal values serialize alike. */
    private final Map<String, Object> fields = new TreeMap<>();

    /** The native defaults of a class, as name, value, name, value... */
    protected void init(Object... defaults) {
        for (int i = 0; i < defaults.length; i += 2) fields.put((String) defaults[i], defaults[i + 1]);
    }

    protected void put(String name, Object value) {
        fields.put(name, value);
    }

    @SuppressWarnings("unchecked")
    protected <T> T get(String name) {
        return (T) fields.get(name);
    }

    @Implementation
    protected NEType clone() {
        NEType copy = newInstance(real.getClass());
        ShadowNEType shadow = Shadow.extract(copy);
        shadow.fields.putAll(fields);
        return copy;
    }

    @Implementation
    protected String getType() {
        return real.getClass().getSimpleName();
    }

    @Implementation
    protected String serialize() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                Object value = field.getValue();
                if (value instanceof Double) value = number((Double) value);
                json.put(field.getKey(), value == null ? JSONObject.NULL : value);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    @Implementation
    public String toString() {
        return getType() + serialize();
    }

    /** The body of each class's unserialize: a new object of that class with the JSON's fields. */
    protected static <T extends NEType> T unserialize(Class<T> type, String data) {
        T value = newInstance(type);
        ShadowNEType shadow = Shadow.extract(value);
        try {
            JSONObject json = new JSONObject(data);
            for (Map.Entry<String, Object> field : shadow.fields.entrySet()) {
                if (json.has(field.getKey())) field.setValue(decode(field.getValue(), json.get(field.getKey())));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a serialized " + type.getSimpleName() + ": " + data, e);
        }
        return value;
    }

    /** A JSON value read back as the Java type of the field's default. */
    private static Object decode(Object fieldDefault, Object json) {
        if (json == JSONObject.NULL) return null;
        if (fieldDefault instanceof Integer) return ((Number) json).intValue();
        if (fieldDefault instanceof Byte) return ((Number) json).byteValue();
        if (fieldDefault instanceof Double) {
            return json instanceof String ? Double.valueOf((String) json) : ((Number) json).doubleValue();
        }
        return json.toString();
    }

    /** The native equals: same class and same fields. */
    protected boolean sameAs(Object other) {
        if (other == null || other.getClass() != real.getClass()) return false;
        ShadowNEType shadow = Shadow.extract(other);
        return fields.equals(shadow.fields);
    }

    /** The native hashCode, matching sameAs. */
    protected int fieldsHash() {
        return fields.hashCode();
    }

    /** A value with its type, as events and glimpses serialize it. */
    static JSONObject pairJson(NEType value, double confidence) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", value == null ? JSONObject.NULL : value.getType());
        json.put("value", value == null ? JSONObject.NULL : new JSONObject(value.serialize()));
        json.put("confidence", number(confidence));
        return json;
    }

    /** A double as JSON takes it: non-finite ones as strings. */
    static Object number(double value) {
        return Double.isFinite(value) ? (Object) value : Double.toString(value);
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
