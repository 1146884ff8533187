/*
 * Stand-in for the native core's event engine: one process-wide bus of topics, each with its last
 * event, its subscriptions and its publishers, and named groups of topics. Delivery is synchronous
 * on the publishing thread. Of the filter language it applies "type:<NEType name>" and
 * "unique"/"uniq" (an event whose values equal the last delivered one is dropped); every other
 * term passes through. It runs no inference.
 */
package stubs.numbereight.engine;

import ai.numbereight.sdk.engine.Engine;
import ai.numbereight.sdk.types.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class Bus {
    static final class Sub {
        final String topic;
        final Engine.Callback callback;
        final String type;
        final boolean unique;
        final byte[] uuid = Ids.uuid();
        Event lastDelivered;
        volatile boolean paused;

        Sub(String topic, String filter, Engine.Callback callback) {
            this.topic = topic;
            this.callback = callback;
            String type = null;
            boolean unique = false;
            for (String term : filter == null ? new String[0] : filter.split("\\|")) {
                String name = term.split(":", 2)[0].trim();
                if (name.equals("type")) type = term.substring(term.indexOf(':') + 1).trim();
                if (name.equals("unique") || name.equals("uniq")) unique = true;
            }
            this.type = type;
            this.unique = unique;
        }

        boolean accepts(Event event) {
            if (type == null) return true;
            for (Event.ValuePair pair : event.values()) {
                if (pair.value == null || !type.equals(pair.value.getType())) return false;
            }
            return true;
        }

        void deliver(String topic, Event event) {
            if (paused || !accepts(event)) return;
            synchronized (this) {
                if (unique && lastDelivered != null && sameValues(lastDelivered, event)) return;
                lastDelivered = event;
            }
            callback.call(topic, event);
        }
    }

    static final class Channel {
        final String topic;
        final Engine.EventHandler handler;
        final int id = Ids.next();
        final byte[] uuid = Ids.uuid();
        boolean open = true;
        boolean started;

        Channel(String topic, Engine.EventHandler handler) {
            this.topic = topic;
            this.handler = handler;
        }
    }

    private static final Map<String, Event> last = new HashMap<>();
    private static final List<Sub> subs = new ArrayList<>();
    private static final List<Channel> channels = new ArrayList<>();
    private static final Map<String, List<String>> groups = new HashMap<>();

    private Bus() { }

    static boolean sameValues(Event a, Event b) {
        List<Event.ValuePair> x = a.values();
        List<Event.ValuePair> y = b.values();
        if (x.size() != y.size()) return false;
        for (int i = 0; i < x.size(); i++) {
            if (!Objects.equals(x.get(i).value, y.get(i).value) || x.get(i).confidence != y.get(i).confidence) return false;
        }
        return true;
    }

    private static boolean covers(String subscribed, String topic) {
        if (subscribed.equals(topic)) return true;
        List<String> members = groups.get(subscribed);
        return members != null && members.contains(topic);
    }

    private static synchronized boolean hasSubscribers(String topic) {
        for (Sub sub : subs) {
            if (covers(sub.topic, topic)) return true;
        }
        return false;
    }

    static synchronized Event last(String topic) {
        return last.get(topic);
    }

    static synchronized boolean publisherExists(String topic) {
        for (Channel channel : channels) {
            if (channel.topic.equals(topic)) return true;
        }
        return false;
    }

    static void publish(Channel channel, Event event) {
        List<Sub> targets = new ArrayList<>();
        synchronized (Bus.class) {
            last.put(channel.topic, event);
            for (Sub sub : subs) {
                if (covers(sub.topic, channel.topic)) targets.add(sub);
            }
        }
        for (Sub sub : targets) sub.deliver(channel.topic, event);
    }

    /** Answers from the last event, else through a publisher's EventHandler; false if neither can. */
    static boolean request(String topic, String filter, Engine.Callback callback) {
        Sub asker = new Sub(topic, filter, callback);
        Event event = last(topic);
        if (event != null && asker.accepts(event)) {
            callback.call(topic, event);
            return true;
        }
        Channel answering = null;
        synchronized (Bus.class) {
            for (Channel channel : channels) {
                if (channel.topic.equals(topic) && channel.handler != null) answering = channel;
            }
        }
        if (answering == null) return false;
        answering.handler.onRequest(answer -> {
            if (asker.accepts(answer)) callback.call(topic, answer);
        });
        return true;
    }

    static Sub subscribe(String topic, String filter, Engine.Callback callback) {
        Sub sub = new Sub(topic, filter, callback);
        synchronized (Bus.class) {
            subs.add(sub);
        }
        updateHandlers();
        return sub;
    }

    static void cancel(Sub sub) {
        synchronized (Bus.class) {
            subs.remove(sub);
        }
        updateHandlers();
    }

    static Channel register(String topic, Engine.EventHandler handler) {
        Channel channel = new Channel(topic, handler);
        synchronized (Bus.class) {
            channels.add(channel);
        }
        updateHandlers();
        return channel;
    }

    static void close(Channel channel) {
        synchronized (Bus.class) {
            channel.open = false;
            channels.remove(channel);
        }
        updateHandlers();
    }

    static synchronized boolean isActive(Channel channel) {
        return channel.open && hasSubscribers(channel.topic);
    }

    static void addGroup(String name, List<String> topics) {
        synchronized (Bus.class) {
            groups.put(name, new ArrayList<>(topics));
        }
        updateHandlers();
    }

    static void removeGroup(String name) {
        synchronized (Bus.class) {
            groups.remove(name);
        }
        updateHandlers();
    }

    /** Tells each publisher's EventHandler onStart when its topic gains a subscriber, onStop when it has none. */
    private static void updateHandlers() {
        List<Channel> starting = new ArrayList<>();
        List<Channel> stopping = new ArrayList<>();
        synchronized (Bus.class) {
            for (Channel channel : channels) {
                boolean active = hasSubscribers(channel.topic);
                if (channel.handler == null || active == channel.started) continue;
                channel.started = active;
                (active ? starting : stopping).add(channel);
            }
        }
        for (Channel channel : starting) channel.handler.onStart();
        for (Channel channel : stopping) channel.handler.onStop();
    }
}
