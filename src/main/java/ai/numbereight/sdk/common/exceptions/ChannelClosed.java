/*
 * Checked exception that IPublishChannel.publish declares, carrying an optional reason message.
 */
package ai.numbereight.sdk.common.exceptions;

public class ChannelClosed extends Exception {
  public ChannelClosed() { }

  public ChannelClosed(String reason) {
    super(reason);
  }
}
