/*
 * Drives the Se4750Reader singleton over the BarCodeReader class, whose static engineSees acts as
 * the engine seeing a code. It checks opening, a numeric parameter round trip, delivery of a
 * decode to the callback, and reopening after close. The test runs under plain JUnit, without
 * Robolectric.
 */
package com.ralvivan.iot.support.barcode.se4750.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zebra.adc.decoder.BarCodeReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class Se4750ReaderTest {

    /** Job 22: open, a parameter set and read back, a decode reaching the callback, close. */
    @Test
    public void openSetParameterDecodeClose() {
        Se4750Reader se = Se4750Reader.getInstance();
        assertTrue(se.open(0, null));
        // A numeric parameter, once set, must read back the same value.
        assertEquals(BarCodeReader.BCR_SUCCESS, se.setNumParameter(136, 5));
        assertEquals(5, se.getNumParameter(136));

        List<String> decoded = new ArrayList<>();
        se.setDecodeCallback((symbology, length, data, reader) -> decoded.add(symbology + ":" + new String(data, 0, length)));
        se.startDecode();
        byte[] image = new byte[16];
        BarCodeReader.engineSees(3, "0123456789".getBytes(), image);
        // Only the first decode reaches the callback and the count stays at one, so a started
        // decode takes a single result. The image passed in is kept as the very same array.
        BarCodeReader.engineSees(3, "not decoding".getBytes(), image);
        assertEquals(Arrays.asList("3:0123456789"), decoded);
        assertEquals(1, se.getDecodeCount());
        assertSame(image, se.getLastDecodedImage());

        se.close();
        // Closing gave the engine back: it opens again.
        assertTrue(se.open(0, null));
        se.close();
    }

    @Test
    public void openOfAReaderThatIsNotThereFails() {
        // Reader index 1 has no engine behind it, so open reports false rather than throwing.
        assertFalse(Se4750Reader.getInstance().open(1, null));
    }
}
