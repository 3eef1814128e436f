/*
 * Runs the UhfD2 UHF API against the simulated reader from ReaderTest's fixture, one test per
 * group of commands: RF settings, inventory buffer, tag read, write, lock and kill, authenticated
 * access, and ISO 18000-6B. Asynchronous calls report through callbacks that all put their data,
 * status or error into one blocking queue, and next takes these results in order. Synchronous
 * calls are asserted directly. Each test starts with the simulator's 6C tag list cleared and adds
 * the tags it needs.
 */
package com.ralvivan.iot.support.openapi.uhf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralvivan.ReaderTest;
import com.ralvivan.UhfReaderManager;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.*;
import com.ralvivan.stub.UhfReaderSimulator;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The UHF API of UhfD2 against the simulated reader, one test per group. */
@RunWith(RobolectricTestRunner.class)
public class UhfD2Test extends ReaderTest {
	/**
	 * The same access password is passed to every access call in these tests.
	 */
	private static final AccessPassword NO_PASSWORD = AccessPassword.getNewInstance(new byte[4]);
	private final UhfD2 uhf = UhfD2.getInstance();
	/**
	 * Shared by every callback, so each result must be taken with next in the order the calls were
	 * made; a leftover result would be read by the wrong assertion.
	 */
	private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
	private UhfReaderSimulator reader;
	/**
	 * One read callback reused across many calls: on success it queues the data bytes, on failure
	 * the error code.
	 */
	private final UmdOnIso18k6cRead read = new UmdOnIso18k6cRead() {
		@Override
		public void onTagRead(int count, UII uii, byte[] data, UmdFrequencyPoint fp, Integer antenna, int rssi) {
			results.add(data);
		}

		@Override
		public void onFailed(UmdErrorCode error) {
			results.add(error);
		}
	};
	private final UmdOnIso18k6cWrite write = new UmdOnIso18k6cWrite() {
		@Override
		public void onTagWrite(int count, UII uii, UmdErrorCode status, UmdFrequencyPoint fp, Integer antenna, int index) {
			results.add(status);
		}

		@Override
		public void onFailed(UmdErrorCode error) {
			results.add(error);
		}
	};

	@Before
	public void clearTags() {
		// The fixture is static and shared across the class, so tags left by an earlier test are
		// cleared here.
		reader = fixture.reader;
		reader.tags.clear();
	}

	/** The next callback result (data, status or error). */
	private Object next() throws InterruptedException {
		// Waits up to five seconds for each result, so a callback that never comes fails with an
		// assertion instead of blocking the test.
		Object result = results.poll(5, TimeUnit.SECONDS);
		assertNotNull(result);
		return result;
	}

