package com.ralvivan;

import com.ralvivan.Options.OptionSetBuilder;
import com.ralvivan.ReaderContext.ModuleFactory.FarIrApi.FarIrPort;
import com.ralvivan.ReaderContext.ModuleFactory.InfraredThermometerApi.InfraredThermometerPort;
import com.ralvivan.ReaderContext.ModuleFactory.UhfApi.Mode;

/**
 * The option sets of the SDM450 handles. Barcode, UHF model and fingerprint share the sets (and
 * slots) of ModuleOptions; the UHF build mode never reads null, since UhfHandleSdm450 switches on it.
 */
final class HandleHolders {
    static final OptionSetBuilder<ReaderContext.Device.Model> barcodePortHolder = ModuleOptions.barcodeModelOptions;
    static final OptionSetBuilder<Mode> uhfBuildModeHolder =
            OptionSetBuilder.build(3, Mode.DefaultAsBuildOut, new Mode[]{Mode.DefaultAsBuildOut, Mode.BuildIn});
    static final OptionSetBuilder<ReaderContext.ModuleFactory.UhfApi.Model> uhfPortHolder = ModuleOptions.uhfModelOptions;
    static final OptionSetBuilder<ReaderContext.ModuleFactory.FingerPrintApi.Model> fingerPrintHolder = ModuleOptions.fingerprintOptions;
    static final OptionSetBuilder<FarIrPort> farIrHolder =
            OptionSetBuilder.build(6, FarIrPort.DefaultAsNon, new FarIrPort[]{FarIrPort.DefaultAsNon, FarIrPort.JacketAsFarIrWithRs485});
    static final OptionSetBuilder<InfraredThermometerPort> infraredHolder = OptionSetBuilder.build(7,
            InfraredThermometerPort.DefaultAsJacketAsInfraredThermometerInRs485Place,
            new InfraredThermometerPort[]{InfraredThermometerPort.DefaultAsJacketAsInfraredThermometerInRs485Place});

    private HandleHolders() {
    }
}
