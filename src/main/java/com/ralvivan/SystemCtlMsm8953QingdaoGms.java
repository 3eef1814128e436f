package com.ralvivan;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * msm8953
 */

public class SystemCtlMsm8953QingdaoGms extends SenterDeviceBase {
	/**
	 * GMS board control. Each handle is created once and returned on every call.
	 */
	private static final String TAG = "SystemCtlMsm8953QingdaoS917V9GMS";

	@Override
	public ProductSdk.Device getBarcodeScanner() {
		return barcodeHandle;
	}

	@Override
	public ProductSdk.ModuleFactory getModuleFactory() {
		return handles;
	}

	/**
	 * Always an empty read-only set; no module locks are consulted.
	 */
	@Override
	public Set<ProductSdk.DeviceType> getRelatedDeviceTypes(ProductSdk.DeviceType deviceTypes) {
		return Collections.unmodifiableSet(new HashSet<ProductSdk.DeviceType>());
	}

	private final BarcodeScannerHandleGms barcodeHandle = new BarcodeScannerHandleGms();

	private final FingerPrintHandleGms fingerPrintHandle = new FingerPrintHandleGms();

	private final UhfHandleGms uhfHandle = new UhfHandleGms();

	/**
	 * Overrides only getFingerPrint and getLf. The UHF-port handle is returned from getLf.
	 */
	private final ProductSdk.ModuleFactory handles = new ProductSdk.ModuleFactory() {

		@Override
		public FingerPrintApi getFingerPrint() {
			return fingerPrintHandle;
		}

		@Override
		public LfApi getLf() {
			return uhfHandle;
		}


	};
}
