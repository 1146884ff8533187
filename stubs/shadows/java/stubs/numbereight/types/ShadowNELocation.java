/*
 * Stand-in for the native core's NELocation: the coordinate (kept as latitude and longitude),
 * speed, altitude, course, floor and both accuracies; equals/hashCode compare them all.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NELocation;
import ai.numbereight.sdk.types.NELocationCoordinate2D;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NELocation.class)
public class ShadowNELocation extends ShadowNEType {
    @Implementation
    protected void create() {
        init("latitude", 0.0, "longitude", 0.0, "speed", 0.0, "altitude", 0.0, "course", 0.0,
                "floor", 0, "horizontalAccuracy", 0.0, "verticalAccuracy", 0.0);
    }

    /** A new coordinate object on each call; changing it does not change the location. */
    @Implementation
    protected NELocationCoordinate2D getCoordinate() {
        return new NELocationCoordinate2D(get("latitude"), get("longitude"));
    }

    /** A null coordinate throws NullPointerException. */
    @Implementation
    protected void setCoordinate(NELocationCoordinate2D coordinate) {
        put("latitude", coordinate.getLatitude());
        put("longitude", coordinate.getLongitude());
    }

    @Implementation
    protected double getSpeed() {
        return get("speed");
    }

    @Implementation
    protected void setSpeed(double value) {
        put("speed", value);
    }

    @Implementation
    protected double getAltitude() {
        return get("altitude");
    }

    @Implementation
    protected void setAltitude(double value) {
        put("altitude", value);
    }

    @Implementation
    protected double getCourse() {
        return get("course");
    }

    @Implementation
    protected void setCourse(double value) {
        put("course", value);
    }

    @Implementation
    protected int getFloor() {
        return get("floor");
    }

    @Implementation
    protected void setFloor(int value) {
        put("floor", value);
    }

    @Implementation
    protected double getHorizontalAccuracy() {
        return get("horizontalAccuracy");
    }

    @Implementation
    protected void setHorizontalAccuracy(double value) {
        put("horizontalAccuracy", value);
    }

    @Implementation
    protected double getVerticalAccuracy() {
        return get("verticalAccuracy");
    }

    @Implementation
    protected void setVerticalAccuracy(double value) {
        put("verticalAccuracy", value);
    }

    @Implementation
    public boolean equals(Object other) {
        return sameAs(other);
    }

    @Implementation
    public int hashCode() {
        return fieldsHash();
    }

    @Implementation
    protected static NELocation unserialize(String data) {
        return unserialize(NELocation.class, data);
    }
}
