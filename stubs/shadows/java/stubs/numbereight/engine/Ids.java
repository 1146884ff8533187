/*
 * Identifiers that the native core's engine gives its channels, subscriptions and tasks.
 */
package stubs.numbereight.engine;

import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

final class Ids {
    private static final AtomicInteger counter = new AtomicInteger();

    private Ids() { }

    static int next() {
        return counter.incrementAndGet();
    }

    static byte[] uuid() {
        UUID uuid = UUID.randomUUID();
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }
}
