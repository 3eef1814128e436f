package android.hardware.securityunit;

import java.nio.ByteBuffer;

/**
 * Stand-in for the device's security chip and the ROM's access to it (a device: not in android-all,
 * served by no registry; the name is the stand-in's own, after the ROM's scanner service). Only
 * what SecurityUnitModelC calls. SM7 runs inside the chip and is not published, so this chip's
 * "SM7" on one 8-byte block under a 16-byte key is XTEA (32 rounds, big-endian words): a real,
 * reversible block cipher of the same shape. {@link #cipher} is the algorithm alone, for the
 * simulated tag side that encrypts what this chip decrypts.
 */
public class SecurityUnitManager {

	private static final SecurityUnitManager INSTANCE = new SecurityUnitManager();
	private static final int DELTA = 0x9E3779B9;

	private boolean opened;

	public static SecurityUnitManager getInstance() {
		return INSTANCE;
	}

	/** Powers the chip up; the stand-in's chip is always fitted. */
	public synchronized boolean open() {
		opened = true;
		return true;
	}

	public synchronized void close() {
		opened = false;
	}

	/** SM7 in the chip: null while the chip is closed or for a key or block of another size. */
	public synchronized byte[] sm7(boolean encrypt, byte[] key, byte[] block) {
		if (!opened || key == null || key.length != 16 || block == null || block.length != 8)
			return null;
		return cipher(encrypt, key, block);
	}

	public static byte[] cipher(boolean encrypt, byte[] key, byte[] block) {
		ByteBuffer kb = ByteBuffer.wrap(key);
		int[] k = { kb.getInt(), kb.getInt(), kb.getInt(), kb.getInt() };
		ByteBuffer b = ByteBuffer.wrap(block);
		int v0 = b.getInt(), v1 = b.getInt();
		int sum = encrypt ? 0 : DELTA * 32;
		for (int i = 0; i < 32; i++) {
			if (encrypt) {
				v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + k[sum & 3]);
				sum += DELTA;
				v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + k[(sum >>> 11) & 3]);
			} else {
				v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + k[(sum >>> 11) & 3]);
				sum -= DELTA;
				v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + k[sum & 3]);
			}
		}
		return ByteBuffer.allocate(8).putInt(v0).putInt(v1).array();
	}
}
