package com.ralvivan.system.gps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.location.ILocationManager;
import android.location.LocationManager;
import android.os.Bundle;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class GpsControllerTest {

	/** Job 24: the raw bytes reach the location service as the GPS provider's "_rawdata_" command. */
	@Test
	public void sendRawDataPassesBytesToLocationService() throws Exception {
		Object[][] sent = new Object[1][];
		ILocationManager service = (ILocationManager) Proxy.newProxyInstance(ILocationManager.class.getClassLoader(),
				new Class<?>[] { ILocationManager.class }, (proxy, method, args) -> {
					if (method.getName().equals("sendExtraCommand"))
						sent[0] = args;
					return null;
				});
		// Built by reflection: the test compiles against the vendor LocationManager stand-in, which
		// has no such constructor; at run time it is the framework's class.
		LocationManager locationManager = ReflectionHelpers.callConstructor(LocationManager.class,
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
				ClassParameter.from(ILocationManager.class, service));
		GpsController.initialize(locationManager);

		byte[] command = "$PCAS10,0*1C\r\n".getBytes("US-ASCII");
		GpsController.getInstance().sendRawData(command);

		assertEquals(LocationManager.GPS_PROVIDER, sent[0][0]);
		assertEquals("_rawdata_", sent[0][1]);
		assertArrayEquals(command, ((Bundle) sent[0][2]).getByteArray("rawdata"));
	}
}
