/*
 * Board control for the GMS variant. It hands out one barcode handle and a module factory whose
 * fingerprint and LF entries come from GMS handles created with this object.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * msm8953
 */

public class SystemCtlMsm8953QingdaoGms extends BaseSystemCtl {
	private static final String TAG = "SystemCtlMsm8953QingdaoS917V9GMS";

	@Override
	public ReaderContext.Device getBarcodeHandle() {
		return barcodeHandle;
	}

	@Override
	public ReaderContext.ModuleFactory getModuleFactory() {
		return handles;
	}

	@Override
	public Set<ReaderContext.DeviceType> getCollidingModules(ReaderContext.DeviceType deviceTypes) {
		// No collisions are reported on this board: every type gets a new, empty, read-only set.
		return Collections.unmodifiableSet(new HashSet<ReaderContext.DeviceType>());
	}

	private final BarcodeScannerHandleGms barcodeHandle = new BarcodeScannerHandleGms();

	private final FingerPrintHandleGms fingerPrintHandle = new FingerPrintHandleGms();

	private final UhfHandleGms uhfHandle = new UhfHandleGms();

	private final ReaderContext.ModuleFactory handles = new ReaderContext.ModuleFactory() {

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
