/*
 * Wraps the platform barcode ScannerManager in one shared controller. Its synchronized methods
 * fetch the manager lazily on first use, then hand locking, parameter setting, scan start/stop and
 * status listening to it. A lock flag records whether the scanner was locked, so lock and release
 * call the platform only when the state would change. Callers get status callbacks by subclassing
 * ScanStatusListener and passing it to setStatusListener.
 */
package com.ralvivan.system.barcode.scanner.zebra;

import android.hardware.scanner.ScannerManager;

final public class ScanController {

	private final static ScanController INSTANCE = new ScanController();

	private static ScannerManager scannerManager = null;

	/**
	 * Set only from platform results: true after a successful lock, and false again only after a
	 * successful release.
	 */
	private boolean locked = false;

	private ScanController() {
	}

	public final synchronized static ScanController getInstance() {
		return INSTANCE;
	}

	/**
	 * 锁定扫描。<br>
	 * 锁定后,扫描不会触发,一般需要恢复扫码时,则调用 {@linkplain #release()}
	 * 
	 * @return true 表示锁定成功,false表示锁定失败.
	 */
	public final synchronized boolean lock() {

		if (null == scannerManager)
			initScanner();

		// If already locked, this returns true without calling the platform; a failed lock leaves
		// the flag false, so the next call tries again.
		if (locked)
			return true;
		else
			locked = scannerManager.lock();
		return locked;
	}

	public synchronized boolean isLocked() {
		return locked;
	}

	/**
	 * 恢复扫码.<br>
	 *
	 * @return true 表示恢复成功,false表示恢复失败.
	 */
	public final synchronized boolean release() {

		if (null == scannerManager)
			initScanner();

		if (!locked)
			return true;
		else {
			// A failed release keeps the flag true, so isLocked still reports locked and a later
			// release tries again.
			if (scannerManager.release()) {
				locked = false;
				return true;
			} else
				return false;
		}
	}

	/**
	 * 设置扫描参数
	 * 
	 * @param paramType
	 *            参数类型
	 * @param param
	 *            参数值
	 * @return true表示有效,false表示无效!
	 */
	public final synchronized boolean setParam(int paramType, int param) {
		if (scannerManager == null)
			initScanner();

		return scannerManager.setParam(paramType, param);
	}

	public final synchronized void setStatusListener(
			ScanStatusListener listener) {
		if (listener == null)
			throw new IllegalArgumentException();
		if (scannerManager == null)
			initScanner();
		scannerManager.setStatusChangeListener(listener.listener);

	}

	public final synchronized boolean startScan(int paramType) {
		// Only 0 is accepted; any other value throws before the scanner is fetched.
		if(paramType!=0)
			throw new IllegalArgumentException();
		if (scannerManager == null)
			initScanner();
		return scannerManager.startScan(paramType);
	}
	
	
	public final synchronized boolean stopScan() {
		if (scannerManager == null)
			initScanner();
		return scannerManager.stopScan();
	}
	
	
	
	
	/*
	 * 内部方法
	 */

	private static final synchronized void initScanner() {
		if (scannerManager == null)
			scannerManager = ScannerManager.getInstance();
	}

	public static abstract class ScanStatusListener {

		

		/**
		 * Each listener owns one adapter, and setStatusListener registers it; it passes every
		 * status code and data array on to handleStatusChange.
		 */
		private ScannerManager.BarCodeScannerStatusChangeListener listener = new ScannerManager.BarCodeScannerStatusChangeListener() {
			@Override
			public void onStatusChangeListener(int status, byte[] data) {
				handleStatusChange(status,data);				
			}
		};
		
		protected abstract void handleStatusChange( int status, byte[] data);
	}

}