	@Test
	public void rfSettings() {
		assertEquals(Boolean.TRUE, uhf.reset());
		assertEquals(9, uhf.getFirmwareVersion().minor());
		assertEquals(Boolean.TRUE, uhf.setOutputPower(25));
		assertEquals(Integer.valueOf(25), uhf.getOutputPower());
		// The work antenna is set through UhfReaderManager rather than UhfD2, and changing it must
		// leave the output power at 25.
		assertEquals(Boolean.TRUE, UhfReaderManager.getInstance().setWorkAntenna(2));
		assertEquals(Integer.valueOf(2), UhfReaderManager.getInstance().getWorkAntenna());
		assertEquals(Integer.valueOf(25), uhf.getOutputPower());
		// Power 40 is refused with FALSE, while 33 given to the temporary setter throws instead,
		// so the two setters report a refused value in different ways.
		assertEquals(Boolean.FALSE, uhf.setOutputPower(40));
		assertThrows(IllegalArgumentException.class, () -> uhf.setOutputPowerTemporarily(33));
		// Sets the ETSI region from point 0 to point 6, and the end point must read back as set.
		assertEquals(Boolean.TRUE, uhf.setFrequencyRegion(UmdFrequencyRegion.ETSI,
				UmdFrequencyPoint.ValueOfId((byte) 0), UmdFrequencyPoint.ValueOfId((byte) 6)));
		assertEquals(UmdFrequencyRegion.ETSI, uhf.getFrequencyRegion().getRegion());
		assertEquals(UmdFrequencyPoint.ValueOfId((byte) 6), uhf.getFrequencyRegion().getEnd());
		assertEquals(Boolean.TRUE, uhf.setLinkProfile(UmdLinkProfile.LinkProfile3));
		assertEquals(UmdLinkProfile.LinkProfile3, uhf.getLinkProfile());
		assertEquals(Boolean.TRUE, uhf.setFastTidEnable(true));
		assertEquals(Boolean.TRUE, uhf.isFastTidEnable());
		// The temperature comes from the simulator's field, so a negative value checks that the
		// sign survives the reply.
		reader.temperature = -12;
		assertEquals(Integer.valueOf(-12), uhf.getReadersTemperature());
		assertEquals(Integer.valueOf(0x1F), uhf.getSwr(UmdFrequencyPoint.ValueOfId((byte) 0x1D)));

		// hex turns the EPC string into its 12 bytes. EPC matching is set, read back, then
		// disabled again before the test moves on.
		byte[] epc = UhfReaderSimulator.hex("651700332200000000000000");
		assertEquals(Boolean.TRUE, uhf.iso18k6cSetAccessEpcMatch(UmdEpcMatchSetting.newInstanceOfMatchingEpcFieldInUii(epc)));
		assertArrayEquals(epc, uhf.iso18k6cGetAccessEpcMatch().getEpc().getBytes());
		assertEquals(Boolean.TRUE, uhf.iso18k6cSetAccessEpcMatch(UmdEpcMatchSetting.newInstanceOfDisable()));
		assertFalse(uhf.iso18k6cGetAccessEpcMatch().isEpcMatchEnabled());
	}

	@Test
	public void inventoryBuffer() throws InterruptedException {
		reader.addTag("651700332200000000000000");
		reader.addTag("651700332300000000000000");
		UmdOnIso18k6cInventory round = new UmdOnIso18k6cInventory() {
			@Override
			public void onSuccessed(Integer antId, int totalRead, int inventoryRead, long ms) {
				results.add(totalRead);
			}

			@Override
			public void onFailed(UmdErrorCode error) {
				results.add(error);
			}
		};
		// The inventory callback reports a total of 2 for the two tags added, and both stay in the
		// reader's buffer for the count that follows.
		uhf.iso18k6cInventory(round);
		assertEquals(2, next());
		assertEquals(Integer.valueOf(2), uhf.inventoryBufferGetCount());

		UmdOnGetInventoryBuffer buffer = new UmdOnGetInventoryBuffer() {
			@Override
			public void onTagReceived(int antId, UII uii, UmdRssi rssi, UmdFrequencyPoint fp, Integer mrr, int readCount) {
				results.add(uii);
			}

			@Override
			public void onFailed(UmdErrorCode error) {
				results.add(error);
			}
		};
		// The buffer returns the tags in the order they were added.
		uhf.inventoryBufferGet(buffer);
		assertArrayEquals(reader.tags.get(0).uii(), ((UII) next()).getBytes());
		assertArrayEquals(reader.tags.get(1).uii(), ((UII) next()).getBytes());

		// After a reset the count is 0, and a get-and-reset on the empty buffer fails with
		// buffer_is_empty_error instead of reporting zero tags.
		assertEquals(Boolean.TRUE, uhf.inventoryBufferReset());
		assertEquals(Integer.valueOf(0), uhf.inventoryBufferGetCount());
		uhf.inventoryBufferGetAndReset(buffer);
		assertEquals(UmdErrorCode.buffer_is_empty_error, next());
	}

