/*
 * Handles the LF reader on the ttyHSL0_BB serial path, where setModel both records the model and
 * powers it: models B, B2 and C raise stm8_enable and add a use count on ldo_bb_en, model A needs
 * no pin, and every model waits 100 ms. powerOff undoes the same steps for the last model set.
 * Claims go through the Lf entry of FunctionPowerStatement with state checks, and settings give
 * null port and mode sources.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.ReaderContext.DeviceType;
import com.ralvivan.ReaderContext.ModuleFactory.LfApi;
import com.ralvivan.ReaderContext.ModuleFactory.LfApi.LfSettings;
import com.ralvivan.ReaderContext.ModuleFactory.LfApi.LfSettings.LfModeSource;
import com.ralvivan.ReaderContext.ModuleFactory.LfApi.LfSettings.LfPortSource;
import com.ralvivan.ReaderContext.ModuleFactory.LfApi.Model;

import java.util.Set;

final class LfHandleSdm450 extends LfApi{
	private static final String TAG="HandleOfLf";
	@Override
	public String getSerialPortPath() {
		return SerialPortPathSdm450.ttyHSL0_BB.getPath();
	}
	
	
	/**
	 * Null until setModel runs; powerOff returns at once while it is null.
	 */
	private Model currentModel;
	
	@Override
	public synchronized void setModel(Model model) {
		
		// Stored before the switch, so a model the switch rejects stays recorded and a later
		// powerOff throws the same exception; a null model is stored and then makes the switch
		// throw NullPointerException.
		currentModel = model;
		
		switch (currentModel) {
		case ModelA_134k6900:
			//暂时不需要处理
			break;
		case ModelB_134k6830:
		case ModelB2_134k6830:
		case ModelC_125k6930:
			Pin.stm8_enable.powerOn();
			// UhfHandleSdm450's DefaultAsBuildOut mode also counts on ldo_bb_en, so each count
			// added here must be dropped by one powerOff.
			Pin.ldo_bb_en.increaseUseCount();
			break;
		default:
			throw new UnsupportedOperationException("The current SDK version is too old,please contact company for updating the SDK");
		}
		
		SystemClock.sleep(100);
	}


	@Override
	public synchronized void powerOff() {
		if (currentModel == null) return;
		
		//根据当前RF模块类型，执行power down操作
		switch (currentModel) {
		case ModelA_134k6900:
			//暂时不需要处理
			break;
		case ModelB_134k6830:
		case ModelB2_134k6830:
		case ModelC_125k6930:
			Pin.stm8_enable.powerOff();
			Pin.ldo_bb_en.decreaseUseCount();
			break;
		default:
			throw new UnsupportedOperationException("The current SDK version is too old,please contact company for updating the SDK");
		}
		
	}
	
	@Override
	public synchronized Set<DeviceType> obtain() {
		
		Preconditions.checkState(!isObtainedHere(), "lf want to obtain but had obtained here");
		Set<DeviceType> result = FunctionPowerStatement.Lf.obtain();
		if(DebugLog.isEnabled()){DebugLog.debug(TAG, "lfHandle:obtainOrCollision:",result);}
		
		return result;
	}

	@Override
	public synchronized  void relinquish() {
		Preconditions.checkState(isObtainedHere(), "lf want to relinquish but not obtained here");
		FunctionPowerStatement.Lf.relinquish();
		if(DebugLog.isEnabled()){DebugLog.debug(TAG, "lfHandle:relinquish:isObtainedHere==true,relinquish");}
	}

	@Override
	public synchronized boolean isObtainedHere() {

		boolean isObtainedHere = FunctionPowerStatement.Lf.isObtainedHere();
		if(DebugLog.isEnabled()){DebugLog.debug(TAG, "lfHandle:isObtainedHere==",isObtainedHere);}
		return isObtainedHere;
	}
	
	@Override
	public LfSettings getSettings() {
		return configuration;
	}
	LfSettings configuration=new LfSettings() {
		
		@Override
		public LfPortSource getPortSource() {
			return null;
		}
		
		@Override
		public LfModeSource getModeSource() {
			return null;
		}
	};
}
