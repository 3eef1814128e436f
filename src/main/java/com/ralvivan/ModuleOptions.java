/*
 * Holds the static OptionSetBuilder instances that the module handles read and write for their
 * model and mode settings. Each one is a static final field, so every handle that refers to it
 * shares its state within the process. Each builder gets a first argument, a second argument that
 * is either a value of the option type or null, and the array of options it lists. The extra and
 * auxiliary builders list no options.
 */
package com.ralvivan;

import com.ralvivan.Options.OptionSetBuilder;

final class ModuleOptions {
    /**
     * BarcodeHandle reads this through its modelOptions field. St908NoSelected is passed on its
     * own and is not among the three listed models.
     */
    final static OptionSetBuilder<ReaderContext.Device.Model> barcodeModelOptions =
            OptionSetBuilder.build(0, ReaderContext.Device.Model.St908NoSelected,
                    new ReaderContext.Device.Model[]{
                            ReaderContext.Device.Model.TriggedByPin,
                            ReaderContext.Device.Model.ZebraSE4750,
                            ReaderContext.Device.Model.HoneywellN6603
                    });


    /**
     * Lists one mode, with null as the second argument.
     */
    final static OptionSetBuilder<ReaderContext.ModuleFactory.LfApi.Mode> lfModeOptions =
            OptionSetBuilder.build(0, null,
                    new ReaderContext.ModuleFactory.LfApi.Mode[]{
                            ReaderContext.ModuleFactory.LfApi.Mode.DefaultAsBuildIn
                    });
    /**
     * Lists three of the four models that LfHandle.setModel accepts.
     */
    final static OptionSetBuilder<ReaderContext.ModuleFactory.LfApi.Model> lfModelOptions =
            OptionSetBuilder.build(2, null,
                    new ReaderContext.ModuleFactory.LfApi.Model[]{
                            ReaderContext.ModuleFactory.LfApi.Model.ModelA_134k6900,
                            ReaderContext.ModuleFactory.LfApi.Model.ModelC_125k6930,
                            ReaderContext.ModuleFactory.LfApi.Model.ModelB2_134k6830
                    });


    /**
     * UhfHandle's mode source forwards every call here, and UhfHandle also keeps this builder in
     * its modeOptions field.
     */
    final static OptionSetBuilder<ReaderContext.ModuleFactory.UhfApi.Mode> uhfModeOptions =
            OptionSetBuilder.build(3, null,
                    new ReaderContext.ModuleFactory.UhfApi.Mode[]{
                            ReaderContext.ModuleFactory.UhfApi.Mode.DefaultAsBuildOut,
                            ReaderContext.ModuleFactory.UhfApi.Mode.BuildIn
                    });
    /**
     * UhfHandle's port source reads and writes the UHF model here. Seven models are listed.
     */
    final static OptionSetBuilder<ReaderContext.ModuleFactory.UhfApi.Model> uhfModelOptions =
            OptionSetBuilder.build(4, null,
                    new ReaderContext.ModuleFactory.UhfApi.Model[]{
                            ReaderContext.ModuleFactory.UhfApi.Model.RMU900Plus,
                            ReaderContext.ModuleFactory.UhfApi.Model.Rlm300,
                            ReaderContext.ModuleFactory.UhfApi.Model.HikRfm101,
                            ReaderContext.ModuleFactory.UhfApi.Model.M500,
                            ReaderContext.ModuleFactory.UhfApi.Model.M2600,
                            ReaderContext.ModuleFactory.UhfApi.Model.NANO,
                            ReaderContext.ModuleFactory.UhfApi.Model.Rlm600
                    });


    /**
     * FingerPrintHandle reads this builder. ModelC_FBI is both the second argument and one of the
     * four listed models.
     */
    final static OptionSetBuilder<ReaderContext.ModuleFactory.FingerPrintApi.Model> fingerprintOptions =
            OptionSetBuilder.build(5, ReaderContext.ModuleFactory.FingerPrintApi.Model.ModelC_FBI,
                    new ReaderContext.ModuleFactory.FingerPrintApi.Model[]{
                            ReaderContext.ModuleFactory.FingerPrintApi.Model.ModelB_Zhiang_USB_LD8800M,
                            ReaderContext.ModuleFactory.FingerPrintApi.Model.ModelC_FBI,
                            ReaderContext.ModuleFactory.FingerPrintApi.Model.ModelD_DiAnJie_TLK1NC02,
                            ReaderContext.ModuleFactory.FingerPrintApi.Model.ModelE_Zhiang_USB_A360
                    });


    /**
     * The option array is empty and both leading arguments are null.
     */
    final static OptionSetBuilder<ReaderContext.ModuleFactory.ExtraApi.Type> extraOptions =
            OptionSetBuilder.build(null, null,
                    new ReaderContext.ModuleFactory.ExtraApi.Type[]{
                    });


    /**
     * Also empty, with both leading arguments null.
     */
    final static OptionSetBuilder<ReaderContext.ModuleFactory.AuxiliaryApi.Type> auxiliaryOptions =
            OptionSetBuilder.build(
                    null,
                    null,
                    new ReaderContext.ModuleFactory.AuxiliaryApi.Type[]{});

}
