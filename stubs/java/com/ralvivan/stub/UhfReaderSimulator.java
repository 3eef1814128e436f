package com.ralvivan.stub;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import android.hardware.securityunit.SecurityUnitManager;

/**
 * Stand-in for the device's UHF reader module: a simulated reader on a socat pseudo-terminal pair.
 * The SDK opens one end (the module's tty path); this class reads the other, answers each request
 * frame (A0 LEN ADDR CMD payload CHK) from its own settings and tags, and writes the replies in the
 * layout the SDK's parser reads. One {@link Handler} per command code.
 */
public final class UhfReaderSimulator implements Closeable {

    /** Answers one request payload with the reply payloads, each sent as one frame. */
    public interface Handler {
        List<byte[]> answer(byte[] request);
    }

    public static final int SUCCESS = 0x10, WRITE_ERROR = 0x33, LOCK_ERROR = 0x34, NO_TAG = 0x36,
            BUFFER_EMPTY = 0x38, PASSWORD_ERROR = 0x40, INVALID = 0x41, OUT_OF_RANGE = 0x43, POWER_OUT_OF_RANGE = 0x48;

    /** A 6C tag: memory banks reserved (kill and access password), EPC (CRC, PC, EPC), TID, user. */
    public static final class Tag {
        public final byte[][] banks = new byte[4][];
        /** Lock type (0 open .. 3 perma lock) by lock field (1 user .. 5 kill password). */
        public final int[] locks = new int[6];
        public boolean killed;
        public int rssi = 0x50;

        public Tag(byte[] epc, byte[] tid) {
            banks[0] = new byte[8];
            banks[1] = new byte[4 + epc.length];
            int pc = (epc.length / 2) << 11;
            banks[1][2] = (byte) (pc >> 8);
            System.arraycopy(epc, 0, banks[1], 4, epc.length);
            int crc = crc16(Arrays.copyOfRange(banks[1], 2, banks[1].length));
            banks[1][0] = (byte) (crc >> 8);
            banks[1][1] = (byte) crc;
            banks[2] = tid;
            banks[3] = new byte[32];
        }

        /** PC and EPC as the tag backscatters them: the EPC length is the PC's. */
        public byte[] uii() {
            return Arrays.copyOfRange(banks[1], 2, 4 + ((banks[1][2] & 0xF8) >> 3) * 2);
        }

        byte[] epc() {
            byte[] uii = uii();
            return Arrays.copyOfRange(uii, 2, uii.length);
        }

        private static int crc16(byte[] data) {
            int crc = 0xFFFF;
            for (byte b : data) {
                crc ^= (b & 0xFF) << 8;
                for (int i = 0; i < 8; i++)
                    crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            return ~crc & 0xFFFF;
        }
    }

    /** A 6B tag: 64 bytes whose first 8 are the UID, locked from the factory. */
    public static final class Tag6b {
        public final byte[] memory = new byte[64];
        public final boolean[] locked = new boolean[64];

        public Tag6b(byte[] uid) {
            System.arraycopy(uid, 0, memory, 0, 8);
            Arrays.fill(locked, 0, 8, true);
        }
    }

    public final List<Tag> tags = Collections.synchronizedList(new ArrayList<Tag>());
    public final List<Tag6b> tags6b = Collections.synchronizedList(new ArrayList<Tag6b>());
    public final Map<Tag, Integer> inventoryBuffer = Collections.synchronizedMap(new LinkedHashMap<Tag, Integer>());
    public volatile int power = 30, linkProfile = 0xD1, temperature = 28, workAntenna;
    public volatile byte[] firmware = {1, 9}, region = {1, 0x07, 0x3B}, epcMatch;
    public volatile boolean fastTid;
    /** The tags' key for the authenticated commands' AK; the SDK decrypts with all zeros. */
    public volatile byte[] authKey = new byte[16];
    private byte[] authRequest, authRnt;

    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final Map<Integer, byte[]> lastRequests = new HashMap<>();
    private final Process socat;
    private final FileInputStream in;
    private final FileOutputStream out;
    private final Thread thread;

    /**
     * Starts socat with a pty linked at sdkEnd (what the SDK opens) and one at simulatorEnd (read
     * here), waiting until both exist.
     */
    public UhfReaderSimulator(File sdkEnd, File simulatorEnd) throws IOException, InterruptedException {
        sdkEnd.getParentFile().mkdirs();
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + sdkEnd, "pty,raw,echo=0,link=" + simulatorEnd)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        for (int i = 0; i < 100 && !(sdkEnd.exists() && simulatorEnd.exists()); i++)
            Thread.sleep(50);
        in = new FileInputStream(simulatorEnd);
        out = new FileOutputStream(simulatorEnd);
        registerSettings();
        registerTagAccess();
        registerInventories();
        register6b();
        thread = new Thread(this::serve, "UhfReaderSimulator");
        thread.setDaemon(true);
        thread.start();
    }

