/*
 * Drives the barcode scanner as a Device: a fixed serial path at 9600 baud, power switched through
 * the scan_trig and scan_in_en pins, and claims passed to the shared Barcode entry of
 * FunctionPowerStatement. The Settings object exposes only a port holder, and every port holder
 * call forwards to modelOptions, which starts as HandleHolders.barcodePortHolder, so a model set
 * here is what any other reader of that holder sees.
 */
package com.ralvivan;

import com.ralvivan.Options.OptionSetBuilder;
import com.ralvivan.ReaderContext.Device;
import com.ralvivan.ReaderContext.Device.Model;
import com.ralvivan.ReaderContext.Device.Settings;
import com.ralvivan.ReaderContext.Device.Settings.PortHolder;
import com.ralvivan.ReaderContext.Device.Settings.ValueHolder;
import com.ralvivan.ReaderContext.DeviceType;

import java.io.IOException;
import java.util.Set;

/**
 * Power state lives only in the powered field. It reflects calls made on this instance, not the
 * pin levels.
 */
final class BarcodeHandleSdm450 extends Device{
	private static final String TAG="HandleOfBarcodeScanner";
	
	/**
	 * Not final: settingsPort reads this field on every call, so whatever it refers to at call
	 * time is used.
	 */
	OptionSetBuilder<Model>modelOptions=HandleHolders.barcodePortHolder;

	private boolean powered =false;
	
	@Override
	public String getSerialPortPath() {
		return SerialPortPathSdm450.ttyHSL3_Barcode.getPath();
	}

	@Override
	public int getBaudRate() {
		return 9600;
	}
	
	
	@Override
	public Settings getSettings() {
		return settings;
	}

	@Override
	public synchronized void powerOn() {
		Pin.scan_trig.powerOn();
		Pin.scan_in_en.powerOn();
		powered = true;
	}

	@Override
	public synchronized boolean isPowerOn() {
		return powered;
	}

	@Override
	public synchronized void powerOff() {
		// Pins are lowered in the reverse of powerOn's order.
		Pin.scan_in_en.powerOff();
		Pin.scan_trig.powerOff();
		powered = false;
	}

	@Override
	public synchronized void triggerOn() {
		// Trigger calls only move scan_trig and leave powered unchanged, so isPowerOn is
		// unaffected.
		Pin.scan_trig.powerOn();
	}
	
	@Override
	public synchronized void triggerOff() {
		Pin.scan_trig.powerOff();
	}
	
	@Override
	public synchronized Set<DeviceType> obtain() {
		return FunctionPowerStatement.Barcode.obtain();
	}

	@Override
	public synchronized boolean isObtainedHere() {
		return FunctionPowerStatement.Barcode.isObtainedHere();
	}

	@Override
	public synchronized void relinquish() {
		FunctionPowerStatement.Barcode.relinquish();
	}

	
	/**
	 * Declared before settingsPort, but getPortHolder reads settingsPort only when called, after
	 * construction has set it.
	 */
	Settings settings=new Settings() {
		
		@Override
		public PortHolder getPortHolder() {
			return settingsPort;
		}
		
		// No value holder is offered; callers receive null.
		@Override
		public ValueHolder getValueHolder() {
			return null;
		}
	};
	
	PortHolder settingsPort=new PortHolder() {
		
		@Override
		public Model get() {
			return modelOptions.get();
		}
		
		@Override
		public void set(Model model) throws IOException {
			modelOptions.set(model);
		}
		
		@Override
		public boolean isSupported() {
			return modelOptions.isSupported();
		}
		
		@Override
		public Set<Model> getSupported() {
			return modelOptions.getOptions();
		}
		
		@Override
		public void reset() {
			modelOptions.reset();
		}
	};
}
