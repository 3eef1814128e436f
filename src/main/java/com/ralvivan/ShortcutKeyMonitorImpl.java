/*
 * Sends this monitor's key events from one Activity window to a listener instead of to the
 * window's own callback. reset stores the Activity, listener and handler, stopping any current
 * monitoring first. startMonitor then swaps the window callback for a dynamic proxy that routes
 * dispatchKeyEvent through onKey and forwards every other call unchanged. onKey posts down and up
 * events to the handler, and stopMonitor puts the saved callback back. monitoring is volatile so
 * onKey sees changes made from other threads.
 */
package com.ralvivan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;

import com.ralvivan.support.openapi.StKeyManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Shortcut key monitor: while monitoring, the key events of the Activity given to
 * {@link #reset} (its window's callback is wrapped) for this monitor's key go to the listener
 * on the callback handler, the main thread when that is null.
 */
public final class ShortcutKeyMonitorImpl extends StKeyManager.ShortcutKeyMonitor {

	private final StKeyManager.ShortcutKey shortcutKey;
	private Context context;
	private ShortcutKeyListener listener;
	private Handler handler;
	private Window window;
	private Window.Callback wrapped;
	private Window.Callback wrapper;
	private volatile boolean monitoring;

	private ShortcutKeyMonitorImpl(StKeyManager.ShortcutKey shortcutKey) {
		this.shortcutKey = shortcutKey;
	}

	public static StKeyManager.ShortcutKeyMonitor create(StKeyManager.ShortcutKey shortcutKey) {
		return new ShortcutKeyMonitorImpl(shortcutKey);
	}

	public static boolean isAvailable(StKeyManager.ShortcutKey shortcutKey) {
		return shortcutKey.isExists();
	}

	public static StKeyManager.ShortcutKey[] getAvailable() {
		List<StKeyManager.ShortcutKey> keys = new ArrayList<>();
		for (StKeyManager.ShortcutKey key : StKeyManager.ShortcutKey.values())
			if (isAvailable(key))
				keys.add(key);
		return keys.toArray(new StKeyManager.ShortcutKey[0]);
	}

	@Override
	public void reset(Context context, ShortcutKeyListener listener, Handler callbackHandler) {
		stopMonitor();
		this.context = context;
		this.listener = listener;
		// A null handler falls back to one on the main looper, so callbacks always have a thread
		// to run on.
		this.handler = callbackHandler != null ? callbackHandler : new Handler(Looper.getMainLooper());
	}

	@Override
	public boolean isMonitoring() {
		return monitoring;
	}

	@Override
	public boolean startMonitor() {
		if (monitoring)
			return true;
		// Returns false and wraps nothing unless reset has supplied an Activity that has a window,
		// and a listener.
		if (!(context instanceof Activity) || listener == null || ((Activity) context).getWindow() == null)
			return false;
		window = ((Activity) context).getWindow();
		wrapped = window.getCallback();
		// The proxy forwards to this captured callback, the one installed when monitoring started.
		final Window.Callback next = wrapped;
		wrapper = (Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
				new Class<?>[] { Window.Callback.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// Returning true consumes the event, so the original callback never sees
						// this monitor's key.
						if (method.getName().equals("dispatchKeyEvent") && onKey((KeyEvent) args[0]))
							return true;
						try {
							return method.invoke(next, args);
						} catch (InvocationTargetException e) {
							// Rethrows the original callback's own exception rather than the
							// reflection wrapper.
							throw e.getCause();
						}
					}
				});
		window.setCallback(wrapper);
		monitoring = true;
		return true;
	}

	@Override
	public void stopMonitor() {
		if (!monitoring)
			return;
		monitoring = false;
		// Unwrap unless someone wrapped the callback after us; then our wrapper just passes on.
		if (window.getCallback() == wrapper)
			window.setCallback(wrapped);
	}

	/** Takes the event when monitoring and it is this monitor's key. */
	private boolean onKey(final KeyEvent event) {
		Integer keycode = shortcutKey.getKeycode();
		if (!monitoring || keycode == null || event.getKeyCode() != keycode)
			return false;
		// Captured now so that a reset before the posted task runs still delivers to the listener
		// that was current at the key press.
		final ShortcutKeyListener target = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Events with any other action are consumed but reach neither listener method.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					target.onKeyDown(event.getKeyCode(), event.getRepeatCount(), new EventImpl());
				else if (event.getAction() == KeyEvent.ACTION_UP)
					target.onKeyUp(event.getKeyCode(), event.getRepeatCount(), new EventImpl());
			}
		});
		return true;
	}

	/** The key event behind a shortcut key callback. */
	public static class EventImpl extends StKeyManager.ShortcutKeyMonitor.ShortcutKeyEvent {
	}
}
