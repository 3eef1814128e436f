/*
 * Wires the Msm8953 device handles into BaseSystemCtl. One instance of each handle is created per
 * controller and handed out by getBarcodeHandle and the ModuleFactory. getCollidingModules always
 * returns an empty unmodifiable set, so no collision between modules is reported here.
 */
package com.ralvivan;

import com.ralvivan.ReaderContext.Device;
import com.ralvivan.ReaderContext.DeviceType;
import com.ralvivan.ReaderContext.ModuleFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SystemCtlMsm8953 extends BaseSystemCtl {

	private static final String systemCtlKey = "SystemCtlMsm8953QingdaoS917V9GMS";

	private final BarcodeScannerHandle barcodeHandle = new BarcodeScannerHandle();
	private final LdoFbHandle fingerPrintHandle = new LdoFbHandle();
	private final LfHandleMsm8953 lfHandle = new LfHandleMsm8953();
	private final UhfHandle uhfHandle = new UhfHandle();



	/**
	 * Each getter returns the same handle field on every call instead of creating a new handle.
	 */
	private final ModuleFactory deviceAccess = new ModuleFactory() {
		@Override
		public FingerPrintApi getFingerPrint() {
			return fingerPrintHandle;
		}

		@Override
		public LfApi getLf() {
			return lfHandle;
		}

		@Override
		public UhfApi getUhf() {
			return uhfHandle;
		}
	};

	@Override
	public Set<DeviceType> getCollidingModules(DeviceType function) {
		return Collections.unmodifiableSet(new HashSet<DeviceType>());
	}

	@Override
	public Device getBarcodeHandle() {
		return barcodeHandle;
	}


	@Override
	public ModuleFactory getModuleFactory() {
		return deviceAccess;
	}

}
