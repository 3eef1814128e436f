/*
 * Detects the device's product model from system properties once and binds it to one static
 * board-control implementation, through which callers reach the barcode handle and hardware
 * modules. getInstance and init both detect the model under the ReaderContext class lock and build
 * the single instance. When no model is found, getInstance throws and init returns false. The
 * private constructor picks impl for the model, and getCollidingModules, getDeviceControl and
 * getModuleFactory all delegate to that impl. The nested abstract types set the contract of the
 * barcode handle and of each module, with Identified option enums naming their configurable values
 * by numeric id.
 */
package com.ralvivan;

import android.os.Build;
import android.text.TextUtils;

import com.ralvivan.support.util.SerialPort;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * The constructor is private, so callers obtain the one instance only through getInstance or init.
 */
public class ReaderContext {

    /**
     * Values detectProduct can report from property strings; the constructor and getPlacement
     * switch on these constants, not on the raw labels.
     */
    public enum ProductModel {
        ST308,
        ST907,
        ST917Os44WithSeiralportExpander,
        ST908Os44,
        ST917Os51WithSeiralportExpander,
        ST917Os51WithoutSeiralportExpander,
        ST927,
        ST908Os51,
        ST907V60,
        ST908V20,
        S917Os90,
        S917Os81Qingdao,
        S917Os81Qingdao_HaixinDevice,
        S917V3,
        S917V6Update,
        S917V9,
        S917V9_GMS,
        S917V12,
        S917V16,
        S917V16_GMS,
        S917V18,
        S917V18_GMS
    }

    /**
     * Only getPlacement returns these, and only for the few models it lists.
     */
    public enum Placement {
        External, BuiltIn
    }

    public static final String systemOperName = "SystemOper";

    /**
     * Assigned at most once, by getInstance or init, both under the ReaderContext class lock;
     * nothing here clears it, so the detected model holds for the life of the process.
     */
    private static ReaderContext instance;

    private ProductModel product;

    /**
     * Static, yet only the constructor assigns it; because the constructor runs at most once, impl
     * stays the implementation chosen for the instance's model.
     */
    private static BaseSystemCtl impl;

    /**
     * printOldSdkWarning logs this and the English message together; the English one is also the
     * text of the exception getInstance throws when detection fails.
     */
    public final static String oldSdkMessageZh = "当前sdk版本过旧，请联系公司更新SDK";
    public final static String oldSdkMessageEn = "The current SDK version is too old,please contact company for updating the SDK";

    /**
     * Builds the singleton lazily on first call. If detection finds no model, instance stays null,
     * so every later call reruns detection and throws again until a model is found.
     */
    public synchronized static ReaderContext getInstance() {
        if (instance == null) {
            ProductModel product = detectProduct();
            if (product == null) {
                throw new UnsupportedOperationException(oldSdkMessageEn);
            } else {
                instance = new ReaderContext(product);
            }
        }
        return instance;
    }

    /**
     * Non-throwing counterpart of getInstance: true when a context already exists or was just
     * built. It locks the same class object that the synchronized static getInstance uses, so the
     * two can never build two instances.
     */
    public static boolean init() {
        synchronized (ReaderContext.class) {
            if (instance == null) {
                ProductModel product = detectProduct();
                if (product != null) {
                    instance = new ReaderContext(product);
                    return true;
                }
            } else {
                    return true;
            }
        }
            // Reached only when instance was null and detection returned null; a later call
            // retries detection from the properties.
            return false;
    }

