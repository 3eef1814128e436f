package com.ralvivan;

/**
 * A pin backed by one sysfs value file; its {@link SysfsPin} is {@link SystemCtlBase.Sysfs.SysfsPin}.
 */
public interface SysfsPinSource extends SystemCtlBase.Sysfs {

    /** The value file's full path. */
    String getPath();
}
