/*
 * Powers the infrared thermometer through stm8 pins and claims the shared InfraredThermometer
 * entry of FunctionPowerStatement, with checks that obtain needs no claim here and relinquish
 * needs one. Port choice forwards to HandleHolders.infraredHolder, and getSerialPortPath returns
 * null.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.ReaderContext.DeviceType;
import com.ralvivan.ReaderContext.ModuleFactory.InfraredThermometerApi;
import com.ralvivan.ReaderContext.ModuleFactory.InfraredThermometerApi.InfraredThermometerPort;
import com.ralvivan.ReaderContext.ModuleFactory.InfraredThermometerApi.InfraredThermometerSettings;
import com.ralvivan.ReaderContext.ModuleFactory.InfraredThermometerApi.InfraredThermometerSettings.InfraredThermometerPortSource;

import java.io.IOException;
import java.util.Set;

/**
 * stm8_enable is a plain on/off pin here. LfHandleSdm450 also switches it for models B, B2 and C.
 */
final class InfraredThermometerHandle extends InfraredThermometerApi {

	@Override
	public String getSerialPortPath() {
		return null;
	}

	@Override
	public void powerOn() {
		// Route "2" and baud "9600" are written as raw text before enable is raised;
		// LfHandleSdm450 raises the same enable pin without writing either.
		Pin.stm8_road_select.write("2");
		Pin.stm8_baud_value.write("9600");
		Pin.stm8_enable.powerOn();
		// powerOn blocks its caller for 100 ms after enabling.
		SystemClock.sleep(100);
	}

	@Override
	public void powerOff() {
		// Only enable is lowered; route and baud keep the values written by powerOn.
		Pin.stm8_enable.powerOff();
	}

	@Override
	public void relinquish() {
		Preconditions
		.checkState(isObtainedHere(), "InfraredThermometer want to relinquish but not obtained here");
		FunctionPowerStatement.InfraredThermometer.relinquish();
	}

	@Override
	public Set<DeviceType> obtain() {
		// A repeat obtain fails here instead of getting the empty set FunctionPowerStatement
		// returns for an existing claim.
		Preconditions
		.checkState(!isObtainedHere(), "InfraredThermometer want to obtain but had obtained here");
		return FunctionPowerStatement.InfraredThermometer.obtain();
	}

	@Override
	public boolean isObtainedHere() {
		return FunctionPowerStatement.InfraredThermometer.isObtainedHere();
	}

	@Override
	public InfraredThermometerSettings getSettings() {
		return configuration;
	}

	/**
	 * Reads portSource when called, after construction has set it.
	 */
	InfraredThermometerSettings configuration = new InfraredThermometerSettings() {

		@Override
		public InfraredThermometerPortSource getPortSource() {
			return portSource;
		}
	};

	private final InfraredThermometerPortSource portSource = new InfraredThermometerPortSource() {
		
		@Override
		public InfraredThermometerPort get() {
			return HandleHolders.infraredHolder.get();
		}

		@Override
		public void set(InfraredThermometerPort port) throws IOException {
			HandleHolders.infraredHolder.set(port);
		}

		@Override
		public boolean isSupported() {
			return HandleHolders.infraredHolder.isSupported();
		}
	};
}
