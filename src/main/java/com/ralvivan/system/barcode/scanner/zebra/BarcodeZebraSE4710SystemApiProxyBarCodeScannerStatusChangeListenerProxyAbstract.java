package com.ralvivan.system.barcode.scanner.zebra;

import android.hardware.scanner.ScannerManager;

/**
 * The SDK's side of the system scanner service's status listener: ScanController's listeners
 * extend it and receive every status with its data.
 */
abstract class BarcodeZebraSE4710SystemApiProxyBarCodeScannerStatusChangeListenerProxyAbstract
		implements ScannerManager.BarCodeScannerStatusChangeListener {
}
