package com.ralvivan;

/**
 * Another name of {@link UsbControlSdm8953}: the same USB switch on the GMS build of that board.
 */
public final class UsbControlGms extends UsbControlSdm8953 {
}
