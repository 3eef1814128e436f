/*
 * Hands out at most one handle per USB channel in this process, tracked in the static handles map,
 * and backs each with the channel's claim. acquire registers a handle and opens it; the enable
 * methods then select the channel and write the mode, vbus, host and DC-DC nodes under the named
 * lock, and each of the three release methods writes Auto mode, removes the handle and gives up
 * the claim. After a release the handle is no longer in the map, so isOwned returns false and
 * every enable or release call on it throws.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * USB模块操作。<br/>
 * 因为涉及到多个USB口动作的联动。USB操作获取到的句柄将会有之间相互之间的限制。
 *
 */
public class UsbControlHandle {

	private static final  String logTag = "UsbControl";
	/**
	 * Synchronized map, but the check-then-act steps in acquire and the release methods also lock
	 * on it explicitly.
	 */
	private static final  Map<UsbChannel, UsbControlHandle> handles = Collections.synchronizedMap(new HashMap<UsbChannel, UsbControlHandle>());
	/**
	 * writeChannel picks the port that the following mode, vbus and host writes act on, so each
	 * such sequence runs under this lock.
	 */
	private static final LockGuard lock = LockGuard.named("UsbControlLocker");
	public enum UsbChannelId{
		channel0(UsbChannel.channel0), channel1(UsbChannel.channel1), channel2(UsbChannel.channel2), channel3(UsbChannel.channel3);
		private final UsbChannel channel;

		private UsbChannelId(UsbChannel channel)
		{
			this.channel = channel;
		}
	}

    private final UsbChannel channel;

    /**
     * Set only by open and never cleared, so after a release isOwned relies on the map, not this
     * flag.
     */
    private boolean acquired = false;
    private UsbControlHandle(UsbChannel channel) {
    	this.channel = channel;
    	// A channel this process already claims cannot get another handle.
    	Preconditions.checkArgument(channel.isEnabled() == false);
	}


    /**
     * Called only by acquire, after the handle is put in the map; returns whether the claim was
     * taken.
     */
    private boolean open(){
    	Preconditions.checkState(acquired == false);
    	Preconditions.checkState(this == handles.get(channel));
    	Preconditions.checkState(channel.isEnabled() == false);
		lock.lock();
		try{
			acquired = channel.tryAcquire();
		}finally {
			lock.unlock();
		}
    	return acquired;
    }



    /**
     * 判断此实例是否持有控制权。<br/>
     * 对于已经{@link #release()}过的实例，永远返回false<br/>
     * @return true表示已经获取控制权
     *	<br/>		false表示控制权已失去，或已经{@link #release()}{@link #releaseToDevice()}过
     */
    public boolean isOwned(){
    	// Throws rather than returning false for a handle whose open failed.
    	Preconditions.checkState(acquired);
    	boolean result = this == handles.get(channel);
		if(result)
			Preconditions.checkState(channel.isEnabled());
    	return result;
    }

