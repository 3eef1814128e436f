package com.ralvivan;

import com.ralvivan.OptionStore.OptionSetBuilder;

/**
 * These option sets are static, and handles hold references to them rather than copies. A set()
 * made through one handle is seen by every handle and caller that reads the same field.
 */
final class ModuleOptions {
    /**
     * The second argument, St908NoSelected, is not one of the three models offered in the array.
     */
    final static OptionSetBuilder<ProductSdk.Device.Model> barcodeModelOptions =
            OptionSetBuilder.create(0, ProductSdk.Device.Model.St908NoSelected,
                    new ProductSdk.Device.Model[]{
                            ProductSdk.Device.Model.TriggedByPin,
                            ProductSdk.Device.Model.ZebraSE4750,
                            ProductSdk.Device.Model.HoneywellN6603
                    });


    final static OptionSetBuilder<ProductSdk.ModuleFactory.LfApi.Mode> lfModeOptions =
            OptionSetBuilder.create(0, null,
                    new ProductSdk.ModuleFactory.LfApi.Mode[]{
                            ProductSdk.ModuleFactory.LfApi.Mode.DefaultAsBuildIn
                    });
    /**
     * Offers ModelB2_134k6830 but not ModelB_134k6830, although LfHandle accepts both for
     * switching pins.
     */
    final static OptionSetBuilder<ProductSdk.ModuleFactory.LfApi.Model> lfModelOptions =
            OptionSetBuilder.create(2, null,
                    new ProductSdk.ModuleFactory.LfApi.Model[]{
                            ProductSdk.ModuleFactory.LfApi.Model.ModelA_134k6900,
                            ProductSdk.ModuleFactory.LfApi.Model.ModelC_125k6930,
                            ProductSdk.ModuleFactory.LfApi.Model.ModelB2_134k6830
                    });


    /**
     * Two modes are offered, and uhfModeOptions is read by UhfHandle's mode config.
     */
    final static OptionSetBuilder<ProductSdk.ModuleFactory.UhfApi.Mode> uhfModeOptions =
            OptionSetBuilder.create(3, null,
                    new ProductSdk.ModuleFactory.UhfApi.Mode[]{
                            ProductSdk.ModuleFactory.UhfApi.Mode.DefaultAsBuildOut,
                            ProductSdk.ModuleFactory.UhfApi.Mode.BuildIn
                    });
    /**
     * UhfHandle reads and writes this set directly on every call. Nothing is cached per handle.
     */
    final static OptionSetBuilder<ProductSdk.ModuleFactory.UhfApi.Model> uhfModelOptions =
            OptionSetBuilder.create(4, null,
                    new ProductSdk.ModuleFactory.UhfApi.Model[]{
                            ProductSdk.ModuleFactory.UhfApi.Model.RMU900Plus,
                            ProductSdk.ModuleFactory.UhfApi.Model.Rlm300,
                            ProductSdk.ModuleFactory.UhfApi.Model.HikRfm101,
                            ProductSdk.ModuleFactory.UhfApi.Model.M500,
                            ProductSdk.ModuleFactory.UhfApi.Model.M2600,
                            ProductSdk.ModuleFactory.UhfApi.Model.NANO,
                            ProductSdk.ModuleFactory.UhfApi.Model.Rlm600
                    });


    /**
     * Here the second argument, ModelC_FBI, is also one of the four offered models.
     */
    final static OptionSetBuilder<ProductSdk.ModuleFactory.FingerPrintApi.Model> fingerprintOptions =
            OptionSetBuilder.create(5, ProductSdk.ModuleFactory.FingerPrintApi.Model.ModelC_FBI,
                    new ProductSdk.ModuleFactory.FingerPrintApi.Model[]{
                            ProductSdk.ModuleFactory.FingerPrintApi.Model.ModelB_Zhiang_USB_LD8800M,
                            ProductSdk.ModuleFactory.FingerPrintApi.Model.ModelC_FBI,
                            ProductSdk.ModuleFactory.FingerPrintApi.Model.ModelD_DiAnJie_TLK1NC02,
                            ProductSdk.ModuleFactory.FingerPrintApi.Model.ModelE_Zhiang_USB_A360
                    });


    /**
     * Both leading arguments are null and the array is empty, so this set offers no choices.
     */
    final static OptionSetBuilder<ProductSdk.ModuleFactory.ExtraApi.Type> binaryOptions =
            OptionSetBuilder.create(null, null,
                    new ProductSdk.ModuleFactory.ExtraApi.Type[]{
                    });


    /**
     * Also empty, with both leading arguments null. It holds AuxiliaryApi types despite its name.
     */
    final static OptionSetBuilder<ProductSdk.ModuleFactory.AuxiliaryApi.Type> fingerprintModeOptions =
            OptionSetBuilder.create(
                    null,
                    null,
                    new ProductSdk.ModuleFactory.AuxiliaryApi.Type[]{});

}
