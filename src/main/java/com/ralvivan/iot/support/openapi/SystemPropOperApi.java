package com.ralvivan.iot.support.openapi;

import com.ralvivan.SystemProps;

/**
 * System-Prop(Properties)系统级配置操作
 */
public class SystemPropOperApi {
	/**
	 * 返回指定属性名的值
	 * @param key 属性名
	 * @return 属性值
	 */
	public static String getValueFromSysProp(String key){
		// Returns whatever SystemProps.get yields for the key, with no default or null handling
		// here.
		return SystemProps.get(key);
	}
}
