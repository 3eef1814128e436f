/*
 * Board control for the Sdm8953 Qingdao variant. It owns one handle per module for the life of
 * this object and exposes them through getBarcodeHandle and an anonymous module factory. Collision
 * queries go to FunctionModule.conflictsFor, so the answer comes from that table and not from the
 * handles.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * msm8953
 */

public class SystemCtlSdm8953Qingdao extends BaseSystemCtl {
	private static final String							TAG				= "SystemCtlSdm8953QingdaoS917V9";

	@Override public ReaderContext.Device getBarcodeHandle() {
		return barcodeHandle;
	}

	@Override public ReaderContext.ModuleFactory getModuleFactory() {
		return handles;
	}

	/**
	 * Collects the device type of every module conflictsFor links to the given type. The result is a new
	 * read-only set, empty when nothing matches.
	 */
	@Override public Set<ReaderContext.DeviceType> getCollidingModules(ReaderContext.DeviceType deviceTypes) {
		final Set<ReaderContext.DeviceType> d	= new HashSet<ReaderContext.DeviceType>( );
		// When several conflicting modules share a device type, they collapse into one entry in
		// the set.
		for (FunctionModule m : FunctionModule.conflictsFor(deviceTypes)) {
			d.add(m.getDeviceType( ));
		}
		return Collections.unmodifiableSet(d);
	}

	private final BarcodeScannerHandleSdm8953			barcodeHandle		= new BarcodeScannerHandleSdm8953( );

	private final FingerPrintHandleSdm8953				fingerPrintHandle	= new FingerPrintHandleSdm8953( );

	private final UhfHandleSdm8953					uhfHandle			= new UhfHandleSdm8953( );

	private final UhfPowerHandle				uhfPowerHandle		= new UhfPowerHandle( );
	

	private final ReaderContext.ModuleFactory		handles				= new ReaderContext.ModuleFactory( ) {

													@Override public FingerPrintApi getFingerPrint() {
														return fingerPrintHandle;
													}

													// The LF and UHF slots return different objects, and
													// each uses its own function module for ownership
													// (Lf and Uhf_Inner).
													@Override public LfApi getLf() {
														return uhfPowerHandle;
													}

													@Override public UhfApi getUhf() {
														return uhfHandle;
													}

												};
}
