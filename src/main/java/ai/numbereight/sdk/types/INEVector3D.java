/*
 * Accessor contract for a 3D vector with x, y, z components, its magnitude, squared magnitude and
 * a normalized copy.
 */
package ai.numbereight.sdk.types;

interface INEVector3D {
  double getX();
  void setX(double x);

  double getY();
  void setY(double y);

  double getZ();
  void setZ(double z);

  double magnitude();
  double magnitudeSquared();

  NEVector3D normalized();
}
