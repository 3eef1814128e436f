/*
 * Hands out shortcut-key monitors for hardware keys: getInstanceOfShortcutKeyMonitor checks that
 * the key is available, then asks ShortcutKeyMonitorImpl to build the monitor. A monitor's reset
 * takes the context, a ShortcutKeyListener and the Handler its callbacks run on, and startMonitor
 * and stopMonitor switch listening on and off. ShortcutKey maps each enum constant to a device key
 * code from KeyCodes.
 */
package com.ralvivan.support.openapi;

import android.content.Context;
import android.os.Handler;

import com.ralvivan.KeyCodes;
import com.ralvivan.ShortcutKeyMonitorImpl;

/**
 * 快捷键管理器
 */
public final class StKeyManager {
	private StKeyManager() {

	}

	/**
	 * 返回快捷键管理器实例。
	 *
	 * @param shortcutKey
	 *            快捷键
	 * @return 快捷键管理器实例
	 * @throws IllegalArgumentException
	 *             该快捷键不可用
	 */
	public static ShortcutKeyMonitor getInstanceOfShortcutKeyMonitor(ShortcutKey shortcutKey) {
		// Availability is checked first, so an unusable key fails here with
		// IllegalArgumentException instead of producing a monitor.
		if (!ShortcutKeyMonitor.isShortcutKeyAvailable(shortcutKey))
			throw new IllegalArgumentException("Current shortcut key (" + shortcutKey + ") is not available");

		return ShortcutKeyMonitorImpl.create(shortcutKey);
	}

	public static abstract class ShortcutKeyMonitor {

		/**
		 * 判断该快捷键是否可用
		 *
		 * @param shortcutKey
		 *            快捷键
		 * @return 是否可用
		 */
		public static boolean isShortcutKeyAvailable(ShortcutKey shortcutKey) {
			return ShortcutKeyMonitorImpl.isAvailable(shortcutKey);
		}

		/**
		 * 获取有效的快捷键数组
		 *
		 * @return 有效的快捷键数组
		 */
		public static ShortcutKey[] getAvailableShortcutKeys() {
			return ShortcutKeyMonitorImpl.getAvailable();
		}

		/**
		 * 快捷键监听器
		 *
		 */
		public static abstract class ShortcutKeyListener {
			/**
			 * 当按键按下回调
			 *
			 * @param keyCode
			 *            按键码
			 * @param repeatCount
			 *            重复次数
			 * @param event
			 *            按键事件
			 */
			public abstract void onKeyDown(int keyCode, int repeatCount, ShortcutKeyEvent event);

			/**
			 * 当按键弹起回调，默认不处理
			 * 
			 * @param keyCode
			 *            按键码
			 * @param repeatCount
			 *            重复次数
			 * @param event
			 *            按键事件
			 */
			public void onKeyUp(int keyCode, int repeatCount, ShortcutKeyEvent event) {
			}
		}

		public static abstract class ShortcutKeyEvent {

			protected ShortcutKeyEvent() {
				// The type check makes construction fail with IllegalAccessError unless the object
				// is a ShortcutKeyMonitorImpl.EventImpl, so callers can receive events but cannot
				// create their own.
				if (!(this instanceof ShortcutKeyMonitorImpl.EventImpl))
					throw new IllegalAccessError();
			}

		}

		/**
		 * 重置快捷键监听器
		 *
		 * @param context
		 *            上下文
		 * @param listener
		 *            快捷键监听器
		 * @param callbackHandler
		 *            回调所在的Handler
		 */
		public abstract void reset(Context context, ShortcutKeyListener listener, Handler callbackHandler);

		public abstract boolean isMonitoring();

		/**
		 * 开始快捷键监听。
		 *
		 * @return true:开始成功。false：开始失败
		 */
		public abstract boolean startMonitor();

		/**
		 * 结束监听
		 */
		public abstract void stopMonitor();

		// 只允许内部实现类实例化
		protected ShortcutKeyMonitor() {
			// Same guard as in ShortcutKeyEvent: any subclass other than ShortcutKeyMonitorImpl
			// throws at construction, so this public abstract class cannot be implemented
			// elsewhere.
			if (!(this instanceof ShortcutKeyMonitorImpl))
				throw new IllegalAccessError();
		}
	}

	/**
	 * 枚举快捷键，注意，有些快捷键可能在某些设备上无效
	 */
	public static enum ShortcutKey {
		Scan,
		Scan_Handle,
		Rfid,
		F1,
		F2;

		public boolean isExists() {
			// A key counts as present on the device when KeyCodes yields a non-null code for it.
			return getKeycode() != null;
		}

		public Integer getKeycode() {
			// All five constants have a case, so the default branch is reached only if a constant
			// is added without a mapping.
			switch (this) {
			case Scan:
				return KeyCodes.Scan.getCode();
			case F1:
				return KeyCodes.F1.getCode();
			case F2:
				return KeyCodes.F2.getCode();
			case Rfid:
				return KeyCodes.Rfid.getCode();
			case Scan_Handle:
				return KeyCodes.Scan_Handle.getCode();
			default:
				throw new IllegalStateException();
			}
		}
	}
}
