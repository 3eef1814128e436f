/*
 * Handles far infrared access without power switching: powerOn and powerOff do nothing and
 * getSerialPort returns null. Its work is claiming the shared FarIr entry of
 * FunctionPowerStatement, with checks that obtain runs only while unclaimed here and relinquish
 * only while claimed here, and forwarding port choice to HandleHolders.farIrHolder.
 */
package com.ralvivan;

import com.ralvivan.ReaderContext.DeviceType;
import com.ralvivan.ReaderContext.ModuleFactory.FarIrApi;
import com.ralvivan.ReaderContext.ModuleFactory.FarIrApi.FarIrPort;
import com.ralvivan.ReaderContext.ModuleFactory.FarIrApi.FarIrSettings;
import com.ralvivan.ReaderContext.ModuleFactory.FarIrApi.FarIrSettings.FarIrPortSource;
import com.ralvivan.support.util.SerialPort;

import java.io.IOException;
import java.util.Set;

final class FarIrHandle extends FarIrApi{

	@Override
	public SerialPort.PortConfig getSerialPort() {
		return null;
	}

	@Override
	public synchronized void powerOn() {
		//none
	}
	
	@Override
	public synchronized void powerOff() {
		//none
	}
	
	@Override
	public synchronized Set<DeviceType> obtain() {
		// Fails on a second obtain instead of reaching FunctionPowerStatement's path that returns
		// an empty set for an existing claim.
		Preconditions.checkState(!isObtainedHere(), "FarIr want to obtain but had obtained here");
		return FunctionPowerStatement.FarIr.obtain();
	}
	
	@Override
	public synchronized void relinquish() {
		Preconditions.checkState(isObtainedHere(), "FarIr want to relinquish but not obtained here");
		FunctionPowerStatement.FarIr.relinquish();
	}
	
	@Override
	public synchronized boolean isObtainedHere() {
		return FunctionPowerStatement.FarIr.isObtainedHere();
	}
	
	
	
	@Override
	public FarIrSettings getSettings() {
		return configuration;
	}
	/**
	 * Reads portSource only when getPortSource is called, so the later declaration is already set
	 * by then.
	 */
	private final FarIrSettings configuration =new FarIrSettings() {
		@Override
		public FarIrPortSource getPortSource() {
			return portSource;
		}
	};
	private final FarIrPortSource portSource=new FarIrPortSource() {
		
		@Override
		public FarIrPort get() {
			return HandleHolders.farIrHolder.get();
		}

		@Override
		public void set(FarIrPort port) throws IOException {
			HandleHolders.farIrHolder.set(port);
		}

		@Override
		public boolean isSupported() {
			return HandleHolders.farIrHolder.isSupported();
		}
	};
}
