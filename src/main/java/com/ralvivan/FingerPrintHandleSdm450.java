/*
 * Powers the fingerprint module by adding a use count on ldo_fb_en and opening USB control
 * channel3 switched to OTG; powerOff drops that count and closes the channel to device. Claims go
 * through the FingerPrint entry of FunctionPowerStatement, checked so obtain needs no claim here
 * and relinquish needs one. Settings forward model choice to modelOptions, which starts as
 * HandleHolders.fingerPrintHolder.
 */
package com.ralvivan;

import com.ralvivan.Options.OptionSetBuilder;
import com.ralvivan.ReaderContext.DeviceType;
import com.ralvivan.ReaderContext.ModuleFactory.FingerPrintApi;
import com.ralvivan.ReaderContext.ModuleFactory.FingerPrintApi.Model;
import com.ralvivan.ReaderContext.ModuleFactory.FingerPrintApi.FingerPrintSettings;
import com.ralvivan.ReaderContext.ModuleFactory.FingerPrintApi.FingerPrintSettings.FingerPrintPortSource;
import com.ralvivan.UsbControlSdm450.Channel;
import com.ralvivan.support.util.SerialPort;

import java.io.IOException;
import java.util.Set;

final class FingerPrintHandleSdm450 extends FingerPrintApi {
	
	OptionSetBuilder<Model> modelOptions = HandleHolders.fingerPrintHolder;
	/**
	 * Null until the first powerOn; holds the channel powerOff will close.
	 */
	private UsbControlSdm450 channel=null;

	@Override
	public SerialPort.PortConfig getSerialPort() {
		return null;
	}

	@Override
	public synchronized void powerOn() {
		// UhfHandleSdm450's BuildIn mode also counts on ldo_fb_en, so the two handles share this
		// pin through counts and each powerOn here must be matched by one powerOff.
		Pin.ldo_fb_en.increaseUseCount();
		// Each powerOn opens a new channel and overwrites channel, so only the most recent one
		// is closed by powerOff.
		channel = UsbControlSdm450.open(Channel.channel3);
		channel.switchToOtg();
	}

	@Override
	public synchronized void powerOff() {
		Pin.ldo_fb_en.decreaseUseCount();
		// channel is still null if powerOn was never called.
		if (null != channel)channel.closeToDevice();
	}

	@Override
	public synchronized Set<DeviceType> obtain() {
		// Checked before asking the shared entry, so a repeat obtain fails rather than returning
		// an empty set.
		Preconditions.checkState(!isObtainedHere(),
				"FingerPrint want to obtain but had obtained here");
		return FunctionPowerStatement.FingerPrint.obtain();
	}

	@Override
	public synchronized void relinquish() {
		Preconditions.checkState(isObtainedHere(),
				"FingerPrint want to relinquish but not obtained here");
		FunctionPowerStatement.FingerPrint.relinquish();
	}

	@Override
	public synchronized boolean isObtainedHere() {
		return FunctionPowerStatement.FingerPrint.isObtainedHere();
	}

	@Override
	public FingerPrintSettings getSettings() {
		return configuration;
	}
	FingerPrintSettings configuration = new FingerPrintSettings() {

		@Override
		public FingerPrintPortSource getPortSource() {
			return modelConfig;
		}
	};

	FingerPrintPortSource modelConfig = new FingerPrintPortSource() {

		@Override
		public boolean isSupported() {
			return modelOptions.isSupported();
		}

		@Override
		public Model get() {
			return modelOptions.get();
		}

		@Override
		public void set(Model model) throws IOException {
			modelOptions.set(model);
		}

		@Override
		public Set<Model> getSupported() {
			return modelOptions.getOptions();
		}

	};
}