    private synchronized void handle(int command, Handler handler) {
        handlers.put(command, handler);
    }

    /** The payload of the last request with this command code, or null. */
    public synchronized byte[] lastRequest(int command) {
        return lastRequests.get(command);
    }

    public Tag addTag(String epcHex) {
        byte[] tid = {(byte) 0xE2, (byte) 0x80, 0x11, 0x05, 0x20, 0, 0, 0, 0, 0, 0, (byte) tags.size()};
        Tag tag = new Tag(hex(epcHex), tid);
        tags.add(tag);
        return tag;
    }

    public static byte[] hex(String hex) {
        hex = hex.replace(" ", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    /** Stops the reader: socat ends, so the SDK's end of the line goes dead. */
    @Override
    public void close() throws IOException {
        socat.destroy();
        in.close();
        out.close();
    }

    private void serve() {
        List<Byte> buffer = new ArrayList<>();
        byte[] chunk = new byte[256];
        try {
            for (int n; (n = in.read(chunk)) > 0; ) {
                for (int i = 0; i < n; i++)
                    buffer.add(chunk[i]);
                while (!buffer.isEmpty()) {
                    if (buffer.get(0) != (byte) 0xA0) {
                        buffer.remove(0);
                        continue;
                    }
                    if (buffer.size() < 2 || buffer.size() < (buffer.get(1) & 0xFF) + 2)
                        break;
                    byte[] frame = new byte[(buffer.get(1) & 0xFF) + 2];
                    for (int i = 0; i < frame.length; i++)
                        frame[i] = buffer.remove(0);
                    answer(frame);
                }
            }
        } catch (IOException closed) {
            // socat has ended
        }
    }

    private void answer(byte[] frame) throws IOException {
        if (frame.length < 5 || checksum(frame, frame.length - 1) != frame[frame.length - 1])
            return;
        int command = frame[3] & 0xFF;
        byte[] request = Arrays.copyOfRange(frame, 4, frame.length - 1);
        Handler handler;
        synchronized (this) {
            lastRequests.put(command, request);
            handler = handlers.get(command);
        }
        if (handler == null)
            return;
        for (byte[] payload : handler.answer(request)) {
            byte[] reply = new byte[payload.length + 5];
            reply[0] = (byte) 0xA0;
            reply[1] = (byte) (payload.length + 3);
            reply[2] = frame[2];
            reply[3] = frame[3];
            System.arraycopy(payload, 0, reply, 4, payload.length);
            reply[reply.length - 1] = checksum(reply, reply.length - 1);
            out.write(reply);
        }
    }

    private static byte checksum(byte[] bytes, int end) {
        int sum = 0;
        for (int i = 0; i < end; i++)
            sum += bytes[i] & 0xFF;
        return (byte) -sum;
    }

    private static List<byte[]> reply(int... bytes) {
        byte[] payload = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            payload[i] = (byte) bytes[i];
        return Collections.singletonList(payload);
    }

    private static byte[] join(Object... parts) {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof byte[])
                joined.write((byte[]) part, 0, ((byte[]) part).length);
            else
                joined.write((Integer) part);
        }
        return joined.toByteArray();
    }

    private int freqAnt(int antenna) {
        return (region[1] << 2) | (antenna & 3);
    }

    private void registerSettings() {
        handle(0x70, r -> Collections.emptyList());
        handle(0x72, r -> reply(firmware[0], firmware[1]));
        handle(0x74, r -> {
            workAntenna = r[0];
            return reply(SUCCESS);
        });
        handle(0x75, r -> reply(workAntenna));
        Handler setPower = r -> {
            if (r[0] < 0 || r[0] > 33)
                return reply(POWER_OUT_OF_RANGE);
            power = r[0];
            return reply(SUCCESS);
        };
        handle(0x76, setPower);
        handle(0x66, setPower);
        handle(0x77, r -> reply(power));
        handle(0x78, r -> {
            if (r[0] < 1 || r[0] > 3 || r[1] > r[2])
                return reply(INVALID);
            region = r.clone();
            return reply(SUCCESS);
        });
        handle(0x79, r -> reply(region[0], region[1], region[2]));
        // The temperature is whatever this field holds (28 unless a test sets it), not a reading
        // from the module's own sensor.
        handle(0x7B, r -> reply(temperature < 0 ? 0 : 1, Math.abs(temperature)));
        handle(0x69, r -> {
            if ((r[0] & 0xF0) != 0xD0 || (r[0] & 0x0F) > 3)
                return reply(INVALID);
            linkProfile = r[0] & 0xFF;
            return reply(SUCCESS);
        });
        handle(0x6A, r -> reply(linkProfile));
        // the return loss in dB, worse towards the band's ends
        handle(0x7E, r -> reply(0x1F - Math.abs(r[0] - 0x1D) / 5));
        handle(0x8C, r -> {
            fastTid = r[0] == (byte) 0x8D;
            return reply(SUCCESS);
        });
        handle(0x8E, r -> reply(fastTid ? 0x8D : 0));
        handle(0x85, r -> {
            epcMatch = r[0] == 0 ? Arrays.copyOfRange(r, 2, 2 + r[1]) : null;
            return reply(SUCCESS);
        });
        handle(0x86, r -> epcMatch == null ? reply(1) : Collections.singletonList(join(0, epcMatch.length, epcMatch)));
        handle(0x98, r -> reply(SUCCESS));
    }

