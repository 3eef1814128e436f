/*
 * Checks two parts of the barcode service transport. The first is the single-owner rule of
 * LocalSocketSlot. The second is that the request and response beans of both the n6603 and se4750
 * packages come back intact after being written to a Parcel and rebuilt from it. The beans are
 * compared field by field through one shared Bundle, including the error fields each kind of
 * response carries.
 */
package com.ralvivan.iot.support.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.LocalSocket;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvivan.iot.support.barcode.n6603.server.LocalSocketSlot;
import com.ralvivan.iot.support.barcode.n6603.transport.bean.RequestData;
import com.ralvivan.iot.support.barcode.n6603.transport.bean.ResponseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTransportTest {

	@Test
	public void slotHasOneOwnerUntilItReleases() {
		// A slot held by one socket refuses a claim by another, and a release by a non-owner
		// returns false and keeps the owner. Only after the owner releases can the second socket
		// claim it.
		LocalSocketSlot slot = new LocalSocketSlot();
		LocalSocket first = new LocalSocket(), second = new LocalSocket();
		assertTrue(slot.claim(first));
		assertFalse(slot.claim(second));
		assertFalse(slot.release(second));
		assertTrue(slot.isOwner(first));
		assertTrue(slot.release(first));
		assertTrue(slot.claim(second));
	}

	@Test
	public void beansSurviveParcel() {
		Bundle b = new Bundle();
		b.putString("k", "v");
		RequestData req = roundTrip(new RequestData(7, b), RequestData.CREATOR);
		assertEquals(7, req.getCmd());
		assertEquals("v", req.getParams().getString("k"));
		// The n6603 response carries a result id and a message as plain fields, so -2 and "bad"
		// must survive the trip. Joining all four values into one string compares them in a single
		// assertion.
		ResponseData resp = roundTrip(new ResponseData(8, b, -2, "bad"), ResponseData.CREATOR);
		assertEquals("8 v -2 bad", resp.getReplyCmd() + " " + resp.getData().getString("k") + " "
				+ resp.getResultId() + " " + resp.getExpContent());

		com.ralvivan.iot.support.barcode.se4750.transport.bean.RequestData req2 = roundTrip(
				new com.ralvivan.iot.support.barcode.se4750.transport.bean.RequestData(3, b),
				com.ralvivan.iot.support.barcode.se4750.transport.bean.RequestData.CREATOR);
		assertEquals(3, req2.getCmd());
		assertEquals("v", req2.getParams().getString("k"));
		// The se4750 response carries a Throwable, and after the round trip only its message is
		// checked, not its type.
		com.ralvivan.iot.support.barcode.se4750.transport.bean.ResponseData resp2 = roundTrip(
				new com.ralvivan.iot.support.barcode.se4750.transport.bean.ResponseData(4, b,
						new IllegalStateException("busy")),
				com.ralvivan.iot.support.barcode.se4750.transport.bean.ResponseData.CREATOR);
		assertEquals("4 v busy", resp2.getReplyCmd() + " " + resp2.getData().getString("k") + " "
				+ resp2.getThrowable().getMessage());
	}

	/**
	 * Writes the bean, rewinds the parcel to position 0 so the creator reads from the start,
	 * rebuilds the bean through its CREATOR, then recycles the parcel. Without the rewind, the
	 * read would begin past the written data.
	 */
	private static <T extends Parcelable> T roundTrip(T bean, Parcelable.Creator<T> creator) {
		Parcel p = Parcel.obtain();
		bean.writeToParcel(p, 0);
		p.setDataPosition(0);
		T back = creator.createFromParcel(p);
		p.recycle();
		return back;
	}
}
