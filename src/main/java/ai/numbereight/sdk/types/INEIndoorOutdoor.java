/*
 * Accessor contract for an indoor/outdoor value that holds one NEIndoorOutdoor.State.
 */
package ai.numbereight.sdk.types;

interface INEIndoorOutdoor {
  NEIndoorOutdoor.State getState();
  void setState(NEIndoorOutdoor.State state);
}
