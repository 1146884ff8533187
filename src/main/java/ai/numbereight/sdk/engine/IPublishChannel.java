/*
 * Package-private contract for a channel that publishes Event objects on a topic and has a UUID,
 * path and int id. Because publish declares ChannelClosed, callers must handle a channel that is
 * no longer open.
 */
package ai.numbereight.sdk.engine;

import ai.numbereight.sdk.common.exceptions.ChannelClosed;
import ai.numbereight.sdk.types.event.Event;

interface IPublishChannel {
  boolean isOpen();

  String getTopic();

  byte[] getUUID();

  String getPath();

  int getId();

  boolean isActive();

  void close();

  void publish(Event event) throws ChannelClosed;
}
