package com.ralvivan;

import com.ralvivan.DeviceApi.Device;
import com.ralvivan.DeviceApi.DeviceType;
import com.ralvivan.DeviceApi.ModuleFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Board control for this device. It returns the barcode handle and a module factory for the
 * fingerprint, LF and UHF handles. Each handle is created once per instance.
 */
public class SystemCtlMsm8953 extends SystemCtlBase {

	private static final String systemCtlKey = "SystemCtlMsm8953QingdaoS917V9GMS";

	private final BarcodeScannerHandle barcodeHandle = new BarcodeScannerHandle();
	private final LdoFbHandle fingerPrintHandle = new LdoFbHandle();
	private final LfHandle lfHandle = new LfHandle();
	private final UhfSource uhfHandle = new UhfSource();



	/**
	 * Each getter returns the same field, so all callers share one handle per device type.
	 */
	private final ModuleFactory deviceAccess = new ModuleFactory() {
		@Override
		public FingerPrintApi getFingerPrintApi() {
			return fingerPrintHandle;
		}

		@Override
		public LfApi getLfApi() {
			return lfHandle;
		}

		@Override
		public UhfApi getUhfApi() {
			return uhfHandle;
		}
	};

	/**
	 * Returns an empty read-only set for every function, so nothing is reported as colliding here.
	 */
	@Override
	public Set<DeviceType> getCollisions(DeviceType function) {
		return Collections.unmodifiableSet(new HashSet<DeviceType>());
	}

	@Override
	public Device getBarcodeHandle() {
		return barcodeHandle;
	}


	@Override
	public ModuleFactory getDeviceAccess() {
		return deviceAccess;
	}

}
