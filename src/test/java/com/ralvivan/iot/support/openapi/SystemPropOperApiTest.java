/*
 * Checks that SystemPropOperApi returns a system property as set through Robolectric's shadow, and
 * an empty string rather than null for a property that was never set.
 */
package com.ralvivan.iot.support.openapi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SystemPropOperApiTest {

	@Test
	public void readsSystemProperty() {
		ShadowSystemProperties.override("pt.label", "ST-T01");
		assertEquals("ST-T01", SystemPropOperApi.getValueFromSysProp("pt.label"));
		assertEquals("", SystemPropOperApi.getValueFromSysProp("pt.unset"));
	}
}
