/*
 * Builds one handle per peripheral when constructed and always hands out those same instances: the
 * barcode handle directly and the rest through a ModuleFactory view. Collision queries map
 * FunctionPowerStatement results to device types. Claims live in the enum's constants, not in the
 * handles, so handles of two controllers see the same claim state.
 */
package com.ralvivan;

import com.ralvivan.ReaderContext.Device;
import com.ralvivan.ReaderContext.DeviceType;
import com.ralvivan.ReaderContext.ModuleFactory;
import com.ralvivan.ReaderContext.ModuleFactory.FarIrApi;
import com.ralvivan.ReaderContext.ModuleFactory.FingerPrintApi;
import com.ralvivan.ReaderContext.ModuleFactory.LfApi;
import com.ralvivan.ReaderContext.ModuleFactory.InfraredThermometerApi;
import com.ralvivan.ReaderContext.ModuleFactory.UhfApi;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SystemCtlSdm450Senter extends BaseSystemCtl{
	private static final String PLATFORM_NAME="SystemCtlSdm450SenterS917V3";
	
	private final FingerPrintHandleSdm450 fingerPrintHandleHolder=new FingerPrintHandleSdm450();
	private final LfHandleSdm450 lfHandleHolder=new LfHandleSdm450();
	private final FarIrHandle farIrHandleHolder=new FarIrHandle();
	private final UhfHandleSdm450 uhfHandleHolder=new UhfHandleSdm450();
	private final BarcodeHandleSdm450 barcodeHandleHolder=new BarcodeHandleSdm450();
	private final InfraredThermometerHandle peripheralHandleHolder = new InfraredThermometerHandle();
	/**
	 * Has no barcode getter; the barcode handle is reached through getBarcodeHandle.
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
		public InfraredThermometerApi getInfrared() {
			return peripheralHandleHolder;
		}

		@Override
		public FingerPrintApi getFingerPrint() {
			return fingerPrintHandleHolder;
		}
	};

	@Override
	public Set<DeviceType> getCollidingModules(DeviceType platformType) {
		HashSet<DeviceType>collidingDevices=new HashSet<>();
		for (FunctionPowerStatement deviceUnit : FunctionPowerStatement.getCollisionsFor(platformType)) {
			collidingDevices.add(deviceUnit.getDevice());
		}
		// Callers get a read-only view and cannot add or remove colliding devices.
		return Collections.unmodifiableSet(collidingDevices);
	}

	@Override
	public Device getBarcodeHandle() {
		return barcodeHandleHolder;
	}

	@Override
	public ModuleFactory getModuleFactory() {
		return handleSet;
	}
}
