/*
 * Holds the static option sets that device handles read and write for their model or mode. The
 * sets are built once in the class initializer, so every handle shares the same instances.
 */
package com.ralvivan;

import com.ralvivan.Options.OptionSetBuilder;
import com.ralvivan.ReaderContext.Device;
import com.ralvivan.ReaderContext.ModuleFactory.AuxiliaryApi;
import com.ralvivan.ReaderContext.ModuleFactory.ExtraApi;
import com.ralvivan.ReaderContext.ModuleFactory.FingerPrintApi;
import com.ralvivan.ReaderContext.ModuleFactory.LfApi;
import com.ralvivan.ReaderContext.ModuleFactory.UhfApi;

final class FunctionTypes {
    /**
     * Shared with BarcodeHandleSm6225 through its modelOptions field.
     */
    static final OptionSetBuilder<Device.Model> barcodeModel;
    static final OptionSetBuilder<LfApi.Mode> lfOption;
    static final OptionSetBuilder<LfApi.Model> lfModel;
    static final OptionSetBuilder<UhfApi.Mode> uhfOption;
    static final OptionSetBuilder<UhfApi.Model> uhfModel;

    /**
     * FingerPrintHandleSm6225 reads this set in powerOn, and its switch handles the two models
     * listed here.
     */
    static final OptionSetBuilder<FingerPrintApi.Model> fingerPrintModel;
    static final OptionSetBuilder<ExtraApi.Type> extraType;
    static final OptionSetBuilder<AuxiliaryApi.Type> auxiliaryType;

    static {
        // barcodeModel and lfOption pass 0 as the first argument, lfModel through fingerPrintModel
        // pass 2 to 5, and the extra sets pass null. Only barcodeModel passes a non-null second
        // argument.
        barcodeModel = OptionSetBuilder.build(0, Device.Model.St908NoSelected,
                new Device.Model[]{Device.Model.TriggedByPin, Device.Model.ZebraSE4750, Device.Model.HoneywellN6603});
        lfOption = OptionSetBuilder.build(0, null, new LfApi.Mode[]{LfApi.Mode.DefaultAsBuildIn});
        lfModel = OptionSetBuilder.build(2, null,
                new LfApi.Model[]{LfApi.Model.ModelA_134k6900, LfApi.Model.ModelC_125k6930, LfApi.Model.ModelB2_134k6830});
        uhfOption = OptionSetBuilder.build(3, null, new UhfApi.Mode[]{UhfApi.Mode.DefaultAsBuildOut, UhfApi.Mode.BuildIn});
        uhfModel = OptionSetBuilder.build(4, null,
                new UhfApi.Model[]{UhfApi.Model.RMU900Plus, UhfApi.Model.Rlm300, UhfApi.Model.HikRfm101, UhfApi.Model.M500, UhfApi.Model.M2600,
                UhfApi.Model.NANO, UhfApi.Model.Rlm600});
        fingerPrintModel = OptionSetBuilder.build(5, null,
                new FingerPrintApi.Model[]{FingerPrintApi.Model.ModelE_Zhiang_USB_A360, FingerPrintApi.Model.ModelF_XinQiHang_USB});
        // extraType and auxiliaryType are built from empty arrays, so no option values are
        // supplied to them.
        extraType = OptionSetBuilder.build(null, null, new ExtraApi.Type[0]);
        auxiliaryType = OptionSetBuilder.build(null, null, new AuxiliaryApi.Type[0]);
    }
}
