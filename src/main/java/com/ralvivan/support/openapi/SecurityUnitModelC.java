package com.ralvivan.support.openapi;

import android.hardware.securityunit.SecurityUnitManager;

/**
 * 安全单元(C型): the security chip that does the SM7 work of the UHF authenticated read and write.
 * sm7 runs only between init and uninit.
 */
public final class SecurityUnitModelC {

	private static final SecurityUnitModelC INSTANCE = new SecurityUnitModelC();

	private boolean inited = false;

	private SecurityUnitModelC() {
	}

	public static SecurityUnitModelC getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化安全单元
	 * 
	 * @return true:初始化成功, false:初始化失败
	 */
	public synchronized boolean init() {
		if (!inited)
			inited = SecurityUnitManager.getInstance().open();
		return inited;
	}

	public synchronized boolean isInited() {
		return inited;
	}

	/**
	 * 反初始化安全单元
	 */
	public synchronized void uninit() {
		if (inited)
			SecurityUnitManager.getInstance().close();
		inited = false;
	}

	/**
	 * SM7 in the security unit.
	 * 
	 * @param encrypt true:加密, false:解密
	 * @param key 16字节密钥
	 * @param data 8字节数据
	 * @return the 8 result bytes, or null when the unit is not inited or refuses the data
	 */
	public synchronized byte[] sm7(boolean encrypt, byte[] key, byte[] data) {
		if (!inited)
			return null;
		return SecurityUnitManager.getInstance().sm7(encrypt, key, data);
	}
}
