/*
 * Accessor contract for an activity value: a movement state and a mode of transport, each read and
 * written separately.
 */
package ai.numbereight.sdk.types;

interface INEActivity {
  NEActivity.State getState();
  void setState(NEActivity.State state);

  NEActivity.Mode getModeOfTransport();
  void setModeOfTransport(NEActivity.Mode modeOfTransport);
}
