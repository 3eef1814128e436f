/*
 * Checks that ScanController's lock keeps the hardware trigger from scanning, that started scans,
 * decodes and stops reach its status listener in order, and that only scan mode 0 is accepted.
 */
package com.ralvivan.system.barcode.scanner.zebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.scanner.ScannerManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ScanControllerTest {

	/** Job 23: trigger locked, a scan started, its status and data reach the listener, stop, release. */
	@Test
	public void lockScanStopRelease() {
		ScanController controller = ScanController.getInstance();
		ScannerManager scanner = ScannerManager.getInstance();
		List<String> seen = new ArrayList<>();
		controller.setStatusListener(new ScanController.ScanStatusListener() {
			@Override
			protected void handleStatusChange(int status, byte[] data) {
				// Records the status, plus ":" and the data as text when data is present.
				seen.add(status + (data == null ? "" : ":" + new String(data)));
			}
		});

		assertTrue(controller.lock());
		// The trigger is locked, so nothing is recorded here; the first "1" comes from startScan
		// below.
		scanner.pressTrigger();
		assertTrue(controller.startScan(0));
		scanner.engineDecoded("6901234567892".getBytes());
		assertTrue(controller.startScan(0));
		assertTrue(controller.stopScan());
		assertTrue(controller.release());
		assertFalse(controller.isLocked());
		scanner.pressTrigger();

		assertEquals(Arrays.asList("1", "2:6901234567892", "1", "3", "1"), seen);
		// Ends the scan that the last trigger press started, because the scanner is one shared
		// instance.
		controller.stopScan();
	}

	@Test(expected = IllegalArgumentException.class)
	public void onlyScanMode0IsAccepted() {
		ScanController.getInstance().startScan(1);
	}
}
