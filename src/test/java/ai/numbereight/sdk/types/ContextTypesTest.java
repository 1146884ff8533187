/*
 * Checks the value types that carry context: that each one survives serialize and unserialize,
 * clone and equality, and that enum ordinals out of range read back as a fallback. It also covers
 * NEPlace's context maps and copies, NEReachability's flag mask and its booleans, NEVector3D's
 * magnitudes and NELocation's sentinel defaults. roundTrip finds each type's static
 * unserialize(String) by reflection, so every type under test must declare one as public. The
 * tests use values only and never start the SDK.
 */
package ai.numbereight.sdk.types;

import static org.junit.Assert.*;

import ai.numbereight.sdk.types.NEPlace.Context.Index;
import ai.numbereight.sdk.types.NEPlace.Context.Knowledge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContextTypesTest {
    private static NEType roundTrip(NEType value) throws Exception {
        // getMethod looks up the static method on the runtime class, and invoke takes a null
        // target because the method is static.
        return (NEType) value.getClass().getMethod("unserialize", String.class).invoke(null, value.serialize());
    }

    @Test
    public void everyTypeKeepsItsValuesThroughSerializeUnserializeAndClone() throws Exception {
        // One value of each type, each with fields set away from the defaults.
        List<NEType> values = Arrays.asList(
                new NEActivity(NEActivity.State.InVehicle, NEActivity.Mode.Train),
                new NEConnection(NEConnection.State.Connected),
                new NEDevicePosition(NEDevicePosition.State.InPocket, NEDevicePosition.Orientation.FaceDown),
                new NEDouble(-2.5),
                new NEIndoorOutdoor(NEIndoorOutdoor.State.Enclosed),
                new NEInteger(42),
                new NELocation(51.5, -0.12),
                new NELocationCluster(48.8, 2.35, 7),
                new NELockStatus(NELockStatus.State.Locked),
                new NEMovement(NEMovement.State.Moving),
                new NEPlace(Map.of(Index.Work, Knowledge.AtPlaceContext), NEPlace.Major.Office, NEPlace.Minor.Cafe),
                new NEReachability(NEReachability.CellState.InService, null, NEReachability.WifiState.Connected,
                        NEReachability.Flags.HasInternet),
                new NESignal("cell-17", -80, "10.0.0.2", null, "93.184.216.34"),
                new NESituation(NESituation.Major.Working, NESituation.Minor.InAnOffice),
                new NETime(NETime.Time.Lunch, NETime.Type.Weekend),
                new NEVector3D(1.0, -2.0, 0.5),
                new NEWeather(NEWeather.Temperature.Cold, NEWeather.Conditions.Rain));
        // Each assertion carries the type name as its message, so a failure names the type that
        // broke.
        for (NEType value : values) {
            String type = value.getClass().getSimpleName();
            // getType returns the class's simple name.
            assertEquals(type, value.getType());
            // Not the default object, so the equalities below show the set values were kept.
            assertNotEquals(type, value.getClass().getDeclaredConstructor().newInstance(), value);
            // Equal values and equal hash codes after the round trip show serialize writes every
            // field the type compares.
            NEType back = roundTrip(value);
            assertEquals(type, value, back);
            assertEquals(type, value.hashCode(), back.hashCode());
            // clone returns a new object, equal to the source and of the same runtime class.
            NEType copy = value.clone();
            assertNotSame(value, copy);
            assertEquals(type, value, copy);
            assertEquals(type, value.getClass(), copy.getClass());
            assertTrue(type, value.toString().startsWith(type));
        }
        NEActivity activity = new NEActivity(NEActivity.State.Walking);
        // as() casts the cloned NEType back to NEActivity; changing the copy's state leaves the
        // source unchanged.
        NEActivity copy = activity.clone().as(NEActivity.class);
        copy.setState(NEActivity.State.Running);
        assertEquals(NEActivity.State.Walking, activity.getState());
    }

    @Test
    public void outOfRangeNativeOrdinalsReadBackAsTheFallback() {
        // Ordinal 99 is above the last state and -1 below the first mode; both read as Unknown
        // instead of failing.
        NEActivity a = NEActivity.unserialize("{\"state\":99,\"mode\":-1}");
        assertEquals(NEActivity.State.Unknown, a.getState());
        assertEquals(NEActivity.Mode.Unknown, a.getModeOfTransport());
        // Two different out-of-range values both read as Unknown, so the objects are equal.
        assertEquals(new NEActivity(), a);
        assertEquals(new NEActivity().hashCode(), a.hashCode());
        // NEPlace's major falls back to Unknown, not to ordinal 0 (Unavailable); its minor to 0.
        NEPlace place = NEPlace.unserialize("{\"major\":14,\"minor\":-3,\"home\":9}");
        assertEquals(NEPlace.Major.Unknown, place.getMajor());
        assertEquals(NEPlace.Minor.Unknown, place.getMinor());
        // An out-of-range knowledge for home also reads as Unknown.
        assertEquals(Knowledge.Unknown, place.getContext().getHome());
        // NELockStatus has no Unknown: ordinal 0 is Unlocked.
        assertEquals(NELockStatus.State.Unlocked, NELockStatus.unserialize("{\"state\":2}").getState());
        // Each reachability enum falls back to Unknown, for ordinals both above and below its
        // range.
        NEReachability r = NEReachability.unserialize("{\"cellState\":4,\"cellDataState\":5,\"wifiState\":-1}");
        assertEquals(NEReachability.CellState.Unknown, r.getCellState());
        assertEquals(NEReachability.CellDataState.Unknown, r.getCellDataState());
        assertEquals(NEReachability.WifiState.Unknown, r.getWifiState());
    }

    @Test
    public void placeContextCopiesMapsAndCopiedPlacesShareNoState() {
        // Only Home is set; Work is left out to show what a missing index becomes.
        Map<Index, Knowledge> home = new EnumMap<>(Index.class);
        home.put(Index.Home, Knowledge.AtPlaceContext);
        NEPlace place = new NEPlace(home, NEPlace.Major.Residential);
        // getContext returns a live view: a change made through place.getContext() also shows
        // through this reference.
        NEPlace.Context context = place.getContext();

        // copyAsMap always holds every index; it is a snapshot, unlike getContext().
        Map<Index, Knowledge> map = context.copyAsMap();
        assertEquals(Map.of(Index.Home, Knowledge.AtPlaceContext, Index.Work, Knowledge.Unknown), map);
        place.getContext().setWork(Knowledge.NotAtPlaceContext);
        // The earlier snapshot keeps Unknown for Work while the live context sees the new value.
        assertEquals(Knowledge.Unknown, map.get(Index.Work));
        assertEquals(Knowledge.NotAtPlaceContext, context.getWork());

        // mapKnowledgesFrom sets only the indexes present in the map.
        context.mapKnowledgesFrom(Map.of(Index.Home, Knowledge.NotAtPlaceContext));
        assertEquals(Knowledge.NotAtPlaceContext, context.getHome());
        // Work keeps its earlier value because the map had no Work key.
        assertEquals(Knowledge.NotAtPlaceContext, context.getWork());
        Map<Index, Knowledge> withNullValue = new HashMap<>();
        withNullValue.put(Index.Work, null);
        // A null knowledge in the map throws NullPointerException instead of being stored.
        assertThrows(NullPointerException.class, () -> context.mapKnowledgesFrom(withNullValue));

        // Copy constructor: equal to the source, including the default minor, but with a context
        // of its own.
        NEPlace copy = new NEPlace(place);
        assertEquals(place, copy);
        assertEquals(NEPlace.Minor.Unknown, copy.getMinor());
        assertEquals(place.getContext(), copy.getContext());
        copy.getContext().setHome(Knowledge.AtPlaceContext);
        // Changing the copy's context leaves the source's untouched, so the contexts and places
        // stop being equal.
        assertEquals(Knowledge.NotAtPlaceContext, place.getContext().getHome());
        assertNotEquals(place.getContext(), copy.getContext());
        assertNotEquals(place, copy);
        // Context equality looks at the knowledges only, not at major or minor.
        NEPlace other = new NEPlace(place.getContext().copyAsMap(), NEPlace.Major.Office, NEPlace.Minor.Bank);
        assertEquals(place.getContext(), other.getContext());
        assertNotEquals(place, other);
        // The copy constructor rejects a null source with NullPointerException.
        assertThrows(NullPointerException.class, () -> new NEPlace((NEPlace) null));
    }

    @Test
    public void reachabilityFlagsAndTheirBooleansAreOneState() {
        // The flags are a byte mask; the cast is needed because or on two bytes yields an int.
        NEReachability r = new NEReachability(null, NEReachability.CellDataState.Off, null,
                (byte) (NEReachability.Flags.HasInternet | NEReachability.Flags.IsMetered));
        // getFlags returns the combined mask, 5 for these two flags.
        assertEquals(5, r.getFlags());
        assertTrue(r.hasInternet());
        assertTrue(r.isMetered());
        assertFalse(r.isSlow());
        // Null arguments leave the created defaults.
        assertEquals(NEReachability.CellState.Unknown, r.getCellState());
        assertEquals(NEReachability.CellDataState.Off, r.getCellDataState());
        // Good: internet that is not slow; being metered does not matter.
        assertTrue(r.isGood());
        // Setting slow raises the mask from 5 to 7 and makes the state no longer good.
        r.setSlow(true);
        assertEquals(7, r.getFlags());
        assertFalse(r.isGood());
        r.setSlow(false);
        // With slow and internet cleared only the metered bit stays; without internet the state is
        // not good even though it is not slow.
        r.setInternet(false);
        assertEquals(NEReachability.Flags.IsMetered, r.getFlags());
        assertFalse(r.isGood());
        // All three booleans are read from the one mask, so NoFlag clears them at once.
        r.setFlags(NEReachability.Flags.NoFlag);
        assertFalse(r.hasInternet() || r.isSlow() || r.isMetered());
        // A null flags argument gives the same state as NoFlag.
        assertEquals(new NEReachability(null, NEReachability.CellDataState.Off, null, null), r);
    }

    @Test
    public void vectorMagnitudesAndNormalizedCopy() {
        NEVector3D v = new NEVector3D(3.0, 4.0, 12.0);
        // 9 + 16 + 144 = 169, so the magnitude is exactly 13.
        assertEquals(169.0, v.magnitudeSquared(), 1e-12);
        assertEquals(13.0, v.magnitude(), 1e-12);
        // normalized returns a new vector with each part divided by 13, so z is 12/13 and v keeps
        // its values.
        NEVector3D unit = v.normalized();
        assertEquals(1.0, unit.magnitude(), 1e-12);
        assertEquals(12.0 / 13.0, unit.getZ(), 1e-12);
        assertEquals(new NEVector3D(3.0, 4.0, 12.0), v);
        // A default vector is all zeros, with magnitude 0.
        assertEquals(0.0, new NEVector3D().magnitude(), 0.0);
    }

    @Test
    public void locationShortFormsSetTheSentinelsAndTheCoordinateIsCopied() throws Exception {
        // Coordinate plus speed: every other field takes its unavailable sentinel.
        NELocation location = new NELocation(new NELocationCoordinate2D(10.0, 20.0), 3.5);
        assertEquals(3.5, location.getSpeed(), 0.0);
        assertEquals(NELocation.kNEAltitudeUnavailable, location.getAltitude(), 0.0);
        assertEquals(NELocation.kNEDirectionUnavailable, location.getCourse(), 0.0);
        assertEquals(NELocation.kNEFloorUnavailable, location.getFloor());
        assertEquals(NELocation.kNELocationAccuracyUnavailable, location.getHorizontalAccuracy(), 0.0);
        assertEquals(NELocation.kNELocationAccuracyUnavailable, location.getVerticalAccuracy(), 0.0);
        // Without a speed, speed also takes its sentinel.
        assertEquals(NELocation.kNESpeedUnavailable, new NELocation(10.0, 20.0).getSpeed(), 0.0);
        // The same coordinate and speed given as plain numbers build an equal location.
        assertEquals(new NELocation(10.0, 20.0, 3.5), location);
        // The infinite sentinels survive serialization.
        assertEquals(location, roundTrip(location));

        // getCoordinate returns a separate object: changing it leaves the location's latitude at
        // 10.
        NELocationCoordinate2D coordinate = location.getCoordinate();
        assertEquals(new NELocationCoordinate2D(10.0, 20.0), coordinate);
        coordinate.setLatitude(-1.0);
        assertEquals(10.0, location.getCoordinate().getLatitude(), 0.0);
        location.setFloor(2);
        // Floor takes part in equality, so changing it makes the location unequal to the otherwise
        // identical one.
        assertNotEquals(new NELocation(10.0, 20.0, 3.5), location);
    }
}