    /**
     * Once an instance exists it returns the stored model without rereading properties; otherwise
     * it reads them on every call. A non-empty pt.label takes priority; only when that label is
     * absent or empty does ro.product.name decide, and null comes back when neither matches.
     */
    private synchronized static ProductModel detectProduct() {
        ProductModel pt = null;
        if (instance != null) {
            pt = instance.getProduct();
        } else {
            String label_name = PropertyUtil.get("pt.label");
            // Trimmed and upper-cased with the English locale, so a label of " st-t012 " becomes
            // "ST-T012" and matches its branch below.
            String productName = TextUtils.isEmpty(label_name) ? "" : label_name.trim().toUpperCase(Locale.ENGLISH);
            if (TextUtils.isEmpty(productName)) {
                // ro.product.name is upper-cased but not trimmed, and is matched by substring, so
                // the first branch that matches wins: a name containing both "ST907" and "ST917"
                // maps to ST907.
                productName = PropertyUtil.get("ro.product.name");
                productName = TextUtils.isEmpty(productName) ? "" : productName.toUpperCase(Locale.ENGLISH);
                if (productName.contains("ST308")) {// ST308
                    pt = ProductModel.ST308;
                } else if (productName.contains("ST309")) {// ST309
                    // Names containing ST309 or ST317 reuse the ST308 model.
                    pt = ProductModel.ST308;
                } else if (productName.contains("ST317")) {// ST317
                    pt = ProductModel.ST308;
                } else if (productName.contains("ST907")) {// ST907
                    pt = ProductModel.ST907;
                } else if (productName.contains("ST917")) {// ST917
                    pt = ProductModel.ST917Os44WithSeiralportExpander;
                }
            } else {
                // The labels up to ST-T004 match by substring, and the later ones by exact
                // equality, so "ST-T005A" matches no branch and detection returns null.
                if (productName.contains("ST-T1")) {// ST-T1
                    pt = ProductModel.ST907;
                } else if (productName.contains("ST-3")) {// ST-3
                    pt = ProductModel.ST308;
                } else if (productName.contains("ST-T002")) {// ST-T002
                    // On any API level other than 22 (LOLLIPOP_MR1) this label leaves pt null, so
                    // getInstance throws and init returns false.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                        pt = ProductModel.ST917Os51WithSeiralportExpander;
                    }
                } else if (productName.contains("ST-T003")) {// ST-T003
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                        pt = ProductModel.ST908Os51;
                    }
                } else if (productName.contains("ST-T004")) {// ST-T004
                    // Unlike ST-T002 and ST-T003, this label maps without an API-level check.
                    pt = ProductModel.ST917Os51WithoutSeiralportExpander;
                } else if (productName.equals("ST-T005")) {// ST-T005
                	pt = ProductModel.ST927;
                } else if (productName.equals("ST-T006")) {// ST-T006
                    pt = ProductModel.ST907V60;
                } else if (productName.equals("ST-T007")) {// ST-T007
                    pt = ProductModel.ST908V20;
                } else if (productName.equals("ST-T008")) {// ST-T008
                    pt = ProductModel.S917Os81Qingdao;
                } else if (productName.equals("ST-T009")) {// ST-T009
                    pt = ProductModel.S917Os81Qingdao_HaixinDevice;
                } else if (productName.equals("ST-T010")) {// ST-T010
                    pt = ProductModel.S917V3;
                } else if (productName.equals("ST-T011")) {// ST-T011
                    pt = ProductModel.S917V6Update;
                } else if (productName.equals("ST-T012")) {// ST-T012
                    pt = ProductModel.S917V9;
                    // The GMS variant is picked only when the version property is non-empty and
                    // ends in "OG"; otherwise S917V9 stands.
                    String version_name = PropertyUtil.get("ro.software.version");
                    if (!TextUtils.isEmpty(version_name) && version_name.endsWith("OG")) {
                        pt = ProductModel.S917V9_GMS;
                    }
                } else if (productName.equals("ST-T013")) {// ST-T013
                    pt = ProductModel.S917V12;
                }else if (productName.equals("ST-T014")) {// ST-T014
                    pt = ProductModel.S917V16;
                }else if (productName.equals("ST-T016")) {// ST-T016
                    pt = ProductModel.S917V18;
                    // ST-T016 reads ro.vendor.software.version, while ST-T012 reads
                    // ro.software.version; both apply the same "OG" suffix rule.
                    String version_name = PropertyUtil.get("ro.vendor.software.version");
                    if (!TextUtils.isEmpty(version_name) && version_name.endsWith("OG")) {
                        pt = ProductModel.S917V18_GMS;
                    }
                }
            }
        }
        return pt;
    }

    private ReaderContext(ProductModel pm) {
        // Both callers construct only after a null check on the detected model, so this enforces
        // that the switch below always receives a model.
        Preconditions.checkState(pm != null);

        product = pm;
        switch (pm) {
        // Several products share one implementation; those with no board control here offer no module.
        case ST308:
        case ST907:
            impl = new NoModuleImpl();
            break;
        case ST917Os44WithSeiralportExpander:
        case ST917Os51WithSeiralportExpander:
            impl = new NoModuleImpl();
            break;
        case ST917Os51WithoutSeiralportExpander:
            impl = new NoModuleImpl();
            break;

        case ST908Os44:
        case ST908Os51:
            impl = new NoModuleImpl();
            break;
        case ST927:
            impl = new NoModuleImpl(); 
            break;
        case ST907V60:
            impl = new NoModuleImpl();
            break;
        case ST908V20:
            impl = new NoModuleImpl();
            break;       
        case S917Os90:
            impl = new NoModuleImpl();
            break;
        case S917Os81Qingdao:
            impl = new NoModuleImpl();
            break;
        case S917Os81Qingdao_HaixinDevice:
            impl = new NoModuleImpl();
            break;
        case S917V3:
            // From here on each model with its own board control gets its own implementation
            // class; the GMS variants of V16 and V18 fall back to NoModuleImpl.
            impl = new SystemCtlSdm450Senter();
            break;
        case S917V6Update:
            impl = new SystemCtlSdm450Qingdao();
            break;
        case S917V9:
            impl = new SystemCtlSdm8953Qingdao();
            break;
        case S917V9_GMS:
            impl = new SystemCtlMsm8953QingdaoGms();
            break;
        case S917V12:
            impl = new SystemCtlSm6125Senter();
            break;
        case S917V16:
            impl = new SystemCtlSm6125Qingdao();
            break;
        case S917V16_GMS:
            impl = new NoModuleImpl();
            break;
        case S917V18:
            impl = new SystemCtlSm6225Qingdao();
            break;
        case S917V18_GMS:
            impl = new NoModuleImpl();
            break;
        // Each of the 22 ProductModel constants has a case above, so this is reached only if a
        // constant is added without a matching case.
        default:
            throw new AssertionError("Unknown product");
        }
    }

    /**
     * Products this SDK holds no board control for offer no module: every getter of their
     * factory throws IllegalAccessError, and no module collides.
     */
    private static final class NoModuleImpl extends BaseSystemCtl {
        @Override
        public Set<DeviceType> getCollidingModules(DeviceType dt) {
            return Collections.emptySet();
        }

        @Override
        public Device getBarcodeHandle() {
            // getDeviceControl returns this call's result, so on these products it throws instead
            // of returning a handle.
            throw new IllegalAccessError();
        }

        @Override
        public ModuleFactory getModuleFactory() {
            // Each call builds a new, distinct factory object, so factories from two calls are not
            // the same reference.
            return new ModuleFactory() {
            };
        }
    }

    /**
     * Delegates to the static impl. On NoModuleImpl products the answer is an empty set for any
     * dt.
     */
    public Set<DeviceType> getCollidingModules(DeviceType dt) {
        return impl.getCollidingModules(dt);
    }

    /**
     * Writes the Chinese message and then the English one under the tag "SDK".
     */
    public static void printOldSdkWarning() {
        DebugLog.info("SDK", oldSdkMessageZh);
        DebugLog.info("SDK", oldSdkMessageEn);
    }

    private static boolean isVendorBrand() {
        String brandProductName = PropertyUtil.get("ro.product.brand");
        brandProductName = brandProductName.trim().toUpperCase(Locale.ENGLISH);
        if (brandProductName.contains("Examplecorp".toUpperCase(Locale.ENGLISH))) {
            return true;
        }
        return false;
    }

    /**
     * IllegalAccessError extends Error, not Exception, so a catch (Exception) around this call
     * does not stop it on NoModuleImpl products.
     */
    public Device getDeviceControl() {
        return impl.getBarcodeHandle();
    }

    /**
     * Common contract of every hardware module: obtain (the colliding device types: empty once
     * obtained, null from a handle that takes no lock), relinquish, and whether it is obtained here.
     */
    private abstract static class BaseModule {
        public abstract void relinquish();

        public abstract Set<DeviceType> obtain();

        public abstract boolean isObtainedHere();
    }

    /**
     * Contract of the handle that getDeviceControl returns: power and trigger control,
     * obtain/relinquish locking and isObtainedHere in the same form as BaseModule without
     * extending it, plus the baud rate and serial port path of its link.
     */
    public static abstract class Device {

        /**
         * The id, not the ordinal, identifies a model. Ids run 0 to 17 plus 65534 for
         * St908NoSelected, so reordering or inserting constants leaves existing ids intact as long
         * as each stays distinct.
         */
        public static enum Model implements ConfigBase.Option.Identified {
            @Deprecated
            DefaultTriggedByPinXorU(0),
            TriggedByPin(1),
            @Deprecated
            CilicoCz100(2), // Deprecated
            MotorolaSE655(3),
            MotorolaSE955(4),
            ZebraSE4710(5),
            HoneywellN3680(6),
            HoneywellN4313(7),
            NewLandEm3070(8),
            NewLandEm3096(9),
            MindeouE966(10),
            ZebraEm1350(11),
            HoneywellN6603(12),
            ZebraSE4750(13),
            NewLandEm3096_115200(14),
            ZebraSE2100(15),
            SC2D03V4(16),

            XHZC(17),

            St908NoSelected(65534),
            ;

            private final int id;

            private Model(int v) {
                id = v;
            }

            @Override
            public int getId() {
                return id;
            }

            /**
             * Maps id to constant. The static block fills it when the enum class initializes and
             * rejects a repeated id with AssertionError. That aborts class initialization: the
             * first use of Model throws ExceptionInInitializerError, and later uses throw
             * NoClassDefFoundError. The same check guards every Identified enum in this file.
             */
            private static final HashMap<Integer, Model> BY_ID = new HashMap<>();

            static {
                for (Model option : Model.values()) {
                    if (BY_ID.get(option.getId()) != null) {
                        throw new AssertionError("ID相同的配置被引入");
                    }
                    BY_ID.put(option.getId(), option);
                }
            }
        }

        /**
         * Ids 0 and 1; 0 is the built-in default.
         */
        public static enum Mode implements ConfigBase.Option.Identified {

            DefaultAsBuildIn(0),
            BuildOut(1);

            private final int id;

            private Mode(int v) {
                id = v;
            }

            @Override
            public int getId() {
                return id;
            }

            private static final HashMap<Integer, Mode> BY_ID = new HashMap<>();

            static {
                for (Mode option : Mode.values()) {
                    if (BY_ID.get(option.getId()) != null) {
                        throw new AssertionError("ID相同的配置被引入");
                    }
                    BY_ID.put(option.getId(), option);
                }
            }
        }

        /**
         * set on each setting declares IOException, so a change can fail at the I/O level.
         * isSupported and getSupported report what the product allows.
         */
        public static abstract class Settings {

            /**
             * Holds the selected scanner Model. Unlike ValueHolder it also has reset and lists its
             * supported models.
             */
            public static abstract class PortHolder {

                public abstract Model get();

                public abstract void set(Model value) throws IOException;

                public abstract boolean isSupported();

                public abstract void reset();

                public abstract Set<Model> getSupported();

            }

            /**
             * Holds the Mode choice between built-in and external.
             */
            public static abstract class ValueHolder {

                public abstract Mode get();

                public abstract void set(Mode value) throws IOException;

                public abstract boolean isSupported();

                public abstract Set<Mode> getSupported();

            }

            public abstract PortHolder getPortHolder();

            public abstract ValueHolder getValueHolder();
        }

        public abstract Settings getSettings();

        public abstract void powerOn();

        public abstract boolean isPowerOn();

        public abstract void powerOff();

        public abstract boolean isObtainedHere();

        public abstract void triggerOn();

        public abstract void triggerOff();

        /**
         * Protected, so only subclasses, such as a product's impl, can create a handle.
         */
        protected Device() {
            super();
        }

        public abstract void relinquish();

        public abstract int getBaudRate();

        public abstract String getSerialPortPath();

        public abstract Set<DeviceType> obtain();
    }

    /**
     * Base of each product's module set: every getter throws IllegalAccessError until a subclass
     * overrides it, so a product offers exactly the modules its factory overrides. Callers that
     * probe for a module must catch the Error, not Exception.
     */
    public static abstract class ModuleFactory {

        public LfApi getLf() {
            throw new IllegalAccessError();
        }

        public UhfApi getUhf() {
            throw new IllegalAccessError();
        }

        public BarcodeApi getBarcode() {
            throw new IllegalAccessError();
        }

        public FingerPrintApi getFingerPrint() {
            throw new IllegalAccessError();
        }

        public PrinterModule getPrinter() {
            throw new IllegalAccessError();
        }

        public FarIrApi getFarIr() {
            throw new IllegalAccessError();
        }

        public InfraredThermometerApi getInfrared() {
            throw new IllegalAccessError();
        }

        public IdcardModule getIdcard() {
            throw new IllegalAccessError();
        }

        public SecurityUnitModule getSecurityUnit() {
            throw new IllegalAccessError();
        }

        public SamCardModule getSamCard() {
            throw new IllegalAccessError();
        }

        public LaserRangingModule getLaserRanging() {
            throw new IllegalAccessError();
        }

        public HfBModule getHfB() {
            throw new IllegalAccessError();
        }

        public Rs485Module getRs485() {
            throw new IllegalAccessError();
        }

        public OtgApi getOtg() {
            throw new IllegalAccessError();
        }

        public DcdcApi getDcdc() {
            throw new IllegalAccessError();
        }

        public VbusApi getVbus() {
            throw new IllegalAccessError();
        }

        public SerialApi getSerial() {
            throw new IllegalAccessError();
        }

        public ExtraApi getExtra() {
            throw new IllegalAccessError();
        }

        public HandleApi getHandleApi() {
            throw new IllegalAccessError();
        }

        public static abstract class LfApi extends BaseModule {

            /**
             * Ids start at 1, so no LF model carries id 0.
             */
            public static enum Model implements ConfigBase.Option.Identified {

                ModelA_134k6900(1),
                ModelB_134k6830(2),
                ModelB2_134k6830(3),

                ModelC_125k6930(4),

                ModelD_134kSmcHrm20(5),

                ModelE_134k6900FDX(6),
                ;

                private final int id;

                private Model(int v) {
                    id = v;
                }

                @Override
                public int getId() {
                    return id;
                }

                private static final HashMap<Integer, Model> BY_ID = new HashMap<>();

                static {
                    for (Model option : Model.values()) {
                        if (BY_ID.get(option.getId()) != null) {
                            throw new AssertionError("ID相同的配置被引入");
                        }
                        BY_ID.put(option.getId(), option);
                    }
                }
            }

            /**
             * LfModeSource carries the Mode value and LfPortSource the module Model. Each exposes
             * its permitted values, an availability flag, and a setter that may throw IOException.
             */
            public static abstract class LfSettings {

                public static abstract class LfModeSource {
                    public abstract Mode get();

                    public abstract void set(Mode value) throws IOException;

                    public abstract boolean isSupported();

                    public abstract Set<Mode> getSupported();
                }

                public static abstract class LfPortSource {
                    public abstract Model get();

                    public abstract void set(Model value) throws IOException;

                    public abstract boolean isSupported();

                    public abstract Set<Model> getSupported();
                }

                public abstract LfModeSource getModeSource();

                public abstract LfPortSource getPortSource();
            }


            /**
             * Same ids and names as Device.Mode, but a separate type, so a Device.Mode value
             * cannot be passed to LfModeSource.set.
             */
            public static enum Mode implements ConfigBase.Option.Identified {


                DefaultAsBuildIn(0),
                BuildOut(1);

                private final int id;

                private Mode(int v) {
                    id = v;
                }

                @Override
                public int getId() {
                    return id;
                }

                private static final HashMap<Integer, Mode> BY_ID = new HashMap<>();

                static {
                    for (Mode option : Mode.values()) {
                        if (BY_ID.get(option.getId()) != null) {
                            throw new AssertionError("ID相同的配置被引入");
                        }
                        BY_ID.put(option.getId(), option);
                    }
                }
            }

            public LfApi() {
                super();
            }

            public abstract String getSerialPortPath();

            /**
             * Chooses the LF reader model directly, next to the LfPortSource path that getSettings
             * exposes.
             */
            public abstract void setModel(Model model);

            public abstract void powerOff();

            public abstract LfSettings getSettings();
        }

        public static abstract class UhfApi extends BaseModule {

            /**
             * Here id 0 is the external default, the reverse of the LF and Device Mode enums,
             * where id 0 is built-in.
             */
            public static enum Mode implements ConfigBase.Option.Identified {

                DefaultAsBuildOut(0),
                BuildIn(1),
                ;

                private final int id;

                private Mode(int v) {
                    id = v;
                }

                @Override
                public int getId() {
                    return id;
                }

                private static final HashMap<Integer, Mode> BY_ID = new HashMap<>();

                static {
                    for (Mode option : Mode.values()) {
                        if (BY_ID.get(option.getId()) != null) {
                            // Same duplicate-id check as the other option enums, but the
                            // AssertionError carries no message.
                            throw new AssertionError();
                        }
                        BY_ID.put(option.getId(), option);
                    }
                }
            }

            /**
             * Ids run 0 to 9 with 7 unused; id 0 stands for an unknown model.
             */
            public static enum Model implements ConfigBase.Option.Identified {
                DefaultAsUnknown(0),
                RMU900Plus(1),
                Rlm300(2),
                HikRfm101(3),
                M500(4),
                M2600(5),
                St001(6),
                NANO(8),
                Rlm600(9),
                ;

                private final int id;

                private Model(int v) {
                    id = v;
                }

                @Override
                public int getId() {
                    return id;
                }

                private static final HashMap<Integer, Model> BY_ID = new HashMap<>();

                static {
                    for (Model option : Model.values()) {
                        if (BY_ID.get(option.getId()) != null) {
                            throw new AssertionError();
                        }
                        BY_ID.put(option.getId(), option);
                    }
                }
            }

            public static abstract class UhfSettings {

                /**
                 * Holds the Mode (external or built-in) with its allowed values, an availability
                 * flag and a setter that may throw IOException.
                 */
                public static abstract class UhfModeSource {
                    public abstract Mode get();

                    public abstract void set(Mode value) throws IOException;

                    public abstract boolean isSupported();

                    public abstract Set<Mode> getSupported();
                }

                /**
                 * Holds the UHF Model in the same form as UhfModeSource.
                 */
                public static abstract class UhfPortSource {
                    public abstract Model get();

                    public abstract void set(Model value) throws IOException;

                    public abstract boolean isSupported();

                    public abstract Set<Model> getSupported();
                }

                public abstract UhfPortSource getPortSource();

                public abstract UhfModeSource getModeSource();
            }

            public UhfApi() {
                super();
            }

            public abstract String getSerialPortPath();

            public abstract void powerOn();

            public abstract void powerOff();

            public abstract UhfSettings getSettings();
        }

        public static abstract class BarcodeApi extends BaseModule {

            /**
             * DefaultAsBuildOut takes id -1, so negative ids are valid in this enum and 0 is the
             * built-in default.
             */
            public static enum Option implements ConfigBase.Option.Identified {

                DefaultAsBuildIn(0),
                JacketAsFarIrWithRs485(1),
                DefaultAsBuildOut(-1),

                ;

                private final int id;

                private Option(int v) {
                    id = v;
                }

                @Override
                public int getId() {
                    return id;
                }

                private static final HashMap<Integer, Option> BY_ID = new HashMap<>();

                static {
                    for (Option option : Option.values()) {
                        if (BY_ID.get(option.getId()) != null) {
                            throw new AssertionError("ID相同的配置被引入");
                        }
                        BY_ID.put(option.getId(), option);
                    }
                }

            }

            public static abstract class BarcodeSettings {

                /**
                 * Unlike the LF, UHF and fingerprint port sources, this one offers no list of
                 * supported options, only the current value, a setter and a support flag.
                 */
                public static abstract class BarcodePortSource {
                    public abstract Option get();

                    public abstract void set(Option value) throws IOException;

                    public abstract boolean isSupported();
                }

                public abstract BarcodePortSource getPortSource();
            }

            public BarcodeApi() {
                super();
            }

            public abstract void powerOn();

            public abstract void powerOff();

            /**
             * Returns a port configuration rather than a path string, unlike LfApi and UhfApi.
             */
            public abstract SerialPort.PortConfig getSerialPort();

            public abstract BarcodeSettings getSettings();
        }

        public static abstract class FingerPrintApi extends BaseModule {

            public static enum Model implements ConfigBase.Option.Identified {
                /**
                 * Ids 0 to 4 in declaration order.
                 */
                ModelB_Zhiang_USB_LD8800M(0), ModelC_FBI(1), ModelD_DiAnJie_TLK1NC02(2), ModelE_Zhiang_USB_A360(3), ModelF_XinQiHang_USB(4)

                ;

                private final int id;

                private Model(int v) {
                    id = v;
                }

                @Override
                public int getId() {
                    return id;
                }

                private static final HashMap<Integer, Model> BY_ID = new HashMap<>();

                static {
                    for (Model option : Model.values()) {
                        if (BY_ID.get(option.getId()) != null) {
                            throw new AssertionError("ID相同的配置被引入");
                        }
                        BY_ID.put(option.getId(), option);
                    }
                }

            }

            public static abstract class FingerPrintSettings {
                public static abstract class FingerPrintPortSource {
                    public abstract Model get();

                    public abstract void set(Model value) throws IOException;

                    public abstract boolean isSupported();

                    public abstract Set<Model> getSupported();
                }

                public abstract FingerPrintPortSource getPortSource();
            }

            public FingerPrintApi() {
                super();
            }

            public abstract SerialPort.PortConfig getSerialPort();

            public abstract void powerOn();

            public abstract void powerOff();

            public abstract FingerPrintSettings getSettings();

        }

        public static abstract class FarIrApi extends BaseModule {
            /**
             * Id 0 means no far-IR port; id 1 shares its constant name with
             * BarcodeApi.Option.JacketAsFarIrWithRs485, but the two enums are separate types.
             */
            public static enum FarIrPort implements ConfigBase.Option.Identified {

                DefaultAsNon(0),
                JacketAsFarIrWithRs485(1),
                ;

                private final int id;

                private FarIrPort(int v) {
                    id = v;
                }

                @Override
                public int getId() {
                    return id;
                }

                private static final HashMap<Integer, FarIrPort> BY_ID = new HashMap<>();

                static {
                    for (FarIrPort option : FarIrPort.values()) {
                        if (BY_ID.get(option.getId()) != null) {
                            throw new AssertionError("ID相同的配置被引入");
                        }
                        BY_ID.put(option.getId(), option);
                    }
                }

            }

            public static abstract class FarIrSettings {

                /**
                 * Carries the FarIrPort choice; like the barcode source it lists no supported
                 * values.
                 */
                public static abstract class FarIrPortSource {
                    public abstract FarIrPort get();

                    public abstract void set(FarIrPort value) throws IOException;

                    public abstract boolean isSupported();
                }

                public abstract FarIrPortSource getPortSource();
            }

            public FarIrApi() {
                super();
            }

            public abstract void powerOn();

            public abstract SerialPort.PortConfig getSerialPort();

            public abstract void powerOff();

            public abstract FarIrSettings getSettings();
        }

        public static abstract class InfraredThermometerApi extends BaseModule {

            /**
             * A single constant with id 0, so the port choice has one value.
             */
            public static enum InfraredThermometerPort implements ConfigBase.Option.Identified {


                DefaultAsJacketAsInfraredThermometerInRs485Place(0),;

                private final int id;

                private InfraredThermometerPort(int v) {
                    id = v;
                }

                @Override
                public int getId() {
                    return id;
                }

                private static final HashMap<Integer, InfraredThermometerPort> BY_ID = new HashMap<>();

                static {
                    for (InfraredThermometerPort option : InfraredThermometerPort.values()) {
                        if (BY_ID.get(option.getId()) != null) {
                            throw new AssertionError("ID相同的配置被引入");
                        }
                        BY_ID.put(option.getId(), option);
                    }
                }

            }

            public static abstract class InfraredThermometerSettings {

                /**
                 * Carries the port choice with a setter that may throw IOException and a support
                 * flag, without a supported-value list.
                 */
                public static abstract class InfraredThermometerPortSource {
                    public abstract InfraredThermometerPort get();

                    public abstract void set(InfraredThermometerPort value) throws IOException;

                    public abstract boolean isSupported();
                }

                public abstract InfraredThermometerPortSource getPortSource();
            }

            public InfraredThermometerApi() {
                super();
            }

            public abstract void powerOn();

            public abstract String getSerialPortPath();

            public abstract void powerOff();

            public abstract InfraredThermometerSettings getSettings();

        }

        /**
         * The printer, RS-485, HfB, laser ranging, ID card, security unit and SAM card modules
         * share this shape: power control plus the serial PortConfig to open, with locking
         * inherited from BaseModule.
         */
        public static abstract class PrinterModule extends BaseModule {
            public PrinterModule() {
                super();
            }

            public abstract void powerOn();

            public abstract void powerOff();


            public abstract SerialPort.PortConfig getSerialPort();
        }

        public static abstract class Rs485Module extends BaseModule {
            public Rs485Module() {
                super();
            }

            public abstract void powerOn();

            public abstract void powerOff();


            public abstract SerialPort.PortConfig getSerialPort();
        }

        public static abstract class HfBModule extends BaseModule {
            public HfBModule() {
                super();
            }

            public abstract void powerOn();

            public abstract void powerOff();


            public abstract SerialPort.PortConfig getSerialPort();
        }

        public static abstract class LaserRangingModule extends BaseModule {
            public LaserRangingModule() {
                super();
            }

            public abstract void powerOn();

            public abstract void powerOff();


            public abstract SerialPort.PortConfig getSerialPort();
        }

        public static abstract class IdcardModule extends BaseModule {
            public IdcardModule() {
                super();
            }

            public abstract void powerOn();

            public abstract void powerOff();


            public abstract SerialPort.PortConfig getSerialPort();
        }

        public static abstract class SecurityUnitModule extends BaseModule {
            public SecurityUnitModule() {
                super();
            }

            public abstract void powerOn();

            public abstract void powerOff();


            public abstract SerialPort.PortConfig getSerialPort();
        }

        public static abstract class SamCardModule extends BaseModule {
            public SamCardModule() {
                super();
            }

            public abstract void powerOn();

            public abstract void powerOff();


            public abstract SerialPort.PortConfig getSerialPort();
        }

        /**
         * Modules of some boards only: the USB OTG, DC-DC and VBUS switches, a serial module, the
         * handle and the extra module, and the auxiliary module whose option type the option sets
         * name. This SDK holds no operation of theirs.
         */
        public static abstract class OtgApi {
        }

        public static abstract class DcdcApi {
        }

        public static abstract class VbusApi {
        }

        public static abstract class SerialApi {
        }

        public static abstract class HandleApi {
        }

        public static abstract class ExtraApi {
            /**
             * Declares no constants, so getId, which would return the ordinal, is never called and
             * the enum offers no option.
             */
            public static enum Type implements ConfigBase.Option.Identified {
                ;

                @Override
                public int getId() {
                    return ordinal();
                }
            }
        }

        public static abstract class AuxiliaryApi {
            /**
             * Declares no constants, like ExtraApi.Type, so it names no usable option.
             */
            public static enum Type implements ConfigBase.Option.Identified {
                ;

                @Override
                public int getId() {
                    return ordinal();
                }
            }
        }
    }

    /**
     * Answers only for the six models listed; it reads the product recorded at construction.
     */
    public Placement getPlacement() {
        switch (getProduct()) {
        case ST907:
        case ST917Os44WithSeiralportExpander:
        case ST917Os51WithSeiralportExpander:
        case ST917Os51WithoutSeiralportExpander:
        case ST908Os44:
            return Placement.External;
        case ST308:
            return Placement.BuiltIn;
        case ST908Os51:
            // This model throws IllegalAccessError, an Error rather than an Exception, instead of
            // returning a placement.
            throw new IllegalAccessError("本产品未集成此操作，也未测试过此操作");
        default:
            // Every other model, such as ST927 or any S917 variant, lands here and throws.
            throw new UnsupportedOperationException("this sdk is running in unknown product");
        }
    }

    /**
     * Final, so subclasses cannot change it; it returns whatever factory the static impl builds.
     */
    public final ModuleFactory getModuleFactory() {
        return impl.getModuleFactory();
    }

    /**
     * Module kinds a product can offer; getCollidingModules answers with a set of these.
     */
    public static enum DeviceType {
        Barcode, FingerPrint, Lf, Uhf, FarIr, LaserIrMeter, Printer, Rs485, InfraredThermometer, HfB, LaserRanging, SamCard, SecurityUnit, Idcard,
        ;
    }

    public ProductModel getProduct() {
        return product;
    }

    public static enum DialState{
        /**
         * Numeric codes run in reverse of declaration: NoDial is 3, Dialing 2, DialSuc 1.
         */
        NoDial(3),
        Dialing(2),
        DialSuc(1);

        private final int value;
         private DialState(int value){
             this.value = value;
         }

        /**
         * Maps by literal rather than by the value field, so the two must change together.
         * fromValue(2) gives Dialing, and any code outside 1 to 3, such as 0, gives null. It is
         * package-private, so only this package decodes codes.
         */
        static DialState fromValue(int v) {
            switch (v) {
                case 1:
                    return DialSuc;
                case 2:
                    return Dialing;
                case 3:
                    return NoDial;
                default:
                    return null;
            }
        }

        /**
         * Returns the code that fromValue maps back, so fromValue(NoDial.getValue()) yields
         * NoDial.
         */
        public int getValue(){
            return value;
        }
    }
}
