/*
 * Stand-in for the native core's NEVector3D: x, y and z, with the Euclidean magnitude, its
 * square, and normalized() as a new vector divided by the magnitude (the zero vector has no
 * direction, so its normalized components come out NaN).
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NEVector3D;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NEVector3D.class)
public class ShadowNEVector3D extends ShadowNEType {
    @Implementation
    protected void create() {
        init("x", 0.0, "y", 0.0, "z", 0.0);
    }

    @Implementation
    protected double getX() {
        return get("x");
    }

    @Implementation
    protected void setX(double value) {
        put("x", value);
    }

    @Implementation
    protected double getY() {
        return get("y");
    }

    @Implementation
    protected void setY(double value) {
        put("y", value);
    }

    @Implementation
    protected double getZ() {
        return get("z");
    }

    @Implementation
    protected void setZ(double value) {
        put("z", value);
    }

    @Implementation
    protected double magnitudeSquared() {
        return getX() * getX() + getY() * getY() + getZ() * getZ();
    }

    @Implementation
    protected double magnitude() {
        return Math.sqrt(magnitudeSquared());
    }

    @Implementation
    protected NEVector3D normalized() {
        double magnitude = magnitude();
        return new NEVector3D(getX() / magnitude, getY() / magnitude, getZ() / magnitude);
    }

    @Implementation
    protected static NEVector3D unserialize(String data) {
        return unserialize(NEVector3D.class, data);
    }
}
