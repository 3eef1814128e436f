package com.ralvivan;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * The tasks a {@link CommandChannel} carries. A task sends its request frames through the channel
 * it is registered with and receives every reply frame whose key is one of its keys.
 */
public final class CommandTransport {

    private CommandTransport() {
    }

    public static final class TaskPolicy {
        private TaskPolicy() {
        }

        /** How a running request ends: Unabort lets it run to its reply or timeout. */
        public enum TaskAbortMode {
            Unabort
        }

        /** Whether a running request may be cut short: Unabortable never is. */
        public enum TaskAbortability {
            Unabortable
        }
    }

    /**
     * What {@link CommandChannel#register} takes and {@link CommandChannel#getTask} gives back.
     */
    public static abstract class Task<K, F, P, R> {
        private final K[] keys;
        CommandChannel<?, ?, ?> channel;

        Task(K[] keys) {
            this.keys = keys.clone();
        }

        boolean accepts(Object key) {
            for (K k : keys) {
                if (k.equals(key))
                    return true;
            }
            return false;
        }

        /**
         * Writes a request frame to the channel's port; IOException when the channel is not open.
         */
        protected void send(byte[] bytes) throws IOException {
            if (channel == null)
                throw new IOException("task is not registered");
            channel.write(bytes);
        }

        /** Called on the channel's reading thread with each frame routed to this task. */
        abstract void receive(F frame);
    }

    /**
     * Sends and returns at once. Every frame routed to it goes, in arrival order, to the listener
     * set when the frame arrived, on the channel's listener thread (not the reading thread, so a
     * listener may make blocking requests).
     */
    public static abstract class AsyncTask<K, F, P, R> extends Task<K, F, P, R> {
        private volatile Listener<F> listener;

        public AsyncTask(K[] keys) {
            super(keys);
        }

        public abstract R execute(P parameter) throws IOException;

        /** Called by execute before it sends; nothing is kept between runs here. */
        protected void prepare() {
        }

        public void setListener(Listener<F> listener) {
            this.listener = listener;
        }

        @Override
        void receive(final F frame) {
            final Listener<F> current = listener;
            if (current != null) {
                channel.dispatch(new Runnable() {
                    @Override
                    public void run() {
                        current.onResponse(frame);
                    }
                });
            }
        }

        public static abstract class Listener<F> {
            protected abstract void onResponse(F frame);
        }
    }

    /**
     * Sends and waits for the first reply frame, at most totalTimeout ms. Frames that arrive while
     * no request waits are dropped.
     */
    public static abstract class TimedTask<K, F, P, R> extends Task<K, F, P, R> {
        private final long totalTimeout;
        private final Object lock = new Object();
        private boolean waiting;
        private F reply;

        public TimedTask(long totalTimeout, TaskPolicy.TaskAbortMode abortMode, TaskPolicy.TaskAbortability abortability, K[] keys) {
            super(keys);
            this.totalTimeout = totalTimeout;
        }

        protected abstract byte[] encode(Object parameter);

        protected abstract R mapResponse(F frame);

        /**
         * @return the mapped reply, or null when none came within the timeout
         */
        public R request(P parameter) throws IOException {
            byte[] bytes = encode(parameter);
            synchronized (lock) {
                reply = null;
                waiting = true;
            }
            F frame;
            try {
                send(bytes);
                synchronized (lock) {
                    long deadline = System.nanoTime() + totalTimeout * 1000000L;
                    long left;
                    while (reply == null && (left = deadline - System.nanoTime()) > 0) {
                        lock.wait(left / 1000000L + 1);
                    }
                    frame = reply;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException();
            } finally {
                synchronized (lock) {
                    waiting = false;
                    reply = null;
                }
            }
            return frame == null ? null : mapResponse(frame);
        }

        @Override
        void receive(F frame) {
            synchronized (lock) {
                if (waiting && reply == null) {
                    reply = frame;
                    lock.notifyAll();
                }
            }
        }
    }
}
