/*
 * Points DeviceFiles at a temporary root whose pin folders and USB switch nodes are created up
 * front. The product is switched by overriding the label and version system properties. Pin values
 * are read back as files to see what power on and off wrote. deviceRoot and product are static so
 * the other reader tests set up boards the same way, and after() clears the root property and
 * cached product so neither leaks into them.
 */
package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralvivan.ReaderContext.DeviceType;
import com.ralvivan.ReaderContext.ModuleFactory;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * One product per board family with a controller: its UHF module (obtain, power on, path), a
 * colliding module's obtain, then power off and relinquish. Pin files are read under the device root.
 */
@RunWith(RobolectricTestRunner.class)
public class ModulePowerTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	/**
	 * Folder prefixes of the two pin families, relative to the device root.
	 */
	static final String GPIO = "sys/class/senter_gpio/", CTRL = "sys/class/senter_ctrl/";
	/**
	 * Two USB switch node folders: the boards table uses the first for ST-T014 and the second for
	 * ST-T016.
	 */
	static final String[] USB_DIRS = {"sys/devices/platform/soc/soc:usbhub_port_dev/portctrl/",
			"sys/devices/platform/soc/4a84000.i2c/i2c-1/1-002d/"};

	/** Prepares the device root: the pin folders and the USB switch nodes. */
	static void deviceRoot(File root) throws Exception {
		System.setProperty(DeviceFiles.ROOT_PROPERTY, root.getPath());
		// Only folders are made for pins; their value files appear when a pin is first written.
		for (String pin : new String[]{"xt_ldo_fb_en", "xt_uart_sel_en", "xt_lf_3v3_en"}) {
			new File(root, GPIO + pin).mkdirs();
		}
		for (String pin : new String[]{"LDO_FB_EN", "SWITCH_0.5A_EN3", "USB_DCDC_1.5A_EN", "USB_DCDC_2.5A_EN", "LDO_BB_EN"}) {
			new File(root, CTRL + pin).mkdirs();
		}
		for (String dir : USB_DIRS) {
			new File(root, dir).mkdirs();
			// USB nodes start at 0, so a read before any write finds a value.
			for (String node : new String[]{"host", "channel", "mode", "vbus_en", "dcdc_en"}) {
				Files.write(new File(root, dir + node).toPath(), "0".getBytes());
			}
		}
	}

	@Before
	public void before() throws Exception {
		deviceRoot(root.getRoot());
	}

	@After
	public void after() {
		System.clearProperty(DeviceFiles.ROOT_PROPERTY);
		ReaderContextTest.forgetProduct();
	}

	private String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(root.getRoot(), file).toPath())).trim();
	}

	static ModuleFactory product(String label, String version) {
		// The product is cached, so it must be forgotten before the new properties take effect.
		ReaderContextTest.forgetProduct();
		ShadowSystemProperties.override("pt.label", label);
		ShadowSystemProperties.override("ro.software.version", version);
		return ReaderContext.getInstance().getModuleFactory();
	}

	private static Set<DeviceType> obtainCollider(ModuleFactory f) {
		// On S917V18 the module that collides with UHF is the fingerprint reader; on other
		// products it is LF.
		return ReaderContext.getInstance().getProduct() == ReaderContext.ProductModel.S917V18 ? f.getFingerPrint().obtain() : f.getLf().obtain();
	}

	private static void relinquishCollider(ModuleFactory f) {
		if (ReaderContext.getInstance().getProduct() == ReaderContext.ProductModel.S917V18) {
			f.getFingerPrint().relinquish();
		} else {
			f.getLf().relinquish();
		}
	}

	@Test
	public void uhfOfEachBoardPowersItsPinsAndCollides() throws Exception {
		// Columns are the label, the expected serial path, and two pin files that must read 1
		// after powerOn. Only the last is checked for 0 after powerOff.
		String[][] boards = {
				// label, tty, pin file that powers the UHF module
				{"ST-T014", "/dev/ttyHS1", GPIO + "xt_ldo_fb_en/value", USB_DIRS[0] + "vbus_en"},
				{"ST-T016", "/dev/ttyXRM1", USB_DIRS[1] + "dcdc_en", USB_DIRS[1] + "vbus_en"},
				{"ST-T012", "/dev/ttyHSL0", CTRL + "SWITCH_0.5A_EN3/value", CTRL + "USB_DCDC_1.5A_EN/value"},
				{"ST-T010", "/dev/ttyHSL0", CTRL + "LDO_BB_EN/value", CTRL + "USB_DCDC_2.5A_EN/value"}};
		for (String[] board : boards) {
			ModuleFactory f = product(board[0], "");
			ReaderContext.ModuleFactory.UhfApi uhf = f.getUhf();
			assertEquals(board[0], Collections.emptySet(), uhf.obtain());
			uhf.powerOn();
			assertEquals(board[0], "1", read(board[2]));
			assertEquals(board[0], "1", read(board[3]));
			assertEquals(board[1], uhf.getSerialPortPath());
			// While UHF is held, the collider's obtain returns {Uhf}.
			assertEquals(board[0], Collections.singleton(DeviceType.Uhf), obtainCollider(f));

			uhf.powerOff();
			uhf.relinquish();
			assertEquals(board[0], "0", read(board[3]));
			// After relinquish, the collider obtains freely. It is then relinquished so the next
			// board starts with nothing held.
			assertEquals(board[0], Collections.emptySet(), obtainCollider(f));
			relinquishCollider(f);
		}
	}

	@Test
	public void gmsBoardServesTheUhfPortAsLfWithoutLocks() throws Exception {
		// Version V1.0OG on ST-T012: getLf returns an LF API on the UHF port.
		ReaderContext.ModuleFactory.LfApi uhfPort = product("ST-T012", "V1.0OG").getLf();
		// null rather than an empty set: this board uses no function locks.
		assertNull(uhfPort.obtain());
		// Setting the model powers the port, writing 1 to LDO_FB_EN.
		uhfPort.setModel(ReaderContext.ModuleFactory.LfApi.Model.ModelA_134k6900);
		assertEquals("1", read(CTRL + "LDO_FB_EN/value"));
		assertEquals("/dev/ttyHSL0", uhfPort.getSerialPortPath());
		uhfPort.powerOff();
		assertEquals("0", read(CTRL + "USB_DCDC_1.5A_EN/value"));
		// Nothing is held, so UHF reports no collisions.
		assertTrue(ReaderContext.getInstance().getCollidingModules(DeviceType.Uhf).isEmpty());
	}

	@Test
	public void boardsOfOneChipServeTheUhfOfItsOtherBoard() {
		// ST-T013 uses ST-T014's UHF path, and ST-T011 uses ST-T012's.
		assertEquals("/dev/ttyHS1", product("ST-T013", "").getUhf().getSerialPortPath());
		assertEquals("/dev/ttyHSL0", product("ST-T011", "").getUhf().getSerialPortPath());
	}

	@Test
	public void repeatedObtainOrUnheldRelinquishFailsAndUncontrolledProductsOfferNoModule() {
		ReaderContext.ModuleFactory.UhfApi uhf = product("ST-T014", "").getUhf();
		// Relinquishing before obtain and obtaining a second time both throw.
		assertThrows(IllegalStateException.class, uhf::relinquish);
		uhf.obtain();
		assertThrows(IllegalStateException.class, uhf::obtain);
		uhf.relinquish();

		ModuleFactory none = product("ST-T005", "");
		// A product with no controller offers neither a UHF module nor device control, and signals
		// this with IllegalAccessError.
		assertThrows(IllegalAccessError.class, none::getUhf);
		assertThrows(IllegalAccessError.class, ReaderContext.getInstance()::getDeviceControl);
	}
}
