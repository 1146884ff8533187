/*
 * Checks the Event type under Robolectric: how its constructors fill source, values and
 * confidences, how confidences map to levels, typed value access, defensive copying of value
 * pairs, and equality. Each test builds events with the source "activity/test", mostly with the
 * shared WALKING value, then checks the accessors, the serialized JSON and equals/hashCode against
 * what went in.
 */
package ai.numbereight.sdk.types;

import static org.junit.Assert.*;

import ai.numbereight.sdk.types.event.Event;
import ai.numbereight.sdk.types.event.Event.Confidence;
import ai.numbereight.sdk.types.event.Event.ValuePair;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventTest {
    private static final NEActivity WALKING = new NEActivity(NEActivity.State.Walking);

    /**
     * Confidences are compared with a delta of 0.0 because the test expects them back exactly as
     * passed, with no rounding.
     */
    private static void assertEvent(Event e, NEType value, double confidence) {
        assertEquals("activity/test", e.source());
        assertEquals(value, e.value());
        assertEquals(confidence, e.confidence(), 0.0);
    }

    @Test
    public void everyConstructorKeepsSourceValuesAndConfidences() throws Exception {
        // The timestamp keeps only milliseconds, so an event made in the same millisecond as now()
        // could parse to just before it; taking one millisecond off keeps the isBefore check below
        // from failing on that truncation.
        Instant before = Instant.now().minusMillis(1);
        // Only the third argument is what confidence() reports: here 0.6 is read back, not 0.9,
        // and 0.2 below likewise is not.
        Event e = new Event("activity/test", WALKING, 0.6, 0.9);
        assertEvent(e, WALKING, 0.6);
        assertEvent(new Event("activity/test", WALKING, 0.3), WALKING, 0.3);
        // With no confidence given the test expects 1.0.
        assertEvent(new Event("activity/test", WALKING), WALKING, 1.0);
        // A plain double is expected back wrapped as an NEDouble.
        assertEvent(new Event("activity/test", 2.5, 0.4), new NEDouble(2.5), 0.4);
        assertEvent(new Event("activity/test", 2.5, 0.4, 0.2), new NEDouble(2.5), 0.4);
        assertEvent(new Event("activity/test", 2.5), new NEDouble(2.5), 1.0);
        List<ValuePair> pairs = Arrays.asList(new ValuePair(WALKING, 0.7), new ValuePair(new NEInteger(3), 0.2));
        // With a pair list, value() and confidence() read the first pair (WALKING, 0.7), so the
        // extra 0.5 is not what comes back.
        assertEvent(new Event("activity/test", pairs, 0.5), WALKING, 0.7);
        Event many = new Event("activity/test", pairs);
        assertEquals(2, many.values().size());
        // The indexed getters reach later pairs: index 1 gives NEInteger(3) with 0.2.
        assertEquals(new NEInteger(3), many.value(1));
        assertEquals(0.2, many.confidence(1), 0.0);
        // assertSame shows the value object itself is kept, even though the pairs around it are
        // copied (see pairsArePassedInByCopy).
        assertSame(WALKING, many.values().get(0).component1());
        assertEquals(0.7, many.values().get(0).component2(), 0.0);

        // The timestamp is fixed at creation, in UTC.
        assertTrue(e.timestamp(), e.timestamp().matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{3}"));
        Instant stamped = LocalDateTime.parse(e.timestamp()).toInstant(ZoneOffset.UTC);
        assertFalse(stamped.isBefore(before));
        // Five seconds leaves room for a slow machine while still catching a stamp taken in
        // another time zone.
        assertTrue(Duration.between(stamped, Instant.now()).getSeconds() < 5);
        assertEquals("Event", e.getType());
        JSONObject json = new JSONObject(e.serialize());
        assertEquals("activity/test", json.getString("source"));
        assertEquals(e.timestamp(), json.getString("timestamp"));
        assertEquals("NEActivity", json.getJSONArray("values").getJSONObject(0).getString("type"));
        assertTrue(e.toString().contains("activity/test"));
    }

    @Test
    public void confidenceLevelsFollowTheEnumOrderInQuarters() {
        // One confidence per level boundary: 0.24 falls below a quarter (NONE), 0.25 is LOW, 0.5
        // MED, 0.75 HIGH, 2.0 past 1 stays HIGH, and NaN gives NONE.
        double[] confidences = {0.24, 0.25, 0.5, 0.75, 2.0, Double.NaN};
        Confidence[] expected = {Confidence.NONE, Confidence.LOW, Confidence.MED, Confidence.HIGH, Confidence.HIGH, Confidence.NONE};
        List<ValuePair> pairs = new ArrayList<>();
        for (double c : confidences) pairs.add(new ValuePair(WALKING, c));
        Event e = new Event("activity/test", pairs);
        for (int i = 0; i < expected.length; i++) assertEquals("confidence " + confidences[i], expected[i], e.confidenceLevel(i));
        // The unindexed form reads the first pair, 0.24, hence NONE.
        assertEquals(Confidence.NONE, e.confidenceLevel());
    }

    @Test
    public void valueByClassCastsOrThrows() {
        Event e = new Event("activity/test", WALKING);
        assertSame(WALKING, e.value(NEActivity.class));
        assertSame(WALKING, e.value(0, NEType.class));
        // Asking for a class the first value is not fails with ClassCastException rather than
        // returning null.
        assertThrows(ClassCastException.class, () -> e.value(NEPlace.class));
        // Past the last value there is no value: value() is null and the cast throws
        // NullPointerException.
        Event empty = new Event("activity/test", Collections.<ValuePair>emptyList());
        assertNull(empty.value());
        assertThrows(NullPointerException.class, () -> empty.value(NEActivity.class));
        assertThrows(NullPointerException.class, () -> e.value(1, NEActivity.class));
    }

    @Test
    public void pairsArePassedInByCopy() {
        ValuePair pair = new ValuePair(WALKING, 0.8);
        List<ValuePair> pairs = new ArrayList<>(Collections.singletonList(pair));
        Event e = new Event("activity/test", pairs);
        // Changing the caller's pair and clearing the caller's list after construction must not
        // reach the event.
        pair.value = new NEInteger(1);
        pair.confidence = 0.1;
        pairs.clear();
        assertSame(WALKING, e.value());
        assertEquals(0.8, e.confidence(), 0.0);
        // values() hands out copies as well: changing a returned pair leaves the stored 0.8
        // untouched.
        e.values().get(0).confidence = 0.3;
        assertEquals(0.8, e.values().get(0).confidence, 0.0);
    }

    @Test
    public void equalityLooksAtSourceTimestampAndFirstValueOnly() {
        List<ValuePair> none = Collections.emptyList();
        Event[] e;
        // Equality includes the millisecond timestamp, so all six are rebuilt until they share
        // one; otherwise events could differ by time alone and the assertions would flake.
        do { // until all were made in the same millisecond
            e = new Event[] {
                    new Event("activity/test", Arrays.asList(new ValuePair(WALKING, 0.9), new ValuePair(new NEInteger(1), 0.1))),
                    new Event("activity/test", new NEActivity(NEActivity.State.Walking), 0.2),
                    new Event("activity/other", WALKING),
                    new Event("activity/test", new NEActivity(NEActivity.State.Running)),
                    new Event("activity/test", none),
                    new Event("activity/test", none)};
        } while (Arrays.stream(e).map(Event::timestamp).distinct().count() > 1);
        // Equal despite a different confidence, an extra second value and a separate NEActivity
        // instance of the same state, so the first value is compared by equals, not identity.
        assertEquals(e[0], e[1]);
        assertEquals(e[0].hashCode(), e[1].hashCode());
        assertNotEquals(e[0], e[2]);
        assertNotEquals(e[0], e[3]);
        // Both directions are checked because on one side there is no first value to compare.
        assertNotEquals(e[4], e[0]);
        assertNotEquals(e[0], e[4]);
        // Two events with no values are equal and hash alike.
        assertEquals(e[4], e[5]);
        assertEquals(e[4].hashCode(), e[5].hashCode());
        assertNotEquals(e[0], WALKING);
    }
}