    /**
     * 禁止主动关闭USB。
	 * @throws IllegalAccessException  总是抛出。
	 */
	public void close() throws IllegalAccessException {
		throw new IllegalAccessException("不必/禁止主动关断Usb");
    }
    /**
     * 切换到此通道，设置为manual模式(mode=1)，再打开此通道的vbus。<br>
     */
    public void enableVbus(){
		Preconditions.checkState(acquired);
		Preconditions.checkState(isOwned());
		Preconditions.checkState(channel.isEnabled());
		lock.lock();
		try {
			try {
				UsbChannel.writeChannel(channel);
				// Manual mode must be written first, because writeVbus reads the mode and throws
				// unless it is Manual.
				UsbPortMode.writeMode(UsbPortMode.Manual);
				UsbVbusState.writeVbus(UsbVbusState.On);
			} catch (IOException e) {
				// Failures become unchecked; the lock is still released, but the handle keeps its
				// claim.
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}finally {
			lock.unlock();
		}

	}

    /**
     * 将此模块所属的USB恢复成自动模式，并释放内部的占用计数。<br/>
     * 调用此函数后句柄将不再持有USB的控制权。<br/>
     *
     * @see #isOwned()
     */
    public void release(){
    	Preconditions.checkState(isOwned());
		Preconditions.checkState(acquired);
    	Preconditions.checkState(channel.isEnabled());
    	// The map entry is removed before the writes, and disable runs in finally, so even a
    	// failed write leaves the handle released.
    	synchronized (handles) {
        	Preconditions.checkState(this == handles.get(channel));
        	handles.remove(channel);
			lock.lock();
			try {
				try {
					UsbChannel.writeChannel(channel);
					UsbPortMode.writeMode(UsbPortMode.Auto);
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}finally {
				channel.disable();
				lock.unlock();
			}
		}
		
	}

	public void enableOtg() {
		Preconditions.checkState(acquired);
		Preconditions.checkState(isOwned());
		Preconditions.checkState(channel.isEnabled());
		lock.lock();
		try {
			try {
				UsbChannel.writeChannel(channel);
				UsbPortMode.writeMode(UsbPortMode.Manual);
				UsbHostMode.writeHostMode(UsbHostMode.Otg);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}finally {
			lock.unlock();
		}
	}

	public void releaseToDevice() {
		Preconditions.checkState(isOwned());
		Preconditions.checkState(acquired);
		Preconditions.checkState(channel.isEnabled());
		synchronized (handles) {
			Preconditions.checkState(this == handles.get(channel));
			handles.remove(channel);
			lock.lock();
			try {
				try {
					// Host mode returns to Device only when no other channel has vbus on; the
					// check leaves another channel selected, so this channel is selected again
					// afterwards.
					if (this.isAnotherChannelOn(channel) == false)
						UsbHostMode.writeHostMode(UsbHostMode.Device);
					UsbChannel.writeChannel(channel);
					UsbPortMode.writeMode(UsbPortMode.Auto);
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}

			}finally {
				channel.disable();
				lock.unlock();
			}
		}
	}

	public void enableVbusAndDcdc(){
		Preconditions.checkState(acquired);
		Preconditions.checkState(isOwned());
		Preconditions.checkState(channel.isEnabled());
		lock.lock();
		try {
			try {
				UsbChannel.writeChannel(channel);
				UsbPortMode.writeMode(UsbPortMode.Manual);
				UsbVbusState.writeVbus(UsbVbusState.On);
				UsbDcdcMode.writeState(UsbDcdcMode.On);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

		}finally {
			lock.unlock();
		}

	}

	public void releaseAndPowerOff(){
		Preconditions.checkState(isOwned());
		Preconditions.checkState(acquired);
		Preconditions.checkState(channel.isEnabled());
		synchronized (handles) {
			Preconditions.checkState(this == handles.get(channel));
			handles.remove(channel);
			lock.lock();
			try {
				try {
					if (this.isAnotherChannelOn(channel) == false)
						UsbHostMode.writeHostMode(UsbHostMode.Device);
					UsbChannel.writeChannel(channel);
					// vbus is switched off while the mode is still Manual, as writeVbus requires,
					// and Auto is written last.
					UsbVbusState.writeVbus(UsbVbusState.Off);
					UsbDcdcMode.writeState(UsbDcdcMode.Off);
					UsbPortMode.writeMode(UsbPortMode.Auto);

				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}

			}finally {
				channel.disable();
				lock.unlock();
			}
		}

	}





	/**
	 * Selects each other channel in turn and reads its vbus, stopping at the first On; releasing
	 * channel1, for example, checks channel0 and then channel2 before channel3.
	 */
	private boolean isAnotherChannelOn(final UsbChannel exceptChannel) throws IOException {
		for (final UsbChannel other : UsbChannel.values())
			if (other != exceptChannel) {
				UsbChannel.writeChannel(other);
				if (UsbVbusState.readVbus() == UsbVbusState.On)
					return true;
			}
		return false;
	}

    /**
     * 申请USB通道。
	 * <p>对于已经被占用或申请失败的USB信道，会返回null
     * @param id 需要占用的通道
     * @return 通道操作句柄.
     */
    public static synchronized UsbControlHandle acquire(UsbChannelId id) {
    	// Returns null when this process already has a handle for the channel or another holder
    	// has the claim.
    	Preconditions.checkArgument(id != null, "channel cannot be null");
    	final UsbChannel channel = id.channel;
    	synchronized (handles) {
    		if(handles.get(channel) != null){//已被占用
        		return null;
        	}else{
        		UsbControlHandle handle = new UsbControlHandle(channel);
        		// The handle goes into the map before open, whose precondition checks it, and is
        		// removed again if open fails.
        		handles.put(channel, handle);
        		if(handle.open()) {
					return handle;
				}else{
        			handles.remove(channel);
        			return null;
				}

        	}
		}
	}

	/**
	 * Writes the DC-DC node without selecting a channel or taking the lock.
	 */
	public static final void enableDcdc(){
		try {
			UsbDcdcMode.writeState(UsbDcdcMode.On);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static final void disableDcdc(){
		try {
			UsbDcdcMode.writeState(UsbDcdcMode.Off);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static final boolean isDcdcOn(){
		try {
			return UsbDcdcMode.On == UsbDcdcMode.readState();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
