package ai.numbereight.sdk.types;

/**
 * An object representing a three-dimensional vector.
 */
public class NEVector3D extends ai.numbereight.sdk.types.NEType implements INEVector3D {

	/**
	 * Checks whether the current vector is equal to another object.
	 * @param obj	The other object to be checked.
	 * @return	True if {@code obj} is an NEVector3D and has the same values as the current
	 * 			object, false otherwise.
	 */
	public boolean equals(final Object obj) {
		if (obj == null) return false;
		if (!(obj instanceof NEVector3D)) return false;

		NEVector3D v = (NEVector3D)obj;

		// Double.equals compares bit patterns, so NaN equals NaN but 0.0 differs from -0.0, which
		// matches hashCode.
		return (
			(Double.valueOf(this.getX()).equals(v.getX()))
			&& (Double.valueOf(this.getY()).equals(v.getY()))
			&& (Double.valueOf(this.getZ()).equals(v.getZ()))
		);
	}

	/**
	 * Get the x component of the vector.
	 * @return	The x component of the vector.
	 */
	public native double getX();

	/**
	 * Get the y component of the vector.
	 * @return	The y component of the vector.
	 */
	public native double getY();

	/**
	 * Get the z component of the vector.
	 * @return	The z component of the vector.
	 */
	public native double getZ();

	/**
	 * Calculate the magnitude of this vector.
	 * @return	The calculated vector magnitude of the current object.
	 */
	public native double magnitude();


	/**
	 * Calculate the squared vector magnitude of this object.
	 * @return	The calculated squared vector magnitude of the current object.
	 */
	public native double magnitudeSquared();

	public native NEVector3D normalized();

	/**
	 * Set the x component of the vector.
	 * @param x	The x component of the vector.
	 */
	public native void setX(final double x);

	/**
	 * Set the y component of the vector.
	 * @param y	The y component of the vector.
	 */
	public native void setY(final double y);

	/**
	 * Set the z component of the vector.
	 * @param z	The z component of the vector.
	 */
	public native void setZ(final double z);

	/**
	 * Create a vector from the components provided.
	 * @param x	The x component of the vector.
	 * @param y	The y component of the vector.
	 * @param z	The z component of the vector.
	 */
	public NEVector3D(final double x, final double y, final double z) {
		// Components are written in order x, y, z onto the native object made by create().
		setX(x);
		setY(y);
		setZ(z);
	}

	public NEVector3D() {
		// The zero vector.
		this(0.0, 0.0, 0.0);
	}

	public static native NEVector3D unserialize(final String serialized);

	@Override
	protected native void create();

	@Override
	protected native void destroy();

	/**
	 * Gets an integer hashcode representation of the vector.
	 * @return	An integer representing this vector.
	 */
	public int hashCode() {
		// A sum of component hashes does not depend on order, so (1,2,3) and (3,2,1) share a hash
		// while being unequal.
		return Double.valueOf(getX()).hashCode() + Double.valueOf(getY()).hashCode() +
			   Double.valueOf(getZ()).hashCode();

	}
}
