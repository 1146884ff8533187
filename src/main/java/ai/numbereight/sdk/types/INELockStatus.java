/*
 * Accessor contract for a lock status value that holds one NELockStatus.State.
 */
package ai.numbereight.sdk.types;

interface INELockStatus {
  NELockStatus.State getState();
  void setState(NELockStatus.State state);
}