	@Test
	public void tagReadWriteLockKill() throws InterruptedException {
		reader.addTag("651700332200000000000000");
		byte[] data = {1, 2, 3, 4};
		// Writes four bytes at word 2 of the User bank. Reading 2 words at the same address gives
		// back exactly those four bytes, so one word is two bytes here.
		uhf.iso18k6cWrite(NO_PASSWORD, Bank.User, 2, data, write);
		assertEquals(UmdErrorCode.command_success, next());
		uhf.iso18k6cRead(NO_PASSWORD, Bank.User, 2, 2, read);
		assertArrayEquals(data, (byte[]) next());
		// In the multi-bank result, the TID slot comes back null, the User slot holds the bytes
		// just written, and the EPC slot holds the first four bytes of the added EPC.
		uhf.iso18k6cReadForMulti(NO_PASSWORD, 0, 0, 2, 2, 2, 2, UmdSession.S0, UmdTarget.A, UmdReadMode.Single_Mode,
				new UmdOnIso18k6cReadMulti() {
					@Override
					public void onTagRead(int antId, UII uii, byte[] tid, byte[] user, byte[] epc, UmdFrequencyPoint fp, Integer mrr, int tagIndex) {
						results.add(Arrays.asList(tid, user, epc));
					}

					@Override
					public void onFailed(UmdErrorCode error) {
						results.add(error);
					}
				});
		List<?> banks = (List<?>) next();
		assertNull(banks.get(0));
		assertArrayEquals(data, (byte[]) banks.get(1));
		assertArrayEquals(new byte[]{0x65, 0x17, 0x00, 0x33}, (byte[]) banks.get(2));
		// Word 2 of the EPC bank is where the EPC starts, after CRC and PC, so the bytes equal the
		// first four of the added EPC. The simulator's record of the last request under that
		// command code then pins the exact bytes the SDK sent for this read.
		uhf.iso18k6cReadFor16BitsAddress(NO_PASSWORD, Bank.Epc, 2, 2, read);
		assertArrayEquals(new byte[]{0x65, 0x17, 0x00, 0x33}, (byte[]) next());
		assertArrayEquals(new byte[]{1, 0, 2, 2, 0, 0, 0, 0}, reader.lastRequest(0x87));
		// Address 0x0102 lies past the User bank of the simulated tag, so the read fails with
		// parameter_invalid_membank_out_of_range.
		uhf.iso18k6cReadFor16BitsAddress(NO_PASSWORD, Bank.User, 0x0102, 1, read);
		assertEquals(UmdErrorCode.parameter_invalid_membank_out_of_range, next());

		// After a PermaLock of the User bank, a write to that bank fails with tag_write_error.
		uhf.iso18k6cLock(NO_PASSWORD, UmdLockField.UserBank, UmdLockType.PermaLock, new UmdOnIso18k6cLock() {
			@Override
			public void onTagLock(int count, UII uii, UmdErrorCode status, UmdFrequencyPoint fp, Integer antenna, int index) {
				results.add(status);
			}

			@Override
			public void onFailed(UmdErrorCode error) {
				results.add(error);
			}
		});
		assertEquals(UmdErrorCode.command_success, next());
		uhf.iso18k6cWriteFor16BitsAddress(NO_PASSWORD, Bank.User, 0, data, write);
		assertEquals(UmdErrorCode.tag_write_error, next());

		UmdOnIso18k6cKill kill = new UmdOnIso18k6cKill() {
			@Override
			public void onTagKill(int count, UII uii, UmdErrorCode status, UmdFrequencyPoint fp, Integer antenna, int index) {
				results.add(status);
			}

			@Override
			public void onFailed(UmdErrorCode error) {
				results.add(error);
			}
		};
		byte[] killPassword = {0x12, 0x34, 0x56, 0x78};
		// The kill fails while the Reserved bank holds a different password. Writing the kill
		// password at word 0 of Reserved makes the same kill succeed, and after that the tag no
		// longer answers a read.
		uhf.iso18k6cKill(KillPassword.getNewInstance(killPassword), kill);
		assertEquals(UmdErrorCode.access_or_password_error, next());
		uhf.iso18k6cWrite(NO_PASSWORD, Bank.Reserved, 0, killPassword, write);
		assertEquals(UmdErrorCode.command_success, next());
		uhf.iso18k6cKill(KillPassword.getNewInstance(killPassword), kill);
		assertEquals(UmdErrorCode.command_success, next());
		uhf.iso18k6cRead(NO_PASSWORD, Bank.User, 0, 1, read);
		assertEquals(UmdErrorCode.no_tag_error, next());
	}

