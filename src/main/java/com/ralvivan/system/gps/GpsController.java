/*
 * Controls the GPS receiver through a LocationManager held by a single controller, which must be
 * created with initialize before getInstance returns it. Raw commands are wrapped in a Bundle and
 * sent as an extra command to the GPS provider. A GpsMessageFilter subclass can be installed to
 * handle messages going to and coming from the receiver. Only one filter can be set at a time:
 * setFilter and clearFilter must alternate, and each throws IllegalStateException when called out
 * of that order.
 */
package com.ralvivan.system.gps;

import android.location.GpsReceiverMsgCarer;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 
 * GPS管理器
 *
 */
public class GpsController {
	
	private static GpsController INSTANCE;
	
	/**
	 *初始化
	 * 
	 * @param locationManager
	 */
	public synchronized static void initialize(LocationManager locationManager) {
		if (locationManager == null)
			throw new IllegalArgumentException();
		// A second initialize throws instead of replacing the instance, so the first
		// LocationManager passed stays in use.
		if (INSTANCE != null)
			throw new IllegalStateException("has been initialized");
		INSTANCE = new GpsController(locationManager);
	}

	/**
	 *是否已经初始化
	 *
	 * @return
	 */
	public synchronized static Boolean isInitialized() {
		return INSTANCE != null;
	}

	/**
	 *获取实例对象
	 *
	 * @return
	 * @throws IllegalStateException
	 */
	public synchronized static GpsController getInstance()
			throws IllegalStateException {
		if (INSTANCE == null)
			throw new IllegalStateException("not initialized");
		return INSTANCE;
	}

	final private LocationManager locationManager;

	private GpsController(LocationManager locationManager) {
		if (locationManager == null)
			throw new IllegalArgumentException();
		this.locationManager = locationManager;
	}

	/**
	 * 发送seriers原始指令至gps模块
	 *
	 * @param data 指令数据
	 * @throws IOException
	 */
	synchronized public void sendRawData(byte[] data) throws IOException {
		Bundle bundle = new Bundle();
		// The bytes go under the key rawdata with the command _rawdata_ to the GPS provider.
		bundle.putByteArray("rawdata", data);
		locationManager.sendExtraCommand(
				/* provider */LocationManager.GPS_PROVIDER,
				/* command */"_rawdata_", bundle);
	}

	/**
	 * Static, so at most one filter exists for the whole class; locking on this reference keeps
	 * the check and the register or remove steps in setFilter and clearFilter together.
	 */
	final private static AtomicReference<GpsMessageFilter> filterRef = new AtomicReference<GpsMessageFilter>();

	synchronized public GpsMessageFilter getFilter() {
		synchronized (filterRef) {
			return filterRef.get();
		}
	}

	/**
	 * 设置Gps过滤器
	 * 
	 * @param value
	 * @return
	 */
	synchronized public Boolean setFilter(GpsMessageFilter value) {
		if (value == null)
			throw new IllegalArgumentException();
		synchronized (filterRef) {
			if (filterRef.get() != null)
				throw new IllegalStateException(
						" a filter already had been set,multi-filter is not supported");
			boolean added = locationManager.addGpsReceiverMsgCarer(value.getCarer());
			// The filter is recorded only if the platform accepted its carer, so a false result
			// leaves no filter set and setFilter can be called again.
			if (added)
				filterRef.set(value);
			return added;
		}
	}

	/**
	 * 清除Gps过滤器
	 */
	synchronized public void clearFilter() {
		synchronized (filterRef) {
			if (filterRef.get() == null)
				throw new IllegalStateException(
						" no filter has been set");
			locationManager.removeGpsReceiverMsgCarer(filterRef.get()
					.getCarer());
			filterRef.set(null);
		}
	}

	public static abstract class GpsMessageFilter {

		/**
		 * 处理要发送至GPS模块的数据
		 *
		 * @param gpsMessage
		 * @return
		 */
		abstract public byte[] handleMessageToReceiver(byte[] gpsMessage);

		/**
		 * 处理GPS模块返回的数据
		 *
		 * @param gpsMessage
		 * @return
		 */
		abstract public byte[] handleMessageFromReceiver(byte[] gpsMessage);

		/**
		 * Each filter has one fixed carer, so clearFilter removes the same object that setFilter
		 * registered; both callbacks return whatever the subclass methods return.
		 */
		private final GpsReceiverMsgCarer carer = new GpsReceiverMsgCarer() {

			@Override
			public byte[] handlePassThroughMessageToReceiver(byte[] gpsMessage) {
				return handleMessageToReceiver(gpsMessage);
			}

			@Override
			public byte[] handlePassThroughMessageFromReceiver(byte[] gpsMessage) {
				return handleMessageFromReceiver(gpsMessage);
			}
		};

		private GpsReceiverMsgCarer getCarer() {
			return carer;
		}

	}

}
