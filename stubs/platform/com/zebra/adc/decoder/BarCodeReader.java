/*
 * Keeps the one open reader in a static slot: open hands it out once and throws until release
 * clears that slot, and many instance calls throw once the reader is released. engineSees delivers
 * a seen barcode to that reader's decode callback only when code types are enabled and either
 * startDecode armed a single decode, which the delivery then disarms, or the hands-free window set
 * by startHandsFreeDecode is still open, so hands-free decodes each sighting until stopDecode or
 * its deadline. Parameters sit in two plain maps with no checks, and setDefaultParameters empties
 * them, so an unset id reads back as BCR_ERROR or null.
 */
package com.zebra.adc.decoder;

import android.content.Context;
import android.view.Surface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the engine vendor's SE4750 decoder library (served by no registry): one imager
 * engine, camera-like. Only the members Se4750Reader calls, holding the parameters and state the
 * caller sets, plus one device-side method, {@link #engineSees}, that a test plays for the engine
 * seeing a barcode; it is decoded to the decode callback while a decode is running. The imaging
 * side (video, preview frames, pictures, focus, display) is not simulated: those calls are taken
 * and do nothing beyond the preview and zoom state.
 */
public class BarCodeReader {

    public static final int BCR_SUCCESS = 0;
    public static final int BCR_ERROR = -1;

    private static final int NUMBER_OF_READERS = 1;
    private static BarCodeReader opened;

    public static class ReaderInfo {
        public static final int BCRDR_FACING_BACK = 0;
        public int facing;
        public int orientation;
    }

    public static class Parameters {
    }

    public interface DecodeCallback {
        void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader);
    }

    public interface VideoCallback {
        void onVideoFrame(int format, int width, int height, byte[] data, BarCodeReader reader);
    }

    public interface AutoFocusCallback {
        void onAutoFocus(boolean success, BarCodeReader reader);
    }

    public interface PictureCallback {
        void onPictureTaken(int format, int width, int height, byte[] data, BarCodeReader reader);
    }

    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, BarCodeReader reader);
    }

    public interface OnZoomChangeListener {
        void onZoomChange(int zoomValue, boolean stopped, BarCodeReader reader);
    }

    public interface ErrorCallback {
        void onError(int error, BarCodeReader reader);
    }

    private final Map<Integer, Integer> numParameters = new HashMap<>();
    private final Map<Integer, String> strParameters = new HashMap<>();
    private boolean released;
    private boolean codeTypesEnabled = true;
    private boolean decoding;
    private long handsFreeUntil;
    private boolean preview;
    private int decodeCount;
    private byte[] lastDecImage;
    private Parameters parameters = new Parameters();
    private DecodeCallback decodeCallback;
    private OnZoomChangeListener zoomListener;

    public static int getNumberOfReaders() {
        return NUMBER_OF_READERS;
    }

    public static void getReaderInfo(int idx, ReaderInfo info) {
        checkIndex(idx);
        info.facing = ReaderInfo.BCRDR_FACING_BACK;
        info.orientation = 0;
    }

    /** Returns null for an index with no engine; the engine can be held by one reader at a time. */
    public static synchronized BarCodeReader open(int idx, Context ctx) {
        if (idx < 0 || idx >= NUMBER_OF_READERS)
            return null;
        if (opened != null)
            throw new RuntimeException("reader " + idx + " is in use");
        return opened = new BarCodeReader();
    }

    /** Device side: the engine sees a barcode (and takes its image). */
    public static synchronized void engineSees(int symbology, byte[] data, byte[] image) {
        BarCodeReader r = opened;
        if (r == null || !r.codeTypesEnabled)
            return;
        boolean handsFree = System.currentTimeMillis() < r.handsFreeUntil;
        if (!r.decoding && !handsFree)
            return;
        r.decoding = false;
        r.decodeCount++;
        r.lastDecImage = image;
        if (r.decodeCallback != null)
            r.decodeCallback.onDecodeComplete(symbology, data.length, data, r);
    }

    private static void checkIndex(int idx) {
        if (idx < 0 || idx >= NUMBER_OF_READERS)
            throw new IllegalArgumentException("no reader " + idx);
    }

    private void live() {
        if (released)
            throw new RuntimeException("reader was released");
    }

    public void release() {
        synchronized (BarCodeReader.class) {
            if (opened == this)
                opened = null;
        }
        released = true;
    }

    public void lock() {
        live();
    }

    public void unlock() {
        live();
    }

    public void reconnect() throws java.io.IOException {
        live();
    }

    /** The engine reports no properties here. */
    public int getNumProperty(int id) {
        live();
        return BCR_ERROR;
    }

    public String getStrProperty(int id) {
        live();
        return null;
    }

    public int getNumParameter(int id) {
        live();
        Integer value = numParameters.get(id);
        return value == null ? BCR_ERROR : value;
    }

    public String getStrParameter(int id) {
        live();
        return strParameters.get(id);
    }

    public int setParameter(int id, int value) {
        live();
        numParameters.put(id, value);
        return BCR_SUCCESS;
    }

    public int setParameter(int id, String value) {
        live();
        strParameters.put(id, value);
        return BCR_SUCCESS;
    }

    public void setDefaultParameters() {
        live();
        numParameters.clear();
        strParameters.clear();
    }

    public void addCallbackBuffer(byte[] buffer) {
    }

    /** Succeeds when the firmware package file is there. */
    public int FWUpdate(String file, boolean autoScan, boolean fips) {
        live();
        return new File(file).isFile() ? BCR_SUCCESS : BCR_ERROR;
    }

    public void startVideoCapture(VideoCallback cb) {
        startPreview();
    }

    public void startViewFinder(VideoCallback cb) {
        startVideoCapture(cb);
    }

    public void startPreview() {
        live();
        preview = true;
    }

    public void stopPreview() {
        preview = false;
    }

    public boolean previewEnabled() {
        return preview;
    }

    public void startDecode() {
        live();
        decoding = true;
    }

    /** Decodes every barcode seen until stopDecode or the timeout (ms). */
    public int startHandsFreeDecode(int timeoutMs) {
        live();
        handsFreeUntil = System.currentTimeMillis() + timeoutMs;
        return BCR_SUCCESS;
    }

    public void stopDecode() {
        decoding = false;
        handsFreeUntil = 0;
    }

    public void startSmoothZoom(int value) {
        live();
        if (zoomListener != null)
            zoomListener.onZoomChange(value, true, this);
    }

    public void stopSmoothZoom() {
    }

    public void setDisplayOrientation(int degrees) {
    }

    public int getDecodeCount() {
        return decodeCount;
    }

    public void enableAllCodeTypes() {
        codeTypesEnabled = true;
    }

    public void disableAllCodeTypes() {
        codeTypesEnabled = false;
    }

    public byte[] getLastDecImage() {
        return lastDecImage;
    }

    public void setPreviewDisplaySurface(Surface surface) throws java.io.IOException {
        live();
    }

    public void autoFocus(AutoFocusCallback cb) {
        live();
    }

    public void cancelAutoFocus() {
    }

    public void setAutoFocusDelay(int delay, int delay2) {
    }

    public void setDecodeCallback(DecodeCallback cb) {
        decodeCallback = cb;
    }

    public void takePicture(PictureCallback cb) {
        live();
    }

    public void setOneShotPreviewCallback(PreviewCallback cb) {
    }

    public void setPreviewCallbackWithBuffer(PreviewCallback cb) {
    }

    public void setZoomChangeListener(OnZoomChangeListener listener) {
        zoomListener = listener;
    }

    public void setErrorCallback(ErrorCallback cb) {
    }

    public void setParameters(Parameters params) {
        live();
        parameters = params;
    }

    public Parameters getParameters() {
        live();
        return parameters;
    }
}
