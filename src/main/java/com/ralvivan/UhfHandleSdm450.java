/*
 * Handles the UHF reader, whose serial path and power steps both follow the build mode read from
 * buildModeHolder at each call. DefaultAsBuildOut uses ttyHSL0_BB and counts on usb_dcdc_25a_en
 * and ldo_bb_en; BuildIn uses ttyHSL1_InnerUhf_FarIR, lowers uart_sel1_en, counts on ldo_fb_en and
 * usb_dcdc_25a_en and raises gpio_fb2. Claims go through the Uhf entry of FunctionPowerStatement,
 * and settings forward mode and port model to HandleHolders.
 */
package com.ralvivan;

import com.ralvivan.Options.OptionSetBuilder;
import com.ralvivan.ReaderContext.DeviceType;
import com.ralvivan.ReaderContext.ModuleFactory.UhfApi;
import com.ralvivan.ReaderContext.ModuleFactory.UhfApi.Mode;
import com.ralvivan.ReaderContext.ModuleFactory.UhfApi.Model;
import com.ralvivan.ReaderContext.ModuleFactory.UhfApi.UhfSettings;
import com.ralvivan.ReaderContext.ModuleFactory.UhfApi.UhfSettings.UhfModeSource;
import com.ralvivan.ReaderContext.ModuleFactory.UhfApi.UhfSettings.UhfPortSource;

import java.io.IOException;
import java.util.Set;

final class UhfHandleSdm450 extends UhfApi{

	private final static String TAG="HandleOfUhf";
	/**
	 * Starts as HandleHolders.uhfBuildModeHolder, the same holder buildModeSource reads and
	 * writes, so a mode set through settings changes the port and pins used here.
	 */
	OptionSetBuilder<Mode> buildModeHolder=HandleHolders.uhfBuildModeHolder;
	
	private boolean buildOutFlag;
		
	@Override
	public String getSerialPortPath() {
		String serialportName = null;
		
		// A mode outside the two cases throws here, while powerOn and powerOff do nothing for it.
		switch (buildModeHolder.get()) {
		case DefaultAsBuildOut:
			if(DebugLog.isEnabled()){DebugLog.verbose(TAG, "uhfHandle:serialportName:DefaultAsBuildOut");}
			serialportName = SerialPortPathSdm450.ttyHSL0_BB.getPath();
			break;
		case BuildIn:
			if(DebugLog.isEnabled()){DebugLog.verbose(TAG, "uhfHandle:serialportName:BuildIn");}
			serialportName = SerialPortPathSdm450.ttyHSL1_InnerUhf_FarIR.getPath();
			break;
		default:
			throw new IllegalStateException("Unknown uhf build mode ,update sdk please");
		}

		return serialportName;
	}
	
	@Override
	public synchronized void powerOn() {
		
		// powerOff reads the mode again, so it must not change between powerOn and powerOff.
		// Example: powerOn in BuildIn adds a count on ldo_fb_en; if the mode is then set to
		// DefaultAsBuildOut, powerOff drops a count on ldo_bb_en instead and ldo_fb_en keeps its
		// count.
		switch (buildModeHolder.get()) {
		case DefaultAsBuildOut:
			Pin.usb_dcdc_25a_en.increaseUseCount();
			// ldo_bb_en is also counted by LfHandleSdm450 for models B, B2 and C.
			Pin.ldo_bb_en.increaseUseCount();
			break;
		case BuildIn:
			// uart_sel1_en is lowered on BuildIn power-up and powerOff leaves it lowered.
			Pin.uart_sel1_en.powerOff();
			// FingerPrintHandleSdm450 counts on ldo_fb_en as well.
			Pin.ldo_fb_en.increaseUseCount();
			Pin.gpio_fb2.powerOn();
			
			Pin.usb_dcdc_25a_en.increaseUseCount();
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized void powerOff() {

		switch (buildModeHolder.get()) {
		case DefaultAsBuildOut:
			Pin.usb_dcdc_25a_en.decreaseUseCount();
			Pin.ldo_bb_en.decreaseUseCount();
			break;
		case BuildIn:
			Pin.ldo_fb_en.decreaseUseCount();
			Pin.gpio_fb2.powerOff();
			
			Pin.usb_dcdc_25a_en.decreaseUseCount();
			break;
		default:
			break;
		}
	}
	
	@Override
	public synchronized Set<DeviceType> obtain() {
		// A repeat obtain fails here rather than getting an empty set back.
		Preconditions.checkState(!isObtainedHere(), "uhfHandle want to obtain but had obtained here");
		Set<DeviceType> result = FunctionPowerStatement.Uhf.obtain();
		if(DebugLog.isEnabled()){DebugLog.debug(TAG, "uhfHandle:obtainOrCollision:",result);}
		
		return result;
	}
	
	@Override
	public synchronized void relinquish() {
		if(DebugLog.isEnabled()){DebugLog.debug(TAG, "uhfHandle:relinquish");}
		
		Preconditions.checkState(isObtainedHere(), "uhfHandle want to relinquish but not obtained here");
		FunctionPowerStatement.Uhf.relinquish();
		if(DebugLog.isEnabled()){DebugLog.debug(TAG, "uhfHandle:relinquish:isObtainedHere==true,relinquish");}
	}
	
	@Override
	public synchronized boolean isObtainedHere() {
		
		boolean isObtainedHere = FunctionPowerStatement.Uhf.isObtainedHere();
		if(DebugLog.isEnabled()){DebugLog.debug(TAG, "uhfHandle:isObtainedHere==",isObtainedHere);}
		return isObtainedHere;
	}
	
	private final UhfSettings configuration =new UhfSettings() {
		
		@Override
		public UhfModeSource getModeSource() {
			return buildModeSource;
		}
		
		@Override
		public UhfPortSource getPortSource() {
			return uhfPortSource;
		}
	};
	private final UhfModeSource buildModeSource=new UhfModeSource() {

		@Override
		public boolean isSupported() {
			return HandleHolders.uhfBuildModeHolder.isSupported();
		}

		@Override
		public Mode get() {
			return HandleHolders.uhfBuildModeHolder.get();
		}

		@Override
		public void set(Mode mode) throws IOException {
			HandleHolders.uhfBuildModeHolder.set(mode);
		}

		@Override
		public Set<Mode> getSupported() {
			return HandleHolders.uhfBuildModeHolder.getOptions();
		}
		
	};
	
	/**
	 * The port model chosen here is not read by getSerialPortPath or the power methods, which
	 * depend only on build mode.
	 */
	private final UhfPortSource uhfPortSource=new UhfPortSource() {

		@Override
		public boolean isSupported() {
			return HandleHolders.uhfPortHolder.isSupported();
		}

		@Override
		public Model get() {
			return HandleHolders.uhfPortHolder.get();
		}

		@Override
		public void set(Model model) throws IOException {
			HandleHolders.uhfPortHolder.set(model);
		}

		@Override
		public Set<Model> getSupported() {
			return HandleHolders.uhfPortHolder.getOptions();
		}
	};

	@Override
	public UhfSettings getSettings() {
		return configuration;
	}
}
