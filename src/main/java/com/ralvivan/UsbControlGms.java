package com.ralvivan;

/**
 * Another name of {@link UsbControl4}: the same USB switch on the GMS build of that board.
 */
public final class UsbControlGms extends UsbControl4 {
}
