/*
 * Checks how ReaderContext picks a product model from Android system properties, what an unknown
 * board label leads to, and that the two ApiInfo classes agree on version and platform check.
 * Detection is cached in static fields. Each detection here first clears that cache with
 * forgetProduct and then overrides the properties, and the @After hook clears it once more so the
 * next test starts from nothing.
 */
package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralvivan.ReaderContext.ProductModel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReaderContextTest {

	/** Forgets the detected product, so the next call detects again. */
	static void forgetProduct() {
		// Both private statics are set to null by name through reflection, so renaming either
		// field in ReaderContext breaks this only when the test runs.
		ReflectionHelpers.setStaticField(ReaderContext.class, "instance", null);
		ReflectionHelpers.setStaticField(ReaderContext.class, "impl", null);
	}

	@After
	public void forget() {
		forgetProduct();
	}

	/**
	 * Each call starts from a cleared cache, so the four detections in one test cannot see each
	 * other's result.
	 */
	private static ProductModel detect(String label, String name, String vendorVersion) {
		forgetProduct();
		ShadowSystemProperties.override("pt.label", label);
		ShadowSystemProperties.override("ro.product.name", name);
		ShadowSystemProperties.override("ro.vendor.software.version", vendorVersion);
		return ReaderContext.getInstance().getProduct();
	}

	@Test
	public void labelNameAndOgRulesPickTheProduct() {
		// A padded, lower-case label still yields S917V16. The second case has an empty label and
		// matches on the product name alone. The last two cases differ only in the vendor
		// version's OG suffix, which selects the GMS model.
		assertEquals(ProductModel.S917V16, detect(" st-t014 ", "ST917", ""));
		assertEquals(ProductModel.ST308, detect("", "xst309y", ""));
		assertEquals(ProductModel.S917V18, detect("ST-T016", "", "V2.0"));
		assertEquals(ProductModel.S917V18_GMS, detect("ST-T016", "", "V2.0OG"));
	}

	@Test
	public void unknownDeviceFailsWithTheOldSdkMessage() {
		// With an unknown label, init reports false and the older ApiInfo reports the platform as
		// incompatible. getInstance then throws with the English old-SDK message instead of
		// returning null.
		ShadowSystemProperties.override("pt.label", "ST-T099");
		assertFalse(ReaderContext.init());
		assertFalse(com.ralvivan.support.openapi.ApiInfo.isPlatformCompatible());
		UnsupportedOperationException e = assertThrows(UnsupportedOperationException.class, ReaderContext::getInstance);
		assertEquals(ReaderContext.oldSdkMessageEn, e.getMessage());
	}

	@Test
	public void apiInfoGivesVersionAndPlatformCheck() {
		// ST-T010 is a known label, so the platform check and detection both succeed, and the two
		// ApiInfo classes in different packages must report the same version string.
		ShadowSystemProperties.override("pt.label", "ST-T010");
		assertTrue(com.ralvivan.iot.support.openapi.ApiInfo.isPlatformCompatible());
		assertEquals(ProductModel.S917V3, ReaderContext.getInstance().getProduct());
		assertEquals("1.2.3.106.release", com.ralvivan.iot.support.openapi.ApiInfo.getVersion().toString());
		assertEquals("1.2.3.106.release", com.ralvivan.support.openapi.ApiInfo.getVersion().toString());
	}
}
