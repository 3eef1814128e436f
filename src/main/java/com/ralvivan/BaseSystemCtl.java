package com.ralvivan;

import java.util.Set;

/**
 * Base of the board controllers, the product implementation ReaderContext delegates to: the
 * modules colliding with a wanted one, the barcode scanner's control and the module factory.
 */
public abstract class BaseSystemCtl {

	public abstract Set<ReaderContext.DeviceType> getCollidingModules(ReaderContext.DeviceType type);

	public abstract ReaderContext.Device getBarcodeHandle();

	public abstract ReaderContext.ModuleFactory getModuleFactory();
}
