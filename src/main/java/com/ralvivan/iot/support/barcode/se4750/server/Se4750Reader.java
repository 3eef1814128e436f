/*
 * Wraps one BarCodeReader from the decoder library behind a lazily created singleton, so callers
 * share one handle. The reader lives in a static field: open() replaces it, close() releases and
 * clears it, and almost every other method forwards straight to it. Those methods must only be
 * called between a successful open() and close(). getReaderCount and getReaderInfo use static
 * library calls and work without an open reader.
 */
package com.ralvivan.iot.support.barcode.se4750.server;

import android.content.Context;
import android.view.Surface;

import com.zebra.adc.decoder.BarCodeReader;

import java.io.IOException;

public class Se4750Reader {

    private static Se4750Reader instance;

    public static Se4750Reader getInstance() {
        if (instance == null) {
            instance = new Se4750Reader();
        }
        return instance;
    }

    /**
     * Static, so every Se4750Reader object shares it, not only the singleton.
     */
    private static BarCodeReader reader;

    public boolean open(int idx, Context ctx) {
        // Releasing any previous reader first means a second open() does not leave the old handle
        // open.
        if (reader != null) {
            reader.release();
        }
        reader = BarCodeReader.open(idx, ctx);
        // Returns false when the library could not open reader idx, in which case the field is
        // null.
        return reader != null;
    }


    public int getReaderCount() {
        return BarCodeReader.getNumberOfReaders();
    }


    public void getReaderInfo(int idx, BarCodeReader.ReaderInfo info) {
        BarCodeReader.getReaderInfo(idx, info);
    }

    public void lock() {
        reader.lock();
    }

    public void unlock() {
        reader.unlock();
    }


    public void reconnect() throws IOException {
        reader.reconnect();
    }


    public int getNumProperty(int id) {
        return reader.getNumProperty(id);
    }


    public String getStrProperty(int id) {
        return reader.getStrProperty(id);
    }


    public int getNumParameter(int id) {
        return reader.getNumParameter(id);
    }


    public String getStrParameter(int id) {
        return reader.getStrParameter(id);
    }


    /**
     * The two setters map onto the overloaded setParameter, chosen by value type, and return the
     * library's int result unchanged.
     */
    public int setNumParameter(int id, int val) {
        return reader.setParameter(id, val);
    }


    public int setStrParameter(int id, String val) {
        return reader.setParameter(id, val);
    }


    public void setDefaultParameters() {
        reader.setDefaultParameters();
    }


    public void addCallbackBuffer(byte[] data) {
        reader.addCallbackBuffer(data);
    }


    public int firmwareUpdate(String OPKGFile, boolean autoScan, boolean FIPS) {
        // Passes the package path and both flags to FWUpdate and returns its result as is.
        return reader.FWUpdate(OPKGFile, autoScan, FIPS);
    }


    public void startVideoCapture(final BarCodeReader.VideoCallback cb) {

        reader.startVideoCapture(cb);
    }


    public void startViewFinder(final BarCodeReader.VideoCallback cb) {
        reader.startViewFinder(cb);
    }


    public void startPreview() {
        reader.startPreview();
    }


    public void stopPreview() {
        reader.stopPreview();
    }


    public void startDecode() {
        reader.startDecode();
    }

    public int startHandsFreeDecode(int timeoutMs) {
        // Takes the timeout in milliseconds and returns the library's int result.
        return reader.startHandsFreeDecode(timeoutMs);
    }


    public void stopDecode() {
        reader.stopDecode();
    }


    public boolean isPreviewEnabled() {
        return reader.previewEnabled();
    }

    public void startSmoothZoom(int value) {
        reader.startSmoothZoom(value);
    }


    public void stopSmoothZoom() {
        reader.stopSmoothZoom();
    }


    public void setDisplayOrientation(int angle) {
        reader.setDisplayOrientation(angle);
    }


    public int getDecodeCount() {
        return reader.getDecodeCount();
    }

    public void enableAllCodeTypes() {
        reader.enableAllCodeTypes();
    }


    public void disableAllCodeTypes() {
        reader.disableAllCodeTypes();
    }


    public byte[] getLastDecodedImage() {
        return reader.getLastDecImage();
    }


    public void close() {
        reader.release();
        // Clearing the field after release keeps a later open() from releasing the same reader a
        // second time.
        reader = null;
    }


    public void setPreviewDisplay(Surface surface) throws IOException {
        // An IOException from setting the preview surface goes straight to the caller.
        reader.setPreviewDisplaySurface(surface);
    }


    public void autoFocus(BarCodeReader.AutoFocusCallback cb) {
        reader.autoFocus(cb);
    }


    public void cancelAutoFocus() {
        reader.cancelAutoFocus();
    }


    public void setAutoFocusDelay(int delay, int delay2) {
        reader.setAutoFocusDelay(delay, delay2);
    }


    public void setDecodeCallback(final BarCodeReader.DecodeCallback cb) {
        reader.setDecodeCallback(cb);
    }


    public void takePicture(BarCodeReader.PictureCallback cb) {
        reader.takePicture(cb);
    }


    public void setOneShotPreviewCallback(BarCodeReader.PreviewCallback cb) {
        reader.setOneShotPreviewCallback(cb);
    }


    public final void setPreviewCallbackWithBuffer(BarCodeReader.PreviewCallback cb) {
        reader.setPreviewCallbackWithBuffer(cb);
    }


    public void setZoomChangeListener(BarCodeReader.OnZoomChangeListener listener) {
        reader.setZoomChangeListener(listener);
    }


    public void setErrorCallback(BarCodeReader.ErrorCallback cb) {
        reader.setErrorCallback(cb);
    }


    public void setParameters(BarCodeReader.Parameters params) {
        reader.setParameters(params);
    }


    public BarCodeReader.Parameters getParameters() {
        return reader.getParameters();
    }

}
