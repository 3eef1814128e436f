package com.ralvivan;

import com.ralvivan.SystemCtl.Device;
import com.ralvivan.SystemCtl.DeviceType;
import com.ralvivan.SystemCtl.ModuleFactory;
import com.ralvivan.SystemCtl.ModuleFactory.FarIrApi;
import com.ralvivan.SystemCtl.ModuleFactory.FingerPrintApi;
import com.ralvivan.SystemCtl.ModuleFactory.LfApi;
import com.ralvivan.SystemCtl.ModuleFactory.PeripheralApi;
import com.ralvivan.SystemCtl.ModuleFactory.UhfApi;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DeviceHandleManager extends BaseSystemCtl{
	private static final String PLATFORM_NAME="SystemCtlSdm450SenterS917V3";
	
	private final FingerPrintModuleHandle fingerPrintHandleHolder=new FingerPrintModuleHandle();
	private final LfModuleHandle lfHandleHolder=new LfModuleHandle();
	private final FarIrModuleHandle farIrHandleHolder=new FarIrModuleHandle();
	private final UhfModuleHandle uhfHandleHolder=new UhfModuleHandle();
	private final BarcodeScannerHandle barcodeHandleHolder=new BarcodeScannerHandle();
	private final PeripheralModuleHandle peripheralHandleHolder = new PeripheralModuleHandle();
	/**
	 * Every getter returns the same handle instance each time, so any state a handle holds is
	 * shared by all callers of this factory.
	 */
	private final ModuleFactory handleSet=new ModuleFactory() {
		
		@Override
		public UhfApi getUhf() {
			return uhfHandleHolder;
		}
		
		@Override
		public LfApi getLf() {
			return lfHandleHolder;
		}
		
		@Override
		public FarIrApi getFarIr() {
			return farIrHandleHolder;
		}

		@Override
		public PeripheralApi getPeripheral() {
			return peripheralHandleHolder;
		}

		@Override
		public FingerPrintApi getFingerPrint() {
			return fingerPrintHandleHolder;
		}
	};

	@Override
	public Set<DeviceType> collectSupportedDevices(DeviceType platformType) {
		// The set collapses modules that report the same device type, so each type appears once.
		HashSet<DeviceType>supportedDevices=new HashSet<>();
		for (DeviceModule deviceUnit : DeviceModule.of(platformType)) {
			supportedDevices.add(deviceUnit.getDeviceType());
		}
		// Callers get a read-only view and cannot add or remove supported devices.
		return Collections.unmodifiableSet(supportedDevices);
	}

	@Override
	public Device getFunctionHandle() {
		// The function handle is the barcode scanner handle.
		return barcodeHandleHolder;
	}

	@Override
	public ModuleFactory getHandleSet() {
		return handleSet;
	}
}
