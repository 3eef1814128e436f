/*
 * Reports the library's API version, either as the fixed legacy float or as a Version object whose
 * toString builds major.minor.patch.revision.suffix. Platform compatibility is answered by calling
 * ReaderContext.init.
 */
package com.ralvivan.iot.support.openapi;

import com.ralvivan.ReaderContext;

/**
 * API版本信息
 */
public final class ApiInfo {
    @Deprecated
    private static final float Ver = 2.70f;

    private ApiInfo() {

    }

    /**
     * 动态版本
     * <p>
     * 格式:major.minor.patch.revision.suffix
     *
     * @return 版本号
     */
    public static Version getVersion() {
        return new Version();
    }

    /**
     * Every field is static, so all Version instances report the same numbers; toString joins them
     * as 1.2.3.106.release.
     */
    public final static class Version {

        private static String suffix = "release";

        private static int major = 1;
        private static int minor = 2;
        private static int patch = 3;
        private static int revision = 106;

        private Version() {
        }

        @Override
        public String toString() {
            return major + "." + minor + "." + patch + "." + revision + "." + suffix;
        }

        public int getMajor() {
            return major;
        }

        public int getMinor() {
            return minor;
        }

        public int getPatch() {
            return patch;
        }

        public int getReversion() {
            return revision;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    /**
     * 判断当前平台是否兼容
     *
     * @return true:兼容
     */
    public static boolean isPlatformCompatible() {
        // ReaderContext.init runs on every call, not once, and mayBarcodeExits and mayUhfExits
        // each repeat it.
        return ReaderContext.init();
    }

    static boolean mayBarcodeExits() {
        // The result is exactly that of isPlatformCompatible, with no separate barcode check.
        if (!isPlatformCompatible()) return false;
        return true;
    }

    static boolean mayUhfExits() {
        if (!isPlatformCompatible()) return false;
        return true;
    }

    /**
     * @deprecated Use {@link #getVersion()} instead.
     */
    @Deprecated
    public static float getVer() {
        return Ver;
    }
}
