/*
 * Accessor contract for device position: a placement state and an orientation, each set and read
 * separately.
 */
package ai.numbereight.sdk.types;

interface INEDevicePosition {
  NEDevicePosition.State getState();
  void setState(NEDevicePosition.State state);

  NEDevicePosition.Orientation getOrientation();
  void setOrientation(NEDevicePosition.Orientation orientation);
}
