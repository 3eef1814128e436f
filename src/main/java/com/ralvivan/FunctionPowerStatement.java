/*
 * Tracks which reader functions are claimed and which claims block each other. Each constant pairs
 * a DeviceType with a PinCounter flag named after it and drawn from PinCounterSource.Data2; the
 * local count of that flag is the claim made here and must stay 0 or 1. All flag reads and changes
 * run under the single static lockGuard. obtain asks getCollisions, which reads this function's
 * row of CollisionTable.sdm450() and reports entries marked false whose flag holds any record;
 * only with none does it increase the flag, and relinquish decreases it.
 */
package com.ralvivan;

import com.ralvivan.ReaderContext.DeviceType;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

enum FunctionPowerStatement{
	Barcode(DeviceType.Barcode,"Barcode"),
	FingerPrint(DeviceType.FingerPrint, "FingerPrint"),
	Lf(DeviceType.Lf, "Lf"),
	Uhf(DeviceType.Uhf, "Uhf"),
	FarIr(DeviceType.FarIr, "FarIr"),
	HfB(DeviceType.HfB, "HfB"),
	InfraredThermometer(DeviceType.InfraredThermometer, "InfraredThermometer"),
	SamCard(DeviceType.SamCard, "SamCard"),
	Idcard(DeviceType.Idcard, "Idcard"),
	;
	
	private final static String TAG="FunctionStatement";
	/**
	 * obtain holds this lock while calling getCollisions, which locks it again and calls
	 * isObtainedHere and hasLockRecord that lock it too, so it must allow the same thread to lock
	 * it repeatedly.
	 */
	private final static LockGuard lockGuard=LockGuard.create("functionLocker");
	
	private final DeviceType device;
	private final PinCounter powerFlag;
	
	private FunctionPowerStatement(DeviceType device, String statementName){
		this.device=device;
		powerFlag=PinCounter.create(PinCounter.PinCounterSource.Data2, "FunctionPowerStatementFlag."+statementName);
	}
	
	/**
	 * A device type with no statement throws IllegalArgumentException.
	 */
	public static FunctionPowerStatement fromDevice(DeviceType device){
		switch (device) {
		case Barcode:
			return Barcode;
		case FarIr:
			return FarIr;
		case FingerPrint:
			return FingerPrint;
		case Lf:
			return Lf;
		case Uhf:
			return Uhf;
		case HfB:
			return HfB;
		case InfraredThermometer:
			return InfraredThermometer;
		case SamCard:
			return SamCard;
		case Idcard:
			return Idcard;
		default:
			throw new IllegalArgumentException();
		}
	}
	
	
	/**
	 * Device types without a statement make fromDevice throw IllegalArgumentException here.
	 */
	public static Set<FunctionPowerStatement>getCollisionsFor(DeviceType device){
		return getCollisions(fromDevice(device));
	}
	
	/**
	 * @return 	empty if the given statement is obtained here,
	 * 			otherwise the colliding statements that have a lock record
	 */
	public static Set<FunctionPowerStatement> getCollisions(FunctionPowerStatement function){
		if(function.isObtainedHere()){
			return Collections.unmodifiableSet(new HashSet<FunctionPowerStatement>());
		}
		Set<FunctionPowerStatement>collisions=new HashSet<>();
		try {
			lockGuard.lock();
			// The table must have a row for function, since HashMap.putAll throws
			// NullPointerException on null; the row is copied before use.
			Map<FunctionPowerStatement, Boolean> collisionTable=new HashMap<>();
			collisionTable.putAll(CollisionTable.sdm450().get(function));
			for(FunctionPowerStatement statement:collisionTable.keySet()){
				// Only entries valued false count, and only when that statement's flag has a
				// global count; true or null entries never collide. Example: if this row maps Lf
				// to false and Lf's global count is 1, Lf is returned; mapped to true, it is
				// skipped.
				if (collisionTable.get(statement)!=null&&!collisionTable.get(statement)&&statement.hasLockRecord()) {
					collisions.add(statement);
				}else {
					continue;
				}
			}
		}finally{
			lockGuard.unlock();
		}
		return Collections.unmodifiableSet(collisions);
	}
	
	/**
	 * @return 	empty if obtained or already obtained here,
	 * 			otherwise the devices of the colliding statements
	 */
	public Set<DeviceType> obtain(){
		try {
			lockGuard.lock();
			int count=powerFlag.getLocalCount();
			Preconditions.checkState(count==0|count==1, "count of "+device+" should in [0,1],but "+count);
			
			// An existing claim returns an empty set, the same as a new success, so callers read
			// empty as now held.
			if(count>0){
				if(DebugLog.isEnabled()){DebugLog.info(TAG, "obtain:",device.name()," is locked here");}
				return new HashSet<>();
			}else{
				Set<FunctionPowerStatement>collisions=getCollisions(this);
				if(collisions.size()>0){
					StringBuilder builder=new StringBuilder();
					for(FunctionPowerStatement collision:collisions){
						builder.append(" "+collision.name());
					}
					if(DebugLog.isEnabled()){DebugLog.info(TAG, "obtain:"+device.name()+" failed with collision :"+builder.toString());}
					HashSet<DeviceType>devices=new HashSet<>();
					for(FunctionPowerStatement collision :collisions){
						devices.add(collision.device);
					}
					return Collections.unmodifiableSet(devices);
					
				}else{
					if(DebugLog.isEnabled()){DebugLog.verbose(TAG, "obtain:",device.name()," is not locked here");}
					// Increased under the same lock as the collision check, so no other caller
					// locking lockGuard can change flags between check and claim.
					powerFlag.increase();
					if(DebugLog.isEnabled()){DebugLog.info(TAG, "obtain:"+device.name()+" relock success");}
				}
			}
			return new HashSet<>();
		} finally{
			lockGuard.unlock();
		}
	}
	
	public boolean isLockedByOthers(){
		try {
			lockGuard.lock();
			return powerFlag.getOthersCount()!=0;
		} finally{
			lockGuard.unlock();
		}
	}
	
	public boolean hasLockRecord(){
		try {
			lockGuard.lock();
			return powerFlag.getGlobalCount()!=0;
		} finally{
			lockGuard.unlock();
		}
	}

	
	/**
	 * is obtained by this handle
	 */
	public boolean isObtainedHere(){
		try {

			lockGuard.lock();
			int count=powerFlag.getLocalCount();
			Preconditions.checkState(count==0|count==1, "count of "+device+" should in [0,1],but "+count);
			return count!=0;
		} finally{
			lockGuard.unlock();
		}
	}
	
	/**
	 * With a local count of 0 this does nothing; the handles add their own check before calling.
	 */
	public void relinquish(){
		try {

			lockGuard.lock();
			int count=powerFlag.getLocalCount();
			Preconditions.checkState(count==0|count==1, "count of "+device+" should in [0,1],but "+count);
			if(count>0){
				powerFlag.decrease();
			}
		} finally {
			lockGuard.unlock();
		}
	}

	public DeviceType getDevice() {
		return device;
	}
	
}
