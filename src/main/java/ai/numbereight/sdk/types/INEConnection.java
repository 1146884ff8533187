/*
 * Accessor contract for a connection value that holds a single NEConnection.State.
 */
package ai.numbereight.sdk.types;

interface INEConnection {
  NEConnection.State getState();
  void setState(NEConnection.State state);
}
