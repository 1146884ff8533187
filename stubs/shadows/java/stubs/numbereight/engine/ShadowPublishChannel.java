/*
 * Stand-in for the native core's publish channel.
 */
package stubs.numbereight.engine;

import ai.numbereight.sdk.common.exceptions.ChannelClosed;
import ai.numbereight.sdk.engine.Engine;
import ai.numbereight.sdk.types.event.Event;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Engine.PublishChannel.class)
public class ShadowPublishChannel {
    Bus.Channel channel;

    @Implementation
    protected boolean isActive() {
        return Bus.isActive(channel);
    }

    @Implementation
    protected boolean isOpen() {
        return channel.open;
    }

    @Implementation
    protected int getId() {
        return channel.id;
    }

    @Implementation
    protected String getPath() {
        return channel.topic;
    }

    @Implementation
    protected String getTopic() {
        return channel.topic;
    }

    @Implementation
    protected byte[] getUUID() {
        return channel.uuid.clone();
    }

    @Implementation
    protected void publish(Event event) throws ChannelClosed {
        if (!channel.open) throw new ChannelClosed("The channel for " + channel.topic + " is closed.");
        Bus.publish(channel, event);
    }

    @Implementation
    protected void close() throws ChannelClosed {
        if (!channel.open) throw new ChannelClosed("The channel for " + channel.topic + " is already closed.");
        Bus.close(channel);
    }
}
