/*
 * Checks the generic Glimpse: it keeps its possibilities sorted by descending confidence, records
 * topic, sensor uptime and creation time, serializes to JSON, and compares by its possibilities
 * alone. Most tests start from the three activities in unsorted(), whose order differs from the
 * sorted one, so sorting is visible.
 */
package ai.numbereight.sdk.types;

import static org.junit.Assert.*;

import ai.numbereight.sdk.types.event.Glimpse;
import ai.numbereight.sdk.types.event.Glimpse.ValuePair;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlimpseTest {
    private static final NEActivity WALKING = new NEActivity(NEActivity.State.Walking);
    private static final NEActivity RUNNING = new NEActivity(NEActivity.State.Running);
    private static final NEActivity CYCLING = new NEActivity(NEActivity.State.Cycling);

    /** The possibilities as NumberEight's subscriptions pass them: in the event's order. */
    private static List<ValuePair<NEActivity>> unsorted() {
        // Confidences 0.2, 0.7, 0.1 are neither ascending nor descending, so any kept order would
        // fail the checks below.
        return Arrays.asList(new ValuePair<>(WALKING, 0.2), new ValuePair<>(RUNNING, 0.7), new ValuePair<>(CYCLING, 0.1));
    }

    @Test
    public void glimpseSortsItsPossibilitiesAndKeepsTopicTimeAndUptime() throws Exception {
        long before = new Date().getTime(); // the JVM clock, not Robolectric's
        Glimpse<NEActivity> glimpse = new Glimpse<>(unsorted(), "activity/test", 12.5);
        // createdAt must fall between the two readings, inclusive, both in milliseconds.
        long after = new Date().getTime();

        // Expected order is by descending confidence, 0.7, 0.2, 0.1; the comparison relies on
        // ValuePair equality.
        assertEquals(Arrays.asList(new ValuePair<>(RUNNING, 0.7), new ValuePair<>(WALKING, 0.2), new ValuePair<>(CYCLING, 0.1)),
                glimpse.getPossibilities());
        // The most probable value is the head of the sorted list: RUNNING with 0.7.
        assertEquals(RUNNING, glimpse.getMostProbable());
        assertEquals(0.7, glimpse.getMostProbableConfidence(), 0.0);
        assertEquals("activity/test", glimpse.getTopic());
        assertEquals(12.5, glimpse.getSensorUptime(), 0.0);
        Date createdAt = glimpse.getCreatedAt();
        assertTrue(createdAt.getTime() >= before && createdAt.getTime() <= after);

        JSONObject json = new JSONObject(glimpse.serialize());
        assertEquals("activity/test", json.getString("topic"));
        JSONArray possibilities = json.getJSONArray("possibilities");
        assertEquals(3, possibilities.length());
        assertEquals("NEActivity", possibilities.getJSONObject(0).getString("type"));
        // The JSON keeps the sorted order, so index 0 carries 0.7.
        assertEquals(0.7, possibilities.getJSONObject(0).getDouble("confidence"), 0.0);
        assertTrue(glimpse.toString().contains("activity/test"));
    }

    @Test
    public void singleValueGlimpseHasOnePossibility() {
        // The single-value form takes value, topic, confidence 0.4 and uptime 3.0, giving a
        // one-entry list.
        Glimpse<NEActivity> glimpse = new Glimpse<>(WALKING, "activity/test", 0.4, 3.0);
        assertEquals(Collections.singletonList(new ValuePair<>(WALKING, 0.4)), glimpse.getPossibilities());
        assertEquals(WALKING, glimpse.getMostProbable());
        assertEquals(3.0, glimpse.getSensorUptime(), 0.0);
    }

    @Test
    public void equalityLooksAtPossibilitiesOnly() {
        Glimpse<NEActivity> glimpse = new Glimpse<>(unsorted(), "activity/test", 1.0);
        // Another topic and uptime, the same possibilities in another order: equal.
        List<ValuePair<NEActivity>> reordered = Arrays.asList(unsorted().get(2), unsorted().get(0), unsorted().get(1));
        Glimpse<NEActivity> other = new Glimpse<>(reordered, "activity/other", 2.0);
        // Both lists sort to the same order, so topic and uptime are ignored by equals and
        // hashCode.
        assertEquals(glimpse, other);
        assertEquals(glimpse.hashCode(), other.hashCode());
        assertNotEquals(glimpse, new Glimpse<>(RUNNING, "activity/test", 0.8, 1.0));
        // A different possibility list, or an object that is not a Glimpse, is not equal.
        assertNotEquals(glimpse, "activity/test");
    }

    @Test
    public void emptyGlimpseHasNoMostProbable() {
        Glimpse<NEActivity> glimpse = new Glimpse<>(Collections.<ValuePair<NEActivity>>emptyList(), "activity/test", 0.0);
        assertTrue(glimpse.getPossibilities().isEmpty());
        // getMostProbable reads the first entry, so an empty list throws IndexOutOfBoundsException
        // instead of giving null.
        assertThrows(IndexOutOfBoundsException.class, glimpse::getMostProbable);
    }
}
