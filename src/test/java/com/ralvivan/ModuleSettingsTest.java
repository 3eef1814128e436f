/*
 * Runs on ST-T014 under a temporary device root and checks two things: the barcode model setting
 * and the Kelu power API. The model choice is stored as a file under that root. Kelu is checked
 * through the same xt_ldo_fb_en pin file that ModulePowerTest reads for this board's UHF module.
 */
package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralvivan.ReaderContext.Device;
import com.ralvivan.iot.customapi.kelu.Kelu;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleSettingsTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	@Before
	public void before() throws Exception {
		ModulePowerTest.deviceRoot(root.getRoot());
		ModulePowerTest.product("ST-T014", "");
	}

	@After
	public void after() {
		System.clearProperty(DeviceFiles.ROOT_PROPERTY);
		ReaderContextTest.forgetProduct();
	}

	@Test
	public void barcodeModelIsKeptUnderTheDeviceRootRefusesWhatIsNotOfferedAndResetsToItsDefault() throws Exception {
		Device.Settings.PortHolder model = ReaderContext.getInstance().getDeviceControl().getSettings().getPortHolder();
		// The default, St908NoSelected, is not among the supported models, yet get returns it
		// before anything is set, and reset returns to it.
		assertEquals(Device.Model.St908NoSelected, model.get());
		assertEquals(new HashSet<>(Arrays.asList(Device.Model.TriggedByPin, Device.Model.ZebraSE4750, Device.Model.HoneywellN6603)),
				model.getSupported());

		model.set(Device.Model.ZebraSE4750);
		assertEquals(Device.Model.ZebraSE4750, model.get());
		// Setting the model writes data/options/0 under the device root.
		assertTrue(new File(root.getRoot(), "data/options/0").exists());
		// set refuses the default because it is not offered, and the stored model stays
		// ZebraSE4750.
		assertThrows(IllegalArgumentException.class, () -> model.set(Device.Model.St908NoSelected));
		assertEquals(Device.Model.ZebraSE4750, model.get());

		model.reset();
		assertEquals(Device.Model.St908NoSelected, model.get());
	}

	@Test
	public void customerFrontPowersTheUhfModuleAndGivesItsPath() throws Exception {
		File ldo = new File(root.getRoot(), ModulePowerTest.GPIO + "xt_ldo_fb_en/value");
		// powerOn writes 1 to the xt_ldo_fb_en value file, and the serial path matches ST-T014's
		// UHF path.
		assertTrue(Kelu.getInstance().powerOn());
		assertEquals("1", new String(Files.readAllBytes(ldo.toPath())));
		assertEquals("/dev/ttyHS1", Kelu.getInstance().serialportPath());

		// powerOff writes 0 to the same file, and isPowered then reports false.
		Kelu.getInstance().powerOff();
		assertFalse(Kelu.getInstance().isPowered());
		assertEquals("0", new String(Files.readAllBytes(ldo.toPath())));
	}
}
