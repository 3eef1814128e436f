package com.ralvivan.iot.support.openapi;

import com.ralvivan.PropertyUtil;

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
		// Returns whatever PropertyUtil.get yields for the key, with no default or null handling
		// here.
		return PropertyUtil.get(key);
	}
}
