package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * A framed command channel over a serial port. Tasks are registered under a key; every byte read
 * goes into one buffer that the frame picker cuts into frames, and each frame goes to the tasks
 * whose keys hold the frame's key. One thread reads the port (and completes blocking requests),
 * another runs the listeners in arrival order.
 */
public final class CommandChannel<K, T, F extends CommandChannel.FrameBase> {
    private static final String TAG = "CommandChannel";

    private final String port;
    private final int baudRate;
    private final Map<K, CommandTransport.Task<T, F, ?, ?>> tasks = new LinkedHashMap<>();
    private FramePicker<F> framePicker;
    private final Object writeLock = new Object();

    private volatile boolean opened;
    private FileDescriptor fd;
    private FileOutputStream out;
    private Thread reader;
    private ExecutorService listenerThread;

    private CommandChannel(String port, int baudRate) {
        this.port = port;
        this.baudRate = baudRate;
    }

    /** Only builds the channel; the port is opened by {@link #open()}. */
    public static <K, T, F extends FrameBase> CommandChannel<K, T, F> create(String port, int baudRate) {
        return new CommandChannel<>(port, baudRate);
    }

    public void register(K key, CommandTransport.Task<T, F, ?, ?> task) {
        task.channel = this;
        tasks.put(key, task);
    }

    public CommandTransport.Task<T, F, ?, ?> getTask(K key) {
        return tasks.get(key);
    }

    public void setFramePicker(FramePicker<F> framePicker) {
        this.framePicker = framePicker;
    }

    public synchronized void open() throws IOException {
        if (opened)
            return;
        try {
            fd = SerialPort.openPortSimple(port, baudRate);
        } catch (IllegalStateException e) {
            throw new IOException("cannot open " + port, e);
        }
        out = new FileOutputStream(fd);
        listenerThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, TAG + "-listener");
                thread.setDaemon(true);
                return thread;
            }
        });
        opened = true;
        final FileDescriptor readFd = fd;
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(readFd);
            }
        }, TAG + "-reader");
        reader.setDaemon(true);
        reader.start();
    }

    /** Stops reading and closes the port; does nothing when not open. */
    public synchronized void close() {
        if (!opened)
            return;
        opened = false;
        try {
            reader.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        SerialPort.closePort(fd);
        listenerThread.shutdown();
    }

    void write(byte[] bytes) throws IOException {
        synchronized (writeLock) {
            if (!opened)
                throw new IOException("channel is not open");
            out.write(bytes);
        }
    }

    void dispatch(Runnable listenerCall) {
        try {
            listenerThread.execute(listenerCall);
        } catch (RejectedExecutionException e) {
            DebugLog.debug(TAG, "closed, listener call dropped");
        }
    }

    private void readLoop(FileDescriptor readFd) {
        FileInputStream in = new FileInputStream(readFd);
        byte[] buffer = new byte[256];
        List<Byte> received = new ArrayList<>();
        List<F> frames = new ArrayList<>();
        try {
            while (opened) {
                if (!SerialPort.waitForReadable(readFd, 100))
                    continue;
                int n = in.read(buffer);
                if (n < 0)
                    break;
                for (int i = 0; i < n; i++) {
                    received.add(buffer[i]);
                }
                framePicker.pick(received, frames);
                for (F frame : frames) {
                    for (CommandTransport.Task<T, F, ?, ?> task : tasks.values()) {
                        if (task.accepts(frame.getKey()))
                            task.receive(frame);
                    }
                }
                frames.clear();
            }
        } catch (IOException e) {
            if (opened)
                DebugLog.error(TAG, "read failed: ", e);
        }
    }

    public static abstract class FrameBase {
        /** The key the frame is routed by. */
        public abstract Object getKey();
    }

    /**
     * Moves the complete frames at the head of in to frames, removing their bytes; a partial frame
     * stays in in for the next read.
     */
    public static abstract class FramePicker<F> {
        public abstract void pick(List<Byte> in, List<F> frames);
    }

    public static abstract class FrameBuilderBase {
        public abstract byte[] toBytes();
    }

    /** The result type of listener tasks, whose execute gives no result. */
    public static final class TaskResult {
        private TaskResult() {
        }
    }
}