    /** The live tags an access command reaches: all of them, or the one the EPC match names. */
    public List<Tag> accessedTags() {
        List<Tag> reached = new ArrayList<>();
        synchronized (tags) {
            for (Tag tag : tags) {
                if (!tag.killed && (epcMatch == null || Arrays.equals(epcMatch, tag.epc())))
                    reached.add(tag);
            }
        }
        return reached;
    }

    private static boolean passwordFits(Tag tag, byte[] password) {
        byte[] access = Arrays.copyOfRange(tag.banks[0], 4, 8);
        return Arrays.equals(access, new byte[4]) || Arrays.equals(access, password);
    }

    /** Read reply: [count(2), len, PC+EPC, CRC, data, word count, freqAnt, rssi]. */
    public byte[] readReply(Tag tag, int count, byte[] data) {
        byte[] uii = tag.uii();
        return join(count >> 8, count & 0xFF, uii.length + 2 + data.length, uii, tag.banks[1][0] & 0xFF,
                tag.banks[1][1] & 0xFF, data, data.length / 2, freqAnt(workAntenna), tag.rssi);
    }

    /** Write/kill reply: [count(2), len, PC+EPC, status, freqAnt, count]. */
    public byte[] writeReply(Tag tag, int count, int status) {
        byte[] uii = tag.uii();
        return join(count >> 8, count & 0xFF, uii.length, uii, status, freqAnt(workAntenna), count);
    }

    private List<byte[]> read(byte[] r, int addressBytes) {
        int bank = r[0], address = (int) value(r, 1, addressBytes), words = r[1 + addressBytes] & 0xFF;
        return read(Arrays.copyOfRange(r, 2 + addressBytes, 6 + addressBytes), bank, address, words);
    }

    /** The multi-bank read: [TID, USER, EPC start and word count each, password, session, target, mode, repeat]. */
    private List<byte[]> readMulti(byte[] r) {
        return read(Arrays.copyOfRange(r, 6, 10), 2, r[0] & 0xFF, r[1] & 0xFF, 3, r[2] & 0xFF, r[3] & 0xFF, 1, r[4] & 0xFF, r[5] & 0xFF);
    }

