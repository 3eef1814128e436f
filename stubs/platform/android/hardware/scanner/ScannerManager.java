package android.hardware.scanner;

/**
 * Stand-in for the vendor ROM's scanner service of the built-in SE4710 engine (not in android-all,
 * served by no registry). Only the members ScanController calls, plus the two device-side events a
 * test plays: the hardware trigger being pressed and the engine decoding a barcode. Status codes
 * are the stand-in's own.
 */
public class ScannerManager {

	public static final int STATUS_SCAN_STARTED = 1;
	public static final int STATUS_DECODED = 2;
	public static final int STATUS_SCAN_STOPPED = 3;

	/** The service's callback for scan status changes and decoded data. */
	public interface BarCodeScannerStatusChangeListener {
		void onStatusChangeListener(int status, byte[] data);
	}

	private static final ScannerManager INSTANCE = new ScannerManager();

	private BarCodeScannerStatusChangeListener listener;
	private boolean locked;
	private boolean scanning;

	public static ScannerManager getInstance() {
		return INSTANCE;
	}

	/** Locks the hardware trigger: pressing it no longer starts a scan. */
	public synchronized boolean lock() {
		locked = true;
		return true;
	}

	public synchronized boolean release() {
		locked = false;
		return true;
	}

	public boolean setParam(int paramType, int param) {
		return true;
	}

	public synchronized void setStatusChangeListener(BarCodeScannerStatusChangeListener listener) {
		this.listener = listener;
	}

	public synchronized boolean startScan(int paramType) {
		scanning = true;
		report(STATUS_SCAN_STARTED, null);
		return true;
	}

	public synchronized boolean stopScan() {
		if (scanning) {
			scanning = false;
			report(STATUS_SCAN_STOPPED, null);
		}
		return true;
	}

	/** Device side: the hardware trigger is pressed; it scans unless locked. */
	public synchronized void pressTrigger() {
		if (!locked)
			startScan(0);
	}

	/** Device side: the engine decodes a barcode; the data is reported while a scan is running. */
	public synchronized void engineDecoded(byte[] data) {
		if (scanning) {
			scanning = false;
			report(STATUS_DECODED, data);
		}
	}

	private void report(int status, byte[] data) {
		if (listener != null)
			listener.onStatusChangeListener(status, data);
	}
}