	@Test
	public void authenticatedReadWrite() throws InterruptedException {
		UhfReaderSimulator.Tag tag = reader.addTag("651700332200000000000000");
		byte[] rnr32 = {0x11, 0x22, 0x33, 0x44}, data = {5, 6, 7, 8};
		// initAuth must succeed before the Auth variants are used, and rnr32 goes with each
		// authenticated access.
		assertTrue(uhf.initAuth());
		uhf.iso18k6cWriteForAuth(NO_PASSWORD, Bank.User, 4, rnr32, data, write);
		assertEquals(UmdErrorCode.command_success, next());
		// banks[3] is the User bank. Word 4 starts at byte 8, so the four written bytes sit at
		// bytes 8 to 11.
		assertArrayEquals(data, Arrays.copyOfRange(tag.banks[3], 8, 12));
		uhf.iso18k6cReadForAuth(NO_PASSWORD, Bank.User, 4, 2, rnr32, read);
		assertArrayEquals(data, (byte[]) next());

		// a tag keyed otherwise: its AK does not decrypt to rnr32, so the SDK fails before round two
		reader.authKey = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
		uhf.iso18k6cReadForAuth(NO_PASSWORD, Bank.User, 4, 2, rnr32, read);
		assertEquals(UmdErrorCode.access_or_password_error, next());
		assertEquals(13, reader.lastRequest(0xFB).length);
		// Replaces the key changed above with a new 16-byte array before the security unit is
		// released.
		reader.authKey = new byte[16];
		uhf.uninitAuth();
		// without the security unit the AK cannot be decrypted; with no tag the reader answers one byte
		uhf.iso18k6cWriteForAuth(NO_PASSWORD, Bank.User, 4, rnr32, data, write);
		assertEquals(UmdErrorCode.command_fail, next());
		reader.tags.clear();
		uhf.iso18k6cWriteForAuth(NO_PASSWORD, Bank.User, 4, rnr32, data, write);
		assertEquals(UmdErrorCode.no_tag_error, next());
	}

	@Test
	public void iso18k6b() throws InterruptedException {
		// An eight-byte UID for the single 6B tag. The inventory reports this UID first, then
		// finishes successfully with a count of 1.
		byte[] uid = {(byte) 0xE0, 4, 1, 0, 0x55, 0x66, 0x77, (byte) 0x88};
		reader.tags6b.clear();
		reader.tags6b.add(new UhfReaderSimulator.Tag6b(uid));
		uhf.iso18k6bInventory(new UmdOnIso18k6bInventory() {
			@Override
			public void onTagInventory(Iso18k6bInventoryResult result, int time) {
				results.add(result.getUid().getBytes());
			}

			@Override
			public void onFinishedWithError(UmdErrorCode error) {
				results.add(error);
			}

			@Override
			public void onFinishedSuccessfully(int antId, int count) {
				results.add(count);
			}
		});
		assertArrayEquals(uid, (byte[]) next());
		assertEquals(1, next());

		UID tag = UID.newUidInstance(uid);
		// Writing two bytes at address 20 reports a count of 2 and reads back the same bytes. The
		// lock checks then show Open, a first lock that locks the address, a second lock that
		// reports AlreadyLocked, and a query that shows Locked.
		assertEquals(Integer.valueOf(2), uhf.iso18k6bWrite(tag, 20, new byte[]{7, 8}).getWrittenCount());
		assertArrayEquals(new byte[]{7, 8}, uhf.iso18k6bRead(tag, 20, 2).getReadData());
		assertEquals(UmdIso18k6bQueryLockResult.AddressLockStatus.Open, uhf.iso18k6bQueryLock(tag, 20).getLockStatus());
		assertEquals(Boolean.TRUE, uhf.iso18k6bLock(tag, 20).isTheAddressLockedNow());
		assertEquals(UmdIso18k6bLockResult.LockResultStatus.AlreadyLocked, uhf.iso18k6bLock(tag, 20).getLockStatus());
		assertEquals(UmdIso18k6bQueryLockResult.AddressLockStatus.Locked, uhf.iso18k6bQueryLock(tag, 20).getLockStatus());
		// A UID that is not in the simulator's list gives no_tag_error inside the result object
		// rather than an exception.
		assertEquals(UmdErrorCode.no_tag_error, uhf.iso18k6bRead(UID.newUidInstance(new byte[8]), 0, 1).getErrorCode());
	}
}
