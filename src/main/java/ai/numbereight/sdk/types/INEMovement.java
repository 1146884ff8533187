/*
 * Accessor contract for a movement value that holds one NEMovement.State.
 */
package ai.numbereight.sdk.types;

interface INEMovement {
  NEMovement.State getState();
  void setState(NEMovement.State state);
}