    /** Each reached tag's words of the ranges (bank, start, count), one after the other. */
    private List<byte[]> read(byte[] password, int... ranges) {
        List<Tag> reached = accessedTags();
        List<byte[]> replies = new ArrayList<>();
        int error = NO_TAG;
        for (Tag tag : reached) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            boolean fits = true;
            for (int i = 0; i < ranges.length; i += 3) {
                int bank = ranges[i], address = ranges[i + 1], words = ranges[i + 2];
                fits &= bank <= 3 && (address + words) * 2 <= tag.banks[bank].length;
                if (fits)
                    data.write(tag.banks[bank], address * 2, words * 2);
            }
            if (!passwordFits(tag, password))
                error = PASSWORD_ERROR;
            else if (!fits)
                error = OUT_OF_RANGE;
            else
                replies.add(readReply(tag, reached.size(), data.toByteArray()));
        }
        return replies.isEmpty() ? reply(error) : replies;
    }

    private List<byte[]> write(byte[] r, int addressBytes) {
        byte[] password = Arrays.copyOfRange(r, 0, 4);
        int bank = r[4], address = (int) value(r, 5, addressBytes), words = r[5 + addressBytes] & 0xFF;
        byte[] data = Arrays.copyOfRange(r, 6 + addressBytes, r.length);
        List<Tag> reached = accessedTags();
        if (reached.isEmpty())
            return reply(NO_TAG);
        List<byte[]> replies = new ArrayList<>();
        for (Tag tag : reached) {
            int field = bank == 0 ? (address < 2 ? 5 : 4) : 4 - bank;
            int status = !passwordFits(tag, password) ? PASSWORD_ERROR
                    : bank > 3 || (address + words) * 2 > tag.banks[bank].length || data.length != words * 2 ? OUT_OF_RANGE
                    : tag.locks[field] == 3 ? WRITE_ERROR : SUCCESS;
            if (status == SUCCESS)
                System.arraycopy(data, 0, tag.banks[bank], address * 2, data.length);
            replies.add(writeReply(tag, reached.size(), status));
        }
        return replies;
    }

    private static long value(byte[] bytes, int from, int length) {
        long value = 0;
        for (int i = from; i < from + length; i++)
            value = (value << 8) | (bytes[i] & 0xFF);
        return value;
    }

    private void registerTagAccess() {
        handle(0x81, r -> r.length == 14 ? readMulti(r) : read(r, 1));
        handle(0x87, r -> read(r, 2));
        handle(0x82, r -> write(r, 1));
        handle(0x88, r -> write(r, 2));
        handle(0x83, r -> {
            byte[] password = Arrays.copyOfRange(r, 0, 4);
            int field = r[4], type = r[5];
            List<Tag> reached = accessedTags();
            if (reached.isEmpty())
                return reply(NO_TAG);
            List<byte[]> replies = new ArrayList<>();
            for (Tag tag : reached) {
                int status = field < 1 || field > 5 || type < 0 || type > 3 ? INVALID
                        : !passwordFits(tag, password) ? PASSWORD_ERROR
                        : tag.locks[field] >= 2 && tag.locks[field] != type ? LOCK_ERROR : SUCCESS;
                if (status == SUCCESS)
                    tag.locks[field] = type;
                // lock reply: the write layout with field and type before freqAnt
                byte[] written = writeReply(tag, reached.size(), status);
                int end = written.length - 2;
                replies.add(join(Arrays.copyOfRange(written, 0, end), field, type, Arrays.copyOfRange(written, end, written.length)));
            }
            return replies;
        });
        // authenticated read (00) and write (01): the first frame, ending in rnr32, gets
        // [status, AK = rnr32 + RNt encrypted under authKey] (with no tag, the status alone); the
        // second, [sub, RNt], runs it as 87/88
        handle(0xFB, r -> {
            if (r.length > 5) {
                if (accessedTags().isEmpty())
                    return reply(NO_TAG);
                authRequest = r;
                authRnt = new byte[4];
                ThreadLocalRandom.current().nextBytes(authRnt);
                byte[] ak = join(Arrays.copyOfRange(r, r.length - 4, r.length), authRnt);
                return Collections.singletonList(join(SUCCESS, SecurityUnitManager.cipher(true, authKey, ak)));
            }
            byte[] first = authRequest;
            authRequest = null;
            if (first == null || first[0] != r[0] || !Arrays.equals(authRnt, Arrays.copyOfRange(r, 1, 5)))
                return reply(r[0], INVALID);
            int end = first.length - 4;
            return first[0] == 0 ? read(Arrays.copyOfRange(first, 1, end), 2)
                    : write(join(Arrays.copyOfRange(first, end - 4, end), Arrays.copyOfRange(first, 1, end - 4)), 2);
        });
        handle(0x84, r -> {
            List<Tag> reached = accessedTags();
            if (reached.isEmpty())
                return reply(NO_TAG);
            List<byte[]> replies = new ArrayList<>();
            for (Tag tag : reached) {
                byte[] kill = Arrays.copyOfRange(tag.banks[0], 0, 4);
                boolean fits = !Arrays.equals(kill, new byte[4]) && Arrays.equals(kill, Arrays.copyOfRange(r, 0, 4));
                replies.add(writeReply(tag, reached.size(), fits ? SUCCESS : PASSWORD_ERROR));
                tag.killed |= fits;
            }
            return replies;
        });
    }

    /** The live tags, each as [freqAnt, PC+EPC, rssi] seen on antenna. */
    private List<byte[]> tagFrames(int antenna) {
        List<byte[]> frames = new ArrayList<>();
        synchronized (tags) {
            for (Tag tag : tags) {
                if (!tag.killed)
                    frames.add(join(freqAnt(antenna), tag.uii(), tag.rssi));
            }
        }
        return frames;
    }

    private void registerInventories() {
        Handler realTime = r -> {
            List<byte[]> frames = tagFrames(workAntenna);
            int n = frames.size();
            frames.add(join(workAntenna, n >> 8, n & 0xFF, 0, 0, n >> 8, n & 0xFF));
            return frames;
        };
        handle(0x89, realTime);
        handle(0x8B, realTime);
        handle(0x8A, r -> {
            List<byte[]> frames = new ArrayList<>();
            long start = System.nanoTime();
            for (int round = 0; round < (r[28] & 0xFF); round++)
                frames.addAll(tagFrames(round & 3));
            int n = frames.size(), ms = (int) ((System.nanoTime() - start) / 1000000);
            frames.add(join(n >> 16, (n >> 8) & 0xFF, n & 0xFF, ms >> 24, (ms >> 16) & 0xFF, (ms >> 8) & 0xFF, ms & 0xFF));
            return frames;
        });
        handle(0x80, r -> {
            int found = 0;
            synchronized (tags) {
                for (Tag tag : tags) {
                    if (!tag.killed) {
                        inventoryBuffer.merge(tag, 1, Integer::sum);
                        found++;
                    }
                }
            }
            if (found == 0)
                return reply(NO_TAG);
            int size = inventoryBuffer.size();
            return reply(workAntenna, size >> 8, size & 0xFF, 0, 1, 0, 0, 0, 0);
        });
        handle(0x90, r -> bufferFrames(false));
        handle(0x91, r -> bufferFrames(true));
        handle(0x92, r -> reply(inventoryBuffer.size() >> 8, inventoryBuffer.size() & 0xFF));
        handle(0x93, r -> {
            inventoryBuffer.clear();
            return reply(SUCCESS);
        });
    }

    /** Buffer reply per tag, where the parser reads it: [count(2), len, PC+EPC, rssi, freqAnt, reads]. */
    private List<byte[]> bufferFrames(boolean reset) {
        List<byte[]> frames = new ArrayList<>();
        synchronized (inventoryBuffer) {
            int n = inventoryBuffer.size();
            for (Map.Entry<Tag, Integer> entry : inventoryBuffer.entrySet()) {
                byte[] uii = entry.getKey().uii();
                frames.add(join(n >> 8, n & 0xFF, uii.length + 2, uii, entry.getKey().rssi, freqAnt(workAntenna), entry.getValue()));
            }
            if (reset)
                inventoryBuffer.clear();
        }
        return frames.isEmpty() ? reply(BUFFER_EMPTY) : frames;
    }

    private Tag6b tag6b(byte[] r) {
        synchronized (tags6b) {
            for (Tag6b tag : tags6b) {
                if (Arrays.equals(Arrays.copyOfRange(tag.memory, 0, 8), Arrays.copyOfRange(r, 0, 8)))
                    return tag;
            }
        }
        return null;
    }

    private void register6b() {
        handle(0xB0, r -> {
            List<byte[]> frames = new ArrayList<>();
            synchronized (tags6b) {
                for (Tag6b tag : tags6b)
                    frames.add(join(workAntenna, Arrays.copyOfRange(tag.memory, 0, 8)));
            }
            frames.add(join(workAntenna, frames.size()));
            return frames;
        });
        handle(0xB1, r -> {
            Tag6b tag = tag6b(r);
            int address = r[8] & 0xFF, length = r[9] & 0xFF;
            if (tag == null)
                return reply(NO_TAG);
            if (address + length > tag.memory.length)
                return reply(OUT_OF_RANGE);
            return Collections.singletonList(join(workAntenna, Arrays.copyOfRange(tag.memory, address, address + length)));
        });
        handle(0xB2, r -> {
            Tag6b tag = tag6b(r);
            int address = r[8] & 0xFF, length = r[9] & 0xFF, written = 0;
            if (tag == null)
                return reply(NO_TAG);
            while (written < length && address + written < tag.memory.length && !tag.locked[address + written]) {
                tag.memory[address + written] = r[10 + written];
                written++;
            }
            return written == 0 ? reply(WRITE_ERROR) : reply(workAntenna, written);
        });
        handle(0xB3, r -> {
            Tag6b tag = tag6b(r);
            int address = r[8] & 0xFF;
            if (tag == null)
                return reply(NO_TAG);
            if (address >= tag.memory.length)
                return reply(workAntenna, 0xFF);
            boolean already = tag.locked[address];
            tag.locked[address] = true;
            return reply(workAntenna, already ? 0xFE : 0);
        });
        handle(0xB4, r -> {
            Tag6b tag = tag6b(r);
            int address = r[8] & 0xFF;
            if (tag == null)
                return reply(NO_TAG);
            if (address >= tag.memory.length)
                return reply(OUT_OF_RANGE);
            return reply(workAntenna, tag.locked[address] ? 0xFE : 0);
        });
    }
}
