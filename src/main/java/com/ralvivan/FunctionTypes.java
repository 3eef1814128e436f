package com.ralvivan;

import com.ralvivan.DeviceApi.Device.BarcodeModel;
import com.ralvivan.DeviceApi.ModuleFactory.BarcodeExtraApi.BarcodeExtraOption;
import com.ralvivan.DeviceApi.ModuleFactory.FingerPrintApi.FingerPrintModel;
import com.ralvivan.DeviceApi.ModuleFactory.FingerPrintExtraApi.FingerPrintExtraOption;
import com.ralvivan.DeviceApi.ModuleFactory.LfApi.LfModel;
import com.ralvivan.DeviceApi.ModuleFactory.LfApi.LfOption;
import com.ralvivan.DeviceApi.ModuleFactory.UhfApi.UhfModel;
import com.ralvivan.DeviceApi.ModuleFactory.UhfApi.UhfOption;
import com.ralvivan.Options.OptionSetBuilder;

/**
 * Shared option sets for each function's model or option. Every handle that references a field
 * uses the same builder object, so a value set through one handle is seen by the others.
 */
final class FunctionTypes {
    static final OptionSetBuilder<BarcodeModel> barcodeModel;
    static final OptionSetBuilder<LfOption> barcodeOption;
    static final OptionSetBuilder<LfModel> lfModel;
    static final OptionSetBuilder<UhfOption> uhfOption;
    static final OptionSetBuilder<UhfModel> uhfModel;

    static final OptionSetBuilder<FingerPrintModel> fingerPrintModel;
    static final OptionSetBuilder<BarcodeExtraOption> barcodeExtra;
    static final OptionSetBuilder<FingerPrintExtraOption> fingerPrintExtra;

    static {
        // barcodeModel and barcodeOption pass STARTING (0) as the first argument, lfModel through
        // fingerPrintModel pass 2 to 5, and the extra sets pass null. Only barcodeModel passes a
        // non-null second argument.
        final Integer STARTING = 0;
        barcodeModel = OptionSetBuilder.build(STARTING, BarcodeModel.St908NoSelected,
                new BarcodeModel[]{BarcodeModel.TriggedByPin, BarcodeModel.ZebraSE4750, BarcodeModel.HoneywellN6603});
        barcodeOption = OptionSetBuilder.build(STARTING, null, new LfOption[]{LfOption.DefaultAsBuildIn});
        lfModel = OptionSetBuilder.build(2, null,
                new LfModel[]{LfModel.ModelA_134k6900, LfModel.ModelC_125k6930, LfModel.ModelB2_134k6830});
        uhfOption = OptionSetBuilder.build(3, null, new UhfOption[]{UhfOption.DefaultAsBuildOut, UhfOption.BuildIn});
        uhfModel = OptionSetBuilder.build(4, null,
                new UhfModel[]{UhfModel.RMU900Plus, UhfModel.Rlm300, UhfModel.HikRfm101, UhfModel.M500, UhfModel.M2600,
                UhfModel.NANO, UhfModel.Rlm600});
        fingerPrintModel = OptionSetBuilder.build(5, null,
                new FingerPrintModel[]{FingerPrintModel.ModelE_Zhiang_USB_A360, FingerPrintModel.ModelF_XinQiHang_USB});
        // Built from empty arrays, so these two sets offer no options.
        barcodeExtra = OptionSetBuilder.build(null, null, new BarcodeExtraOption[0]);
        fingerPrintExtra = OptionSetBuilder.build(null, null, new FingerPrintExtraOption[0]);
    }
}
