/*
 * Package-private handle for a topic subscription, identified by a byte-array UUID, which cancel
 * ends.
 */
package ai.numbereight.sdk.engine;

interface ISubscription {
  String getTopic();

  byte[] getUUID();

  void cancel();
}
