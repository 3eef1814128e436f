package com.ralvivan;

/**
 * Another name of {@link BaseSystemCtl}.
 */
public abstract class SystemCtlBase extends BaseSystemCtl {
}
