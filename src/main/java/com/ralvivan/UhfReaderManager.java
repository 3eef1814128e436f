/*
 * Drives a serial UHF RFID reader module through a framed binary command protocol.
 * UhfReaderManager is a lazily created singleton that powers the module on, builds one
 * CommonCommander and forwards nearly every tag and configuration call to it, so open() has to run
 * before those calls. CommonCommander registers one task per command code on a CommandChannel:
 * blocking CommandRequest tasks return a single ResponseFrame, while CommandTask tasks send a
 * frame and hand each reply to a listener that decodes the payload into callback calls.
 * RequestFrameBuilder builds outgoing frames, ResponseFrameParser cuts the incoming byte stream
 * into ResponseFrame objects, and TimeoutWatcher adds an application-level deadline for real-time
 * inventory.
 */
package com.ralvivan;

import android.os.Environment;
import android.os.SystemClock;

import com.ralvivan.iot.support.openapi.uhf.UhfD2;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.AccessPassword;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.Bank;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UID;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UII;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UmdErrorCode;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UmdFirmwareVersion;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UmdFrequencyPoint;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UmdFrequencyRegion;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UmdFrequencyRegionInfo;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UmdIso18k6bLockResult;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UmdIso18k6bQueryLockResult;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UmdIso18k6bReadResult;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UmdIso18k6bWriteResult;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UmdLinkProfile;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UmdOnGetInventoryBuffer;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UmdOnIso18k6bInventory;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UmdOnIso18k6cInventory;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UmdOnIso18k6cRead;
import com.ralvivan.iot.support.openapi.uhf.UhfD2.UmdOnIso18k6cWrite;
import com.ralvivan.support.openapi.SecurityUnitModelC;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the open state and the current commander for the whole process. Most public methods are
 * one-line pass-throughs to commander, whose synchronized methods serialise access to the single
 * serial channel; the security-unit methods go to the SecurityUnitModelC singleton instead.
 */
public class UhfReaderManager {
    /**
     * Created by the first getInstance call and never cleared, so every caller shares this one
     * manager and its commander.
     */
    private static UhfReaderManager instance;

    /**
     * A new CommonCommander is assigned each time open() gets past its early returns, even when
     * its channel then fails to open. Until open() has reached that point the field is null, so
     * any forwarding method called earlier throws NullPointerException.
     */
    protected CommonCommander commander;

    /**
     * True only after commander.open() reported success. open() returns early while it is true,
     * and close() does nothing while it is false.
     */
    private boolean opened;

    /**
     * The check and the assignment are not under a lock; the first call builds the instance and
     * later calls return the same object.
     */
    public static UhfReaderManager getInstance() {
        if(instance == null) {
            instance = new UhfReaderManager();
        }
        return instance;
    }

    private UhfReaderManager() {
    }

    /**
     * 打开读写器串口
     * @return true:打开成功, false:打开失败
     */
    public synchronized boolean open() {
        // A repeated open() on an already open manager returns true without powering the module
        // again or rebuilding the channel.
        if(opened)
            return true;

        // 若串口被占用,返回false
        if(ReaderContext.getInstance().getModuleFactory().getUhf().obtain().size() != 0) {
            // Returning here leaves opened false and commander unchanged, and the module is not
            // powered on.
            return false;
        }
        // Power goes on before the port is opened, with a fixed 500 ms pause between power-on and
        // building the new channel.
        ReaderContext.getInstance().getModuleFactory().getUhf().powerOn();
        SystemClock.sleep(500);


        // Any previous commander's channel is closed first, so only one CommandChannel is ever
        // open on the port from this manager.
        if(commander != null)
            commander.close();
        commander = new CommonCommander();

        // On failure the module is powered off and released again, but only when this process
        // holds it (isObtainedHere). opened stays false, so a later open() repeats the whole
        // power-on sequence.
        opened = commander.open();
        if(!opened && ReaderContext.getInstance().getModuleFactory().getUhf().isObtainedHere()) {
            ReaderContext.getInstance().getModuleFactory().getUhf().powerOff();
            ReaderContext.getInstance().getModuleFactory().getUhf().relinquish();
        }
        return opened;
    }

    /**
     * 关闭串口
     */
    public synchronized void close() {
        // close() does nothing unless a previous open() succeeded.
        if(!opened)
            return;
        // Channel close, power-off and release happen only when the module is held here. opened is
        // reset in every case, so the next open() starts again from the occupancy check and
        // power-on.
        if(ReaderContext.getInstance().getModuleFactory().getUhf().isObtainedHere()) {
            commander.close();
            ReaderContext.getInstance().getModuleFactory().getUhf().powerOff();
            ReaderContext.getInstance().getModuleFactory().getUhf().relinquish();
        }
        opened = false;
    }

    /**
     * 初始化安全单元
     * @return true:初始化成功, false: 初始化失败
     */
    public synchronized boolean initSecurityUnit() {
        // Both this and uninitSecurityUnit run under the manager's lock; authenticatedRead and
        // authenticatedWrite decrypt tag replies through the same SecurityUnitModelC singleton.
        return SecurityUnitModelC.getInstance().init();
    }

    public boolean isSecurityUnitInited() {
        return SecurityUnitModelC.getInstance().isInited();
    }

    /**
     * 反初始化安全单元
     */
    public synchronized void uninitSecurityUnit() {
        SecurityUnitModelC.getInstance().uninit();
    }

    /**
     * 复位
     * @return 成功或失败
     */
    public Boolean reset() {
        // True when no reply frame came back within the 200 total timeout given to the reset
        // request at registration, false when any frame arrives, and null when the channel throws
        // IOException.
        return commander.reset();
    }

    /**
     * 获取固件版本号
     * @return UmdFirmwareVersion 固体版本
     */
    public UhfD2.UmdFirmwareVersion getFirmwareVersion() {
        // Null when there is no reply or the reply carries only a one-byte status instead of the
        // two version bytes.
        return commander.getFirmwareVersion();
    }

    /**
     * Goes through the deprecated single-antenna commands; the result is the first reply byte as a
     * signed int, or null on no reply.
     */
    public Integer getWorkAntenna() {
        return commander.getWorkAntennaLegacy();
    }
    public Boolean setWorkAntenna(int antennaId) {
        return commander.setWorkAntennaLegacy(antennaId);
    }

    /**
     * The first reply byte cast to int, so 0x1E gives 30 while bytes of 0x80 and above come back
     * negative. Null on no reply or IOException.
     */
    public Integer getOutputPower() {
        return commander.getOutputPower();
    }
    /**
     * powerDbm is cast to one byte; unlike setTemporaryOutputPower no range check is made before
     * sending.
     */
    public Boolean setOutputPower(int powerDbm) {
        return commander.setOutputPower(powerDbm);
    }

    public UhfD2.UmdFrequencyRegionInfo getFrequencyRegionInfo() {
        return commander.getFrequencyRegionInfo();
    }

    /**
     * All three arguments must be non-null; CommonCommander rejects a null through Preconditions
     * before any frame is built.
     */
    public Boolean setFrequencyRegion(UhfD2.UmdFrequencyRegion frequencyRegion, UhfD2.UmdFrequencyPoint startFrequencyPoint, UhfD2.UmdFrequencyPoint stopFrequencyPoint) {
        return commander.setFrequencyRegion(frequencyRegion, startFrequencyPoint, stopFrequencyPoint);
    }

    /**
     * Returns at once. The result arrives later on onInventory as onFailed with an error code or
     * onSuccessed with the four counters CommonCommander.inventory decodes.
     */
    public void inventory(UhfD2.UmdOnIso18k6cInventory onInventory) {
        commander.inventory(onInventory);
    }

    /**
     * A disabled setting is sent as the single byte 1; an enabled one as 0, the EPC byte length
     * and the EPC bytes.
     */
    public Boolean setEpcMatch(UhfD2.UmdEpcMatchSetting epcMatchSetting) {
        return commander.setEpcMatch(epcMatchSetting);
    }

    public UhfD2.UmdEpcMatchSetting getEpcMatch() {
        return commander.getEpcMatch();
    }

    /**
     * Returns at once; tags, the closing summary or an error arrive through onInventory6b.
     */
    public void inventory6b(UhfD2.UmdOnIso18k6bInventory onInventory6b) {
        commander.inventory6b(onInventory6b);
    }

    /**
     * Blocks until the reply or the request timeout; null means no reply, and a one-byte reply
     * becomes a result holding only the error code.
     */
    public UmdIso18k6bReadResult read6b(UhfD2.UID uid, int address, int dataByteAmount) {
        return commander.read6b(uid, address, dataByteAmount);
    }

    public UmdIso18k6bWriteResult write6b(UhfD2.UID uid, int address, byte[] writeBytes) {
        return commander.write6b(uid, address, writeBytes);
    }

    public UmdIso18k6bLockResult lock6b(UhfD2.UID uid, int address) {
        return commander.lock6b(uid, address);
    }

    public UmdIso18k6bQueryLockResult queryLock6b(UhfD2.UID uid, int address) {
        return commander.queryLock6b(uid, address);
    }

    /**
     * Only 0 to 32 inclusive is accepted; other values throw IllegalArgumentException before
     * anything is sent.
     */
    public Boolean setTemporaryOutputPower(int powerDbm) {
        return commander.setTemporaryOutputPower(powerDbm);
    }

    /**
     * Null when there is no reply or the reply is a lone status byte; a first reply byte of 0
     * marks the value negative.
     */
    public Integer getReaderTemperature() {
        return commander.getReaderTemperature();
    }

    /**
     * Decoded like read, but the start address travels as two bytes, so word addresses above 255
     * can be sent.
     */
    public void read16bit(UhfD2.AccessPassword accessPassword, UhfD2.Bank readBank, int readSa, int readWc, UhfD2.UmdOnIso18k6cRead onIso18k6cRead) {
        commander.read16bit(accessPassword, readBank, readSa, readWc, onIso18k6cRead);
    }

    /**
     * The caller's password leads here, but the commander takes the three start/count pairs first;
     * repeatCount is fixed at 5 for every call.
     */
    public void readMulti(UhfD2.AccessPassword accessPassword,
                     int tidReadSa,
                     int tidReadWc,
                     int userReadSa,
                     int userReadWc,
                     int epcReadSa,
                     int epcReadWc,
                     UhfD2.UmdSession readMultiSession,
                     UhfD2.UmdTarget readMultiTarget,
                     UhfD2.UmdReadMode readMultiReturnMode,
                     UhfD2.UmdOnIso18k6cReadMulti onIso18k6cReadMulti) {
        commander.readMulti(tidReadSa,tidReadWc,
                            userReadSa,userReadWc, epcReadSa,epcReadWc,
                            accessPassword, readMultiSession, readMultiTarget, readMultiReturnMode,5,
                            onIso18k6cReadMulti);
    }

    /**
     * The commander takes bank, start, count and password in that order, so the arguments are
     * reordered here.
     */
    public void read(UhfD2.AccessPassword accessPassword,
                     UhfD2.Bank readBank,
                     int readSa,
                     int readWc,
                     UhfD2.UmdOnIso18k6cRead onIso18k6cRead) {
        commander.read(readBank, readSa, readWc, accessPassword, onIso18k6cRead);
    }

    /**
     * rnr32 is the 4-byte value the decrypted tag reply must echo; the two-round exchange is
     * carried out by CommonCommander.authenticatedRead.
     */
    public void authenticatedRead(AccessPassword accessPassword, Bank readBank, int wordAddress, int wordCount, byte[] rnr32, UmdOnIso18k6cRead onIso18k6cRead){
        commander.authenticatedRead(accessPassword, readBank, wordAddress, wordCount, rnr32, onIso18k6cRead);
    }

    /**
     * Same exchange as authenticatedRead, with the write data carried in the first frame;
     * onTagWrite is called only for the final write report.
     */
    public void authenticatedWrite(AccessPassword accessPassword, Bank writeBank, int writeSa, byte[] writeData, byte[] rnr32, UmdOnIso18k6cWrite onIso18k6cWrite){
        commander.authenticatedWrite(accessPassword, writeBank, writeSa, writeData, rnr32, onIso18k6cWrite);
    }

    /**
     * data is sent as whole 16-bit words; its length halved becomes the word count byte, so a
     * 4-byte array is sent as 2 words.
     */
    public void write(UhfD2.AccessPassword accessPassword,
                      UhfD2.Bank writeBank,
                      int writeSa,
                      byte[] data,
                      UhfD2.UmdOnIso18k6cWrite onIso18k6cWrite) {
        commander.write(accessPassword, writeBank, writeSa, data, onIso18k6cWrite);
    }

    /**
     * Differs from write only in sending the word address as two bytes.
     */
    public void write16bit(UhfD2.AccessPassword accessPassword, UhfD2.Bank writeBank, int writeSa, byte[] writeData, UhfD2.UmdOnIso18k6cWrite onIso18k6cWrite) {
        commander.write16bit(accessPassword, writeBank, writeSa, writeData, onIso18k6cWrite);
    }

    /**
     * Returns at once; the outcome arrives through onIso18k6cLock.
     */
    public void lock(UhfD2.AccessPassword accessPassword,
                     UhfD2.UmdLockField lockField,
                     UhfD2.UmdLockType lockType,
                     UhfD2.UmdOnIso18k6cLock onIso18k6cLock) {
        commander.lock(accessPassword, lockField, lockType, onIso18k6cLock);
    }

    /**
     * Only the kill password is sent; the outcome arrives through onIso18k6cKill.
     */
    public void kill(UhfD2.KillPassword killPassword,
                     UhfD2.UmdOnIso18k6cKill onIso18k6cKill) {
        commander.kill(killPassword, onIso18k6cKill);
    }

    /**
     * antennas is sent as one byte. Besides tag and summary callbacks, a 4000 ms TimeoutWatcher
     * inside the commander may end the round with multi_return_timeout.
     */
    public void realTimeInventory(int antennas, UhfD2.UmdOnIso18k6cRealTimeInventory onIso18k6cRealTimeInventory) {
        commander.realTimeInventory(antennas, onIso18k6cRealTimeInventory);
    }

    /**
     * antennaCount becomes the last byte of a fixed 29-byte parameter block built by the
     * commander.
     */
    public void fastSwitchAntInventory(int antennaCount, UhfD2.UmdSession session, UhfD2.UmdTarget target, UhfD2.UmdOnIso18k6cFastSwitchAntInventory onIso18k6cFastSwitchAntInventory) {
        commander.fastSwitchAntInventory(antennaCount, session, target, onIso18k6cFastSwitchAntInventory);
    }

    public void customizedSessionTargetInventory(UhfD2.UmdSession session, UhfD2.UmdTarget target, UhfD2.UmdOnIso18k6cCustomizedSessionTargetInventory onIso18k6cCustomizedSessionTargetInventory) {
        commander.customizedSessionTargetInventory(session, target, onIso18k6cCustomizedSessionTargetInventory);
    }

    /**
     * true sends 0x8D and false 0x00; the reply must be a single status byte.
     */
    public Boolean setImpinjFastTid(boolean state) {
        return commander.setImpinjFastTid(state);
    }

    /**
     * True only when the reply is exactly one byte equal to 0x8D; any other payload gives false
     * and no reply gives null.
     */
    public Boolean getImpinjFastTid() {
        return commander.getImpinjFastTid();
    }

    /**
     * Each buffered tag is delivered through onTagReceived; a one-byte reply is passed to
     * onFailed.
     */
    public void getInventoryBuffer(UhfD2.UmdOnGetInventoryBuffer onGetInventoryBuffer) {
        commander.getInventoryBuffer(onGetInventoryBuffer);
    }

    /**
     * Decoded exactly like getInventoryBuffer; only the command code sent differs.
     */
    public void getAndResetInventoryBuffer(UhfD2.UmdOnGetInventoryBuffer onGetInventoryBuffer) {
        commander.getAndResetInventoryBuffer(onGetInventoryBuffer);
    }

    public Integer getInventoryBufferTagCount() {
        return commander.getInventoryBufferTagCount();
    }

    /**
     * Sends the reset-inventory-buffer command and reports whether the first reply byte equals
     * command_success.
     */
    public Boolean getInventoryBufferStatus() {
        return commander.getInventoryBufferStatus();
    }

    /**
     * Returns the first reply byte as an unsigned value only when it is not a known UmdErrorCode;
     * a known code gives null.
     */
    public Integer getRfPortReturnLoss(UhfD2.UmdFrequencyPoint frequencyPoint) {
        return commander.getRfPortReturnLoss(frequencyPoint);
    }

    public UmdLinkProfile getRfLinkProfile() {
    	return commander.getRfLinkProfile();
    }
    
    public Boolean setRfLinkProfile(UmdLinkProfile linkProfile) {
    	return commander.setRfLinkProfile(linkProfile);
    }

    /**
     * address is sent as one byte and the mask bit count is the mask length times eight, so a
     * 4-byte mask is sent with a count of 32.
     */
    public Boolean selectTag(UhfD2.UmdSession session, UhfD2.UmdTarget target, Bank bank, int address, byte[] maskBytes){
        // Select is switched on (1) for the session; target A is sent as 0 and any other target as
        // 4. Truncate is always 0.
        return commander.selectTagAdvanced(1, session.getByte(), target == UhfD2.UmdTarget.A?0:4, bank, address, maskBytes, 0);
    }

    /**
     * Sends the tag-select command with only the byte 0, the same first byte selectTag sets to 1.
     */
    public Boolean disableTagSelect(){
        return commander.setTagSelectEnabled(0);
    }

    /**
     * Appends content to a file in an uhf_reader folder of external storage, uhf_log.txt when
     * fileName is null. Every IOException is printed and swallowed, so a failed write gives no
     * sign to the caller.
     */
    private static void writeLog(String content, String fileName){
        // mkdir creates only the last folder level; it relies on the storage root already
        // existing.
        File dir = new File(Environment.getExternalStorageDirectory(), "uhf_reader");
        if(!dir.exists()){
            dir.mkdir();
        }
        File file = new File(dir, fileName == null?"uhf_log.txt":fileName);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream out = null;
        try {
            // Append mode keeps earlier log entries; getBytes uses the platform default charset.
            out = new FileOutputStream(file, true);
            out.write(content.getBytes());
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // The stream is closed in finally so it is released whether or not the write threw.
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reflects the last open() or close(); it is not checked against the channel's real state.
     */
    public boolean isOpened() {
        return opened;
    }

    /**
     * 在应用程序层实现,力求指令退出/超时
     */
    private static class TimeoutWatcher {
        /**
         * Called at most once per start(), from the background thread, and only if the deadline
         * passes before cancel().
         */
        private TimeoutCallback callback;
        /**
         * volatile so a cancel() on the reply thread is seen by the polling loop on the background
         * thread. It is never set back to false, so a cancelled watcher started again exits at its
         * first check.
         */
        private volatile boolean isCanceled;
        /**
         * Deadline length in milliseconds, measured with SystemClock.elapsedRealtime from the
         * moment the background loop begins.
         */
        private long delta;
        /**
         * Subclassed inline by the caller; onTimeout runs on the watcher's background thread, not
         * the caller's.
         */
        public static abstract class TimeoutCallback {
            public abstract void onTimeout();
        }

        /**
         * Without an argument the deadline is 3000 ms.
         */
        public TimeoutWatcher() {
            super();
            delta = 3000;
        }

        public TimeoutWatcher(long delta) {
            super();
            this.delta = delta;
        }

        /**
         * The polling loop runs inside the Runnable handed to BackgroundRunner.run, so start()
         * itself does not block.
         */
        public void start() {
            BackgroundRunner.run(new Runnable() {
                @Override
                public void run() {
                    // The deadline is fixed once, so later replies do not extend it. With delta
                    // 4000 and a cancel at 1200 ms the loop ends at the next check and onTimeout
                    // is never called.
                    long deadline = SystemClock.elapsedRealtime() + delta;
                    do {
                        long timeNow = SystemClock.elapsedRealtime();
                        // Cancellation is tested before the deadline, so a cancel that lands in
                        // the same poll as the deadline still suppresses the callback.
                        if(isCanceled) {
                            break;
                        }
                        else if(timeNow >= deadline) {
                            if(callback != null) {
                                callback.onTimeout();
                            }
                            break;
                        }
                        // Polling every 50 ms means a timeout can fire up to about 50 ms after the
                        // deadline.
                        SystemClock.sleep(50);
                    } while (true);
                }
            });
        }

        public void setCallback(TimeoutCallback callback) {
            this.callback = callback;
        }

        /**
         * Only stops the loop; if onTimeout has already run, this has no effect.
         */
        public void cancel() {
            isCanceled = true;
        }
    }


    /**
     * Some common uhf operate commander
     */
    protected static final class CommonCommander {
        /**
         * Tag used for every DebugLog call made by the commander's own methods.
         */
        private static final String LOG_TAG = "CommonCommander";
        /**
         * First byte of every frame in both directions; the parser discards input until it sees
         * this byte.
         */
        private static final byte FRAME_HEADER = (byte) 0xA0;
        /**
         * Single channel on the module's serial port; all commander methods lock on the commander
         * before touching it.
         */
        private final CommandChannel<CommandCode,CommandCode, ResponseFrame> commandChannel;
        /**
         * Registered with the channel as its frame picker, so every byte read from the port passes
         * through its pick method.
         */
        private final ResponseFrameParser frameParser;

        /**
         * Builds the channel at 115200 baud and registers one task per supported command code.
         * Codes that answer once get a blocking CommandRequest; codes whose replies go to
         * callbacks get a CommandTask. Each later method fetches its task by code, so a code not
         * registered here cannot be sent.
         */
        public CommonCommander() {
            super();
            commandChannel = CommandChannel.create(ReaderContext.getInstance().getModuleFactory().getUhf().getSerialPortPath(), 115200);
            frameParser = new ResponseFrameParser();

            // Reset is the only request registered with its own total timeout, 200 instead of the
            // CommandRequest default of 4000.
            commandChannel.register(CommandCode.cmd_reset, new CommandRequest(200, CommandCode.cmd_reset));
            commandChannel.register(CommandCode.cmd_get_firmware_version, new CommandRequest(CommandCode.cmd_get_firmware_version));
            commandChannel.register(CommandCode.cmd_set_work_antenna, new CommandRequest(CommandCode.cmd_set_work_antenna));
            commandChannel.register(CommandCode.cmd_get_work_antenna, new CommandRequest(CommandCode.cmd_get_work_antenna));
            commandChannel.register(CommandCode.cmd_set_output_power, new CommandRequest(CommandCode.cmd_set_output_power));
            commandChannel.register(CommandCode.cmd_get_output_power, new CommandRequest(CommandCode.cmd_get_output_power));
            commandChannel.register(CommandCode.cmd_set_frequency_region, new CommandRequest(CommandCode.cmd_set_frequency_region));
            commandChannel.register(CommandCode.cmd_get_frequency_region, new CommandRequest(CommandCode.cmd_get_frequency_region));
            commandChannel.register(CommandCode.cmd_set_beeper_mode, new CommandRequest(CommandCode.cmd_set_beeper_mode));
            commandChannel.register(CommandCode.cmd_get_reader_temperature, new CommandRequest(CommandCode.cmd_get_reader_temperature));
            commandChannel.register(CommandCode.cmd_set_ant_connection_detector, new CommandRequest(CommandCode.cmd_set_ant_connection_detector));
            commandChannel.register(CommandCode.cmd_get_ant_connection_detector, new CommandRequest(CommandCode.cmd_get_ant_connection_detector));
            commandChannel.register(CommandCode.cmd_set_temporary_output_power, new CommandRequest(CommandCode.cmd_set_temporary_output_power));
            commandChannel.register(CommandCode.cmd_set_rf_link_profile, new CommandRequest(CommandCode.cmd_set_rf_link_profile));
            commandChannel.register(CommandCode.cmd_get_rf_link_profile, new CommandRequest(CommandCode.cmd_get_rf_link_profile));
            commandChannel.register(CommandCode.cmd_get_rf_port_return_loss, new CommandRequest(CommandCode.cmd_get_rf_port_return_loss));
            // A CommandTask is registered once per code and shared, so each call to a
            // callback-based method replaces the listener left by the previous call on that code.
            commandChannel.register(CommandCode.cmd_inventory, new CommandTask(CommandCode.cmd_inventory));
            commandChannel.register(CommandCode.cmd_read, new CommandTask(CommandCode.cmd_read));
            commandChannel.register(CommandCode.cmd_write, new CommandTask(CommandCode.cmd_write));
            commandChannel.register(CommandCode.cmd_lock, new CommandTask(CommandCode.cmd_lock));
            commandChannel.register(CommandCode.cmd_kill, new CommandTask(CommandCode.cmd_kill));
            commandChannel.register(CommandCode.cmd_set_access_epc_match, new CommandRequest(CommandCode.cmd_set_access_epc_match));
            commandChannel.register(CommandCode.cmd_get_access_epc_match, new CommandRequest(CommandCode.cmd_get_access_epc_match));
            commandChannel.register(CommandCode.cmd_real_time_inventory, new CommandTask(CommandCode.cmd_real_time_inventory));
            commandChannel.register(CommandCode.cmd_fast_switch_ant_inventory, new CommandTask(CommandCode.cmd_fast_switch_ant_inventory));
            commandChannel.register(CommandCode.cmd_customized_session_target_inventory, new CommandTask(CommandCode.cmd_customized_session_target_inventory));
            commandChannel.register(CommandCode.cmd_set_impinj_fast_tid, new CommandRequest(CommandCode.cmd_set_impinj_fast_tid));
            commandChannel.register(CommandCode.cmd_get_impinj_fast_tid, new CommandRequest(CommandCode.cmd_get_impinj_fast_tid));
            commandChannel.register(CommandCode.cmd_16bit_address_read, new CommandTask(CommandCode.cmd_16bit_address_read));
            commandChannel.register(CommandCode.cmd_16bit_address_write, new CommandTask(CommandCode.cmd_16bit_address_write));
            commandChannel.register(CommandCode.cmd_set_and_save_impinj_fast_tid, new CommandRequest(CommandCode.cmd_set_and_save_impinj_fast_tid));
            commandChannel.register(CommandCode.cmd_tag_select, new CommandRequest(CommandCode.cmd_tag_select));

            commandChannel.register(CommandCode.cmd_iso18000_6b_inventory, new CommandTask(CommandCode.cmd_iso18000_6b_inventory));
            commandChannel.register(CommandCode.cmd_iso18000_6b_read, new CommandRequest(CommandCode.cmd_iso18000_6b_read));
            commandChannel.register(CommandCode.cmd_iso18000_6b_write, new CommandRequest(CommandCode.cmd_iso18000_6b_write));
            commandChannel.register(CommandCode.cmd_iso18000_6b_lock, new CommandRequest(CommandCode.cmd_iso18000_6b_lock));
            commandChannel.register(CommandCode.cmd_iso18000_6b_query_lock, new CommandRequest(CommandCode.cmd_iso18000_6b_query_lock));

            commandChannel.register(CommandCode.cmd_get_inventory_buffer, new CommandTask(CommandCode.cmd_get_inventory_buffer));
            commandChannel.register(CommandCode.cmd_get_and_reset_inventory_buffer, new CommandTask(CommandCode.cmd_get_and_reset_inventory_buffer));
            commandChannel.register(CommandCode.cmd_get_inventory_buffer_tag_count, new CommandRequest(CommandCode.cmd_get_inventory_buffer_tag_count));
            commandChannel.register(CommandCode.cmd_reset_inventory_buffer, new CommandRequest(CommandCode.cmd_reset_inventory_buffer));

            commandChannel.register(CommandCode.cmd_tag_read_write_auth_kunrui, new CommandTask(CommandCode.cmd_tag_read_write_auth_kunrui));

            // Set last, after all tasks are registered, so replies are parsed by
            // ResponseFrameParser.
            commandChannel.setFramePicker(frameParser);
        }

        /**
         * An IOException from opening the port is printed and turned into false.
         */
        public synchronized boolean open() {
            try {
                commandChannel.open();
                return true;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return false;
            }
        }

        public synchronized void close() {
            commandChannel.close();
        }

        /**
         * 复位指令通常无应答,无应答时视为成功
         */
        public synchronized Boolean reset() {
            // A reply of any content counts as failure here; only the absence of a reply counts as
            // success.
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_reset);
            try {
                ResponseFrame responseFrame = commandRequest.request(null);
                if(responseFrame == null)
                    return true;
                else
                    return false;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        @Deprecated
        public synchronized ResponseFrame legacyResponseD() {
            return null;
        }

        public synchronized UmdFirmwareVersion getFirmwareVersion() {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_get_firmware_version);
            try {
                ResponseFrame responseFrame = commandRequest.request(null);
                if(responseFrame == null)
                    return null;
                // A one-byte payload is a status, not a version; otherwise the first two bytes
                // become the version.
                if(responseFrame.getPayload().length == 1)
                    return null;
                return new UmdFirmwareVersion(responseFrame.getPayload()[0], responseFrame.getPayload()[1]);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        @Deprecated
        public synchronized ResponseFrame legacyResponseF() {
            return null;
        }

        /**
         * Compares the first payload byte with command_success directly, so unlike isSuccess it
         * accepts a reply longer than one byte.
         */
        @Deprecated
        public synchronized Boolean setWorkAntennaLegacy(int antennaId) {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_set_work_antenna);
            try {
                ResponseFrame responseFrame = commandRequest.request(new byte[] {(byte) antennaId});
                if(responseFrame == null)
                    return null;
                else
                    return responseFrame.getPayload()[0] == UmdErrorCode.command_success.getErrorCodeAsByte();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        @Deprecated
        public synchronized Integer getWorkAntennaLegacy() {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_get_work_antenna);
            try {
                ResponseFrame responseFrame = commandRequest.request(null);
                if(responseFrame == null)
                    return null;
                else
                    return (int)responseFrame.getPayload()[0];
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        public synchronized Boolean setOutputPower(int powerDbm) {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_set_output_power);
            try {
                ResponseFrame responseFrame = commandRequest.request(new byte[] {(byte) powerDbm});
                if(responseFrame == null)
                    return null;
                else
                    return responseFrame.isSuccess();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        public synchronized Integer getOutputPower() {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_get_output_power);
            try {
                ResponseFrame responseFrame = commandRequest.request(null);
                if(responseFrame == null)
                    return null;
                else
                    return (int)responseFrame.getPayload()[0];
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        public synchronized Boolean setFrequencyRegion(
                UmdFrequencyRegion frequencyRegion,
                UmdFrequencyPoint startFrequencyPoint,
                UmdFrequencyPoint stopFrequencyPoint) {
            // A null argument makes Preconditions throw before any frame is sent.
            Preconditions.checkArgument(frequencyRegion != null,"Frequency Region is null");
            Preconditions.checkArgument(startFrequencyPoint != null,"start frequency point is null");
            Preconditions.checkArgument(stopFrequencyPoint != null,"end frequency point is null");

            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_set_frequency_region);
            try {
                ResponseFrame responseFrame = commandRequest.request(new byte[]{
                        frequencyRegion.getValue(),
                        startFrequencyPoint == null ? 0 : startFrequencyPoint.getByte(),
                        stopFrequencyPoint == null ? 0 : stopFrequencyPoint.getByte(),
                });
                if(responseFrame == null)
                    return null;
                else
                    return responseFrame.isSuccess();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        public synchronized UmdFrequencyRegionInfo getFrequencyRegionInfo() {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_get_frequency_region);
            try {
                ResponseFrame responseFrame = commandRequest.request(null);
                if(responseFrame == null)
                    return null;
                // A first payload byte equal to 4 yields null; any other value is decoded from the
                // first three payload bytes into region, start point and stop point.
                if(responseFrame.getPayload()[0] == 4) {
                    return null;
                }
                return new UmdFrequencyRegionInfo(
                        UmdFrequencyRegion.ValueOfId(responseFrame.getPayload()[0]),
                        UmdFrequencyPoint.ValueOfId(responseFrame.getPayload()[1]),
                        UmdFrequencyPoint.ValueOfId(responseFrame.getPayload()[2])
                );
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        @Deprecated
        public synchronized ResponseFrame legacyResponseJ() {
            return null;
        }

        public synchronized Integer getReaderTemperature() {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_get_reader_temperature);
            try {
                ResponseFrame responseFrame = commandRequest.request(null);
                if(responseFrame == null)
                    return null;
                byte[] bytes = responseFrame.getPayload();
                if(bytes.length == 1)
                    return null;
                // The second byte is the magnitude taken unsigned and the first a sign flag: 0x00
                // 0x05 gives -5, while 0x01 0x19 gives 25 because only a first byte of 0 negates.
                int temperature = 0 | (bytes[1] & 0xff);
                return bytes[0] == 0 ? 0 - temperature: temperature;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        @Deprecated
        public synchronized ResponseFrame legacyResponseL() {
            return null;
        }
        @Deprecated
        public synchronized ResponseFrame legacyResponseM() {
            return null;
        }

        @Deprecated
        public synchronized Boolean setAntConnectionDetectorLegacy(int enable) {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_set_ant_connection_detector);
            try {
                ResponseFrame responseFrame = commandRequest.request(new byte[] {(byte) enable});
                if(responseFrame == null)
                    return null;
                else
                    return responseFrame.isSuccess();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        /**
         * Unlike the work-antenna getter, the first byte is read unsigned, so 0xFF gives 255.
         */
        @Deprecated
        public synchronized Integer getAntConnectionDetector() {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_get_ant_connection_detector);
            try {
                ResponseFrame responseFrame = commandRequest.request(null);
                if(responseFrame == null)
                    return null;
                else
                    return ByteUtils.toUnsignedInt(responseFrame.getPayload()[0]);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        public synchronized Boolean setTemporaryOutputPower(int powerDbm) {
            // Values outside 0..32 throw IllegalArgumentException before the task is fetched.
            ArgumentChecker.checkOrThrow(powerDbm >= 0 && powerDbm <= 32, new IllegalArgumentException("power shuld be in [0,32]"));

            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_set_temporary_output_power);
            try {
                ResponseFrame responseFrame = commandRequest.request(new byte[] {(byte) powerDbm});
                if(responseFrame == null)
                    return null;
                else
                    return responseFrame.isSuccess();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        @Deprecated
        public synchronized ResponseFrame legacyResponseO() {
            return null;
        }
        @Deprecated
        public synchronized ResponseFrame legacyResponseP() {
            return null;
        }

        public synchronized Boolean setRfLinkProfile(UmdLinkProfile linkProfile) {
        	CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_set_rf_link_profile);
            try {
                // linkProfile must be non-null; its byte is the whole payload.
                ResponseFrame responseFrame = commandRequest.request(new byte[] {linkProfile.getByte()});
                if(responseFrame == null)
                    return null;
                else
                    return responseFrame.isSuccess();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        public synchronized UmdLinkProfile getRfLinkProfile() {
        	CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_get_rf_link_profile);
            try {
                ResponseFrame responseFrame = commandRequest.request(null);
                if(responseFrame == null)
                    return null;
                else
                    return UmdLinkProfile.ValueOf(responseFrame.getPayload()[0]);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }
        
        
        public synchronized Integer getRfPortReturnLoss(UmdFrequencyPoint frequencyPoint) {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_get_rf_port_return_loss);
            try {
                ResponseFrame responseFrame = commandRequest.request(new byte[] {
                        frequencyPoint.getByte()
                });
                if(responseFrame == null)
                    return null;
                else {
                    byte[] bytes = responseFrame.getPayload();
                    // A byte that UmdErrorCode maps to a known code is treated as an error and
                    // gives null; only an unmapped byte, returned unsigned, counts as the loss
                    // value.
                    UmdErrorCode errorCode = UmdErrorCode.ValueOf(bytes[0]);
                    if(errorCode == UmdErrorCode.Unknown) {
                        return ByteUtils.toUnsignedInt(bytes[0]);
                    }
                    else {
                        return null;
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        /**
         * @param callback 结果回调
         */
        public synchronized void inventory(final UmdOnIso18k6cInventory callback) {
            // The listener is set before execute so the first reply cannot arrive without a
            // handler.
            CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_inventory);

            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {

                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    // A one-byte payload is always a status and goes to onFailed; any other reply
                    // is read as a 9-byte summary.
                    if(d.length == 1) {
                        callback.onFailed(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        // The first byte is read unsigned, bytes 1-2 and 3-4 as two-byte integers
                        // and bytes 5-8 as one long, all through ByteUtils.
                        callback.onSuccessed(ByteUtils.toUnsignedInt(d[0]),
                                ByteUtils.bytesToInt(new byte[]{d[1],d[2]}),
                                ByteUtils.bytesToInt(new byte[]{d[3],d[4]}),
                                ByteUtils.bytesToLong(d[5],d[6],d[7],d[8])
                        );
                    }
                }
            });

            try {
                // The parameter byte 1 is fixed. An IOException is printed only, so the callback
                // is never called for a send failure.
                commandTask.execute(new byte[]{1});
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        public synchronized void read(UhfD2.Bank bank,
                                      int accessAddress,
                                      int accessLength,
                                      UhfD2.AccessPassword password,
                                      final UhfD2.UmdOnIso18k6cRead callback) {
            // Reply layout used by every decoder below: bytes 0-1 are PC, the tag UII starts at
            // index 3, the next-to-last byte packs frequency point and antenna, and the last byte
            // is RSSI.
            CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_read);
            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {

                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        callback.onFailed(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        int pc = ByteUtils.bytesToInt(new byte[]{d[0],d[1]});
                        UhfD2.UII uii = UhfD2.UII.getNewInstanceByBytes(d, 3);
                        // When the UII cannot be built the reply is dropped without any callback.
                        if(uii == null)
                            return;
                        // Tag data lies after the UII and five header bytes and stops before the
                        // three trailing bytes, which ByteUtils.copyRange marks by the bound
                        // d.length - 3.
                        byte[] data = ByteUtils.copyRange(d, 5 + uii.getUiiLength(),d.length - 3);
                        // The upper six bits give the frequency point index. The shift runs on a
                        // sign-extended int, so the mask keeps just those bits: 0xF3 becomes
                        // 0x3FFFFFFC, cast to 0xFC and masked to 60.
                        UhfD2.UmdFrequencyPoint frequencyPoint = UhfD2.UmdFrequencyPoint.ValueOfId(
                                (byte) (((byte) (d[d.length - 2] >>> 2)) & 0b111111));
                        // The low two bits give the antenna, so 0xF3 gives antenna 3 and 0x1D
                        // gives antenna 1 with frequency point 7.
                        int antenna = d[d.length - 2] & 3;
                        int rssi = ByteUtils.toUnsignedInt(d[d.length - 1]);

                        callback.onTagRead(pc, uii, data, frequencyPoint, antenna, rssi);
                    }
                }
            });

            try {
                // accessAddress and accessLength are each cut to one byte, so only word addresses
                // and counts up to 255 can be sent with this command.
                commandTask.execute(ByteUtils.builder()
                        .append(bank.getByte())
                        .append((byte) accessAddress)
                        .append((byte) accessLength)
                        .appendAll(password.getBytes())
                        .build());
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        public synchronized void readMulti(final int tidReadSa,
                                      final int tidReadWc,
                                      int userReadSa,
                                      final int userReadWc,
                                      int epcReadSa,
                                      final int epcReadWc,
                                      UhfD2.AccessPassword password,
                                      UhfD2.UmdSession readMultiSession,
                                      UhfD2.UmdTarget readMultiTarget,
                                      UhfD2.UmdReadMode readMultiReturnMode,
                                      int repeatCount,
                                      final UhfD2.UmdOnIso18k6cReadMulti callback) {
            // Shares the cmd_read task with read, so a pending read and readMulti cannot both keep
            // their listeners.
            CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_read);
            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {

                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        callback.onFailed(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        int pc = ByteUtils.bytesToInt(new byte[]{d[0],d[1]});
                        UhfD2.UII uii = UhfD2.UII.getNewInstanceByBytes(d, 3);
                        if(uii == null)
                            return;
                        byte[] dataTemp = ByteUtils.copyRange(d, 5 + uii.getUiiLength(),d.length - 3);

                        // The tag data is split in order TID, user, EPC, each section two bytes
                        // per word; a word count of 0 gives null for that section. With TID 2,
                        // user 1 and EPC 0 words, TID is bytes 0-3, user bytes 4-5 and EPC null.
                        byte[] tidData  = tidReadWc == 0 ? null : Arrays.copyOfRange(dataTemp, 0, tidReadWc*2);
                        byte[] userData = userReadWc == 0 ? null : Arrays.copyOfRange(dataTemp, tidReadWc*2, tidReadWc*2 + userReadWc*2);
                        // If the data is shorter than the sections asked for, Arrays.copyOfRange
                        // pads the copy with zero bytes, and it throws if a section starts past
                        // the end.
                        byte[] epcData  = epcReadWc == 0 ? null : Arrays.copyOfRange(dataTemp, tidReadWc*2 + userReadWc*2, tidReadWc*2 + userReadWc*2 + epcReadWc*2);

                        UhfD2.UmdFrequencyPoint frequencyPoint = UhfD2.UmdFrequencyPoint.ValueOfId(
                                (byte) (((byte) (d[d.length - 2] >>> 2)) & 0b111111));
                        int antenna = d[d.length - 2] & 3;
                        int rssi = ByteUtils.toUnsignedInt(d[d.length - 1]);

                        callback.onTagRead(pc, uii, tidData, userData, epcData, frequencyPoint, antenna, rssi);
                    }
                }
            });

            try {
                // Every start, count and repeatCount is cut to one byte; the password bytes sit
                // between the six start/count bytes and the session, target and mode bytes.
                commandTask.execute(ByteUtils.builder()
                        .append((byte) tidReadSa)
                        .append((byte) tidReadWc)
                        .append((byte) userReadSa)
                        .append((byte) userReadWc)
                        .append((byte) epcReadSa)
                        .append((byte) epcReadWc)
                        .appendAll(password.getBytes())
                        .append(readMultiSession.getByte())
                        .append(readMultiTarget.getByte())
                        .append(readMultiReturnMode.getByte())
                        .append((byte) repeatCount)
                        .build());
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        public synchronized void write(UhfD2.AccessPassword password,
                                       UhfD2.Bank bank,
                                       int wordAddress,
                                       byte[] data,
                                       final UhfD2.UmdOnIso18k6cWrite callback) {
            CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_write);

            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {
                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        callback.onFailed(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        int pc = ByteUtils.bytesToInt(new byte[]{d[0],d[1]});
                        // The byte at index 2 is an unsigned length used to find the fields after
                        // the UII: write result at plen + 3, frequency and antenna at plen + 4,
                        // and the final value at plen + 5.
                        int plen = ByteUtils.toUnsignedInt(d[2]);
                        UhfD2.UII uii = UhfD2.UII.getNewInstanceByBytes(d, 3);
                        if(uii == null)
                            return;
                        UhfD2.UmdErrorCode writeResult = UhfD2.UmdErrorCode.ValueOf(d[plen + 3]);
                        UhfD2.UmdFrequencyPoint frequencyPoint = UhfD2.UmdFrequencyPoint.ValueOfId(
                                (byte) (((byte) (d[plen+4] >>> 2)) & 0b111111));
                        int antenna = d[plen+4] & 3;
                        callback.onTagWrite(pc, uii, writeResult, frequencyPoint, antenna, ByteUtils.bytesToInt(new byte[]{d[plen+5]}));
                    }
                }
            });

            try {
                // The word count is data.length / 2 by integer division, and all of data follows
                // it.
                commandTask.execute(ByteUtils.builder()
                        .appendAll(password.getBytes())
                        .append(bank.getByte())
                        .append((byte) wordAddress)
                        .append((byte) (data.length/2))
                        .appendAll(data)
                        .build());
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        public synchronized void lock(UhfD2.AccessPassword password,
                       UhfD2.UmdLockField lockField,
                       UhfD2.UmdLockType lockType,
                                      final UhfD2.UmdOnIso18k6cLock callback) {
            CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_lock);

            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {

                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        callback.onFailed(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        int pc = ByteUtils.bytesToInt(new byte[]{d[0],d[1]});
                        int plen = ByteUtils.toUnsignedInt(d[2]);
                        UhfD2.UII uii = UhfD2.UII.getNewInstanceByBytes(d, 3);
                        if(uii == null)
                            return;
                        // The lock result comes from plen + 3 like write, but frequency and
                        // antenna come from the next-to-last byte and the final value from the UII
                        // length plus 7.
                        UhfD2.UmdErrorCode writeResult = UhfD2.UmdErrorCode.ValueOf(d[plen + 3]);
                        UhfD2.UmdFrequencyPoint frequencyPoint = UhfD2.UmdFrequencyPoint.ValueOfId(
                                (byte) (((byte) (d[d.length - 2] >>> 2)) & 0b111111));
                        int antenna = d[d.length - 2] & 3;

                        callback.onTagLock(pc, uii, writeResult, frequencyPoint, antenna, ByteUtils.toUnsignedInt(d[uii.getUiiLength() + 7]));
                    }

                }
            });

            try {
                // The payload is the password bytes followed by one lock-field byte and one
                // lock-type byte.
                commandTask.execute(ByteUtils.builder()
                        .appendAll(password.getBytes())
                        .append(lockField.getByte())
                        .append(lockType.getByte())
                        .build());
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        public synchronized void kill(UhfD2.KillPassword password,
                                      final UhfD2.UmdOnIso18k6cKill callback) {
            CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_kill);

            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {

                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        callback.onFailed(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        int pc = ByteUtils.bytesToInt(new byte[]{d[0],d[1]});
                        int plen = ByteUtils.toUnsignedInt(d[2]);
                        UhfD2.UII uii = UhfD2.UII.getNewInstanceByBytes(d, 3);
                        if(uii == null)
                            return;
                        // Decoded with the same plen offsets as write.
                        UhfD2.UmdErrorCode writeResult = UhfD2.UmdErrorCode.ValueOf(d[plen + 3]);
                        UhfD2.UmdFrequencyPoint frequencyPoint = UhfD2.UmdFrequencyPoint.ValueOfId(
                                (byte) (((byte) (d[plen+4] >>> 2)) & 0b111111));
                        int antenna = d[plen+4] & 3;
                        callback.onTagKill(pc, uii, writeResult, frequencyPoint, antenna, ByteUtils.bytesToInt(new byte[]{d[plen+5]}));
                    }
                }
            });

            try {
                commandTask.execute(ByteUtils.builder()
                        .appendAll(password.getBytes())
                        .build());
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        public synchronized Boolean setEpcMatch(UhfD2.UmdEpcMatchSetting setting) {
            // Enabled settings send 0, the EPC length as one byte and the EPC bytes; disabled
            // settings send just 1.
            byte[] data = setting.isEpcMatchEnabled() ?
                    ByteUtils.builder()
                            .append((byte) 0)
                            .append((byte) setting.getEpc().getBytesLength())
                            .appendAll(setting.getEpc().getBytes())
                            .build():
                    new byte[]{(byte) 1};
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_set_access_epc_match);
            try {
                ResponseFrame responseFrame = commandRequest.request(data);
                if(responseFrame == null)
                    return null;
                else
                    return responseFrame.isSuccess();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        public synchronized UhfD2.UmdEpcMatchSetting getEpcMatch() {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_get_access_epc_match);
            try {
                ResponseFrame responseFrame = commandRequest.request(null);
                if(responseFrame == null)
                    return null;
                else {
                    byte[] d = responseFrame.getPayload();
                    // A one-byte reply is read as matching disabled; otherwise everything after
                    // the first two bytes is taken as the EPC.
                    if(d.length == 1) {
                        return UhfD2.UmdEpcMatchSetting.newInstanceOfDisable();
                    }
                    else {
                        return UhfD2.UmdEpcMatchSetting.newInstanceOfMatchingEpcFieldInUii(ByteUtils.copyRange(d, 2, d.length));
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        public synchronized void realTimeInventory(final int antennas, final UhfD2.UmdOnIso18k6cRealTimeInventory callback) {
            CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_real_time_inventory);
            // A new watcher per call with a 4000 ms limit; it is cancelled only by an error reply
            // or the summary frame, so a round that keeps reporting tags past 4000 ms is still
            // ended with multi_return_timeout.
            final TimeoutWatcher watcher = new TimeoutWatcher(4000);
            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {

                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    // Error and summary replies cancel the watcher before calling back, so the
                    // timeout is not also reported after a normal end.
                    if(d.length == 1) {
                        watcher.cancel();
                        callback.onFinishedWithError(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        d = responseFrame.getPayload();
                        // A length byte of 0x0a means a 7-byte payload: antenna id in byte 0, a
                        // two-byte count in bytes 1-2 and a four-byte count in bytes 3-6. Other
                        // multi-byte replies are tag reports.
                        if(responseFrame.getLength() == 0x0a) {
                            watcher.cancel();
                            int antId = ByteUtils.toUnsignedInt(d[0]);
                            int rcvNumber = ByteUtils.bytesToInt(new byte[]{d[1],d[2]});
                            int beforeNumber = ByteUtils.bytesToInt(new byte[]{d[3],d[4],d[5],d[6]});
                            callback.onFinishedSuccessfully(antId, rcvNumber, beforeNumber);
                        }
                        else {
                            // Tag reports put frequency and antenna in byte 0, the UII from index
                            // 1 and RSSI in the last byte.
                            UhfD2.UmdFrequencyPoint frequencyPoint = UhfD2.UmdFrequencyPoint.ValueOfId(
                                    (byte) (((byte) (d[0] >>> 2)) & 0b111111));
                            int antenna = d[0] & 3;
                            UhfD2.UII uii = UhfD2.UII.getNewInstanceByBytes(d, 1);
                            if (uii == null)
                                return;
                            UhfD2.UmdRssi rssi = new UhfD2.UmdRssi(d[d.length - 1]);
                            callback.onTagInventory(uii, frequencyPoint, antenna, rssi);
                        }
                    }
                }
            });
            // The timeout callback reports through the same onFinishedWithError path as a reader
            // error.
            watcher.setCallback(new TimeoutWatcher.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    callback.onFinishedWithError(UmdErrorCode.multi_return_timeout);
                }
            });

            try {
                // The watcher starts only after the frame is sent; if execute throws, no watcher
                // runs and the callback is never called.
                commandTask.execute(new byte[]{(byte) antennas});
                watcher.start();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        public synchronized void fastSwitchAntInventory(int antennaCount, UhfD2.UmdSession session, UhfD2.UmdTarget target, final UhfD2.UmdOnIso18k6cFastSwitchAntInventory callback) {
            CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_fast_switch_ant_inventory);
            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {

                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        callback.onFinishedWithError(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        // Same 0x0a summary test as real-time inventory, but here bytes 0-2 form
                        // the first count and bytes 3-6 the second, with no antenna id.
                        if(responseFrame.getLength() == 0x0a) {
                            int rcvNumber = ByteUtils.bytesToInt(new byte[]{d[0],d[1],d[2]});
                            long beforeNumber = ByteUtils.bytesToInt(new byte[]{d[3],d[4],d[5],d[6]});
                            callback.onFinishedSuccessfully(rcvNumber, beforeNumber);
                        }
                        else {
                            UhfD2.UmdFrequencyPoint frequencyPoint = UhfD2.UmdFrequencyPoint.ValueOfId(
                                    (byte) (((byte) (d[0] >>> 2)) & 0b111111));
                            int antenna = d[0] & 3;
                            UhfD2.UII uii = UhfD2.UII.getNewInstanceByBytes(d, 1);
                            if (uii == null)
                                return;
                            UhfD2.UmdRssi rssi = new UhfD2.UmdRssi(d[d.length - 1]);
                            callback.onTagInventory(uii, frequencyPoint, antenna, rssi);
                        }
                    }
                }
            });

            try {
                // The block is fixed except for session, target and the final antennaCount byte:
                // four byte pairs, 8 zero bytes, one zero, 5 zeros, session, target, four zeros
                // and antennaCount, 29 bytes in total.
                commandTask.execute(ByteUtils.builder()
                        .append((byte) 0)
                        .append((byte) 1)
                        .append((byte) 1)
                        .append((byte) 1)
                        .append((byte) 2)
                        .append((byte) 1)
                        .append((byte) 3)
                        .append((byte) 1)
                        .appendAll(new byte[8])
                        .append((byte) 0)
                        .appendAll(new byte[5])
                        .append(session.getByte())     //session
                        .append(target.getByte())      //AB
                        .append((byte) 0)
                        .append((byte) 0)
                        .append((byte) 0)
                        .append((byte) 0)
                        .append((byte) antennaCount)
                        .build());
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        public synchronized void customizedSessionTargetInventory(UhfD2.UmdSession session, UhfD2.UmdTarget target, final UhfD2.UmdOnIso18k6cCustomizedSessionTargetInventory callback) {
            CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_customized_session_target_inventory);
            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {
                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        callback.onFinishedWithError(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        d = responseFrame.getPayload();
                        // Decoded exactly like real-time inventory, but without any timeout
                        // watcher.
                        if(responseFrame.getLength() == 0x0a) {
                            int antId = ByteUtils.toUnsignedInt(d[0]);
                            int rcvNumber = ByteUtils.bytesToInt(new byte[]{d[1],d[2]});
                            int beforeNumber = ByteUtils.bytesToInt(new byte[]{d[3],d[4],d[5],d[6]});
                            callback.onFinishedSuccessfully(antId, rcvNumber, beforeNumber);
                        }
                        else {
                            UhfD2.UmdFrequencyPoint frequencyPoint = UhfD2.UmdFrequencyPoint.ValueOfId(
                                    (byte) (((byte) (d[0] >>> 2)) & 0b111111));
                            int antenna = d[0] & 3;
                            UhfD2.UII uii = UhfD2.UII.getNewInstanceByBytes(d, 1);
                            if (uii == null)
                                return;
                            UhfD2.UmdRssi rssi = new UhfD2.UmdRssi(d[d.length - 1]);
                            callback.onTagInventory(uii, frequencyPoint, antenna, rssi);
                        }
                    }
                }
            });
            
            try {
                // The last two bytes are fixed at 0 and 1.
                commandTask.execute(ByteUtils.builder()
                        .append(session.getByte())
                        .append(target.getByte())
                        .append((byte) 0)
                        .append((byte) 1)
                        .build());
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        public synchronized Boolean setImpinjFastTid(boolean state) {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_set_impinj_fast_tid);
            try {
                ResponseFrame responseFrame = commandRequest.request(new byte[] {(byte) (state ? 0x8D : 0x00)});
                if(responseFrame == null) {
                    return null;
                }
                else {
                    // getErrorCode requires a one-byte payload and throws IllegalStateException
                    // otherwise; that exception is not caught here.
                    return responseFrame.getErrorCode() == UhfD2.UmdErrorCode.command_success;
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        @Deprecated
        public synchronized ResponseFrame legacyResponseS() {
            return null;
        }

        public synchronized Boolean getImpinjFastTid() {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_get_impinj_fast_tid);
            try {
                ResponseFrame responseFrame = commandRequest.request(null);
                if(responseFrame == null)
                    return null;
                else {
                    byte[] d = responseFrame.getPayload();
                    // A missing or longer payload is reported as false rather than null.
                    if(d == null || d.length != 1)
                        return false;
                    else
                        return d[0] == (byte) 0x8D;
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        public synchronized void read16bit(UhfD2.AccessPassword password,
                                      UhfD2.Bank readBank,
                                      int readSa16,
                                      int readWc,
                                      final UhfD2.UmdOnIso18k6cRead callback) {
            CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_16bit_address_read);
            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {

                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        callback.onFailed(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        int pc = ByteUtils.bytesToInt(new byte[]{d[0],d[1]});
                        UhfD2.UII uii = UhfD2.UII.getNewInstanceByBytes(d, 3);
                        if(uii == null)
                            return;
                        byte[] data = ByteUtils.copyRange(d, 5 + uii.getUiiLength(),d.length - 3);
                        UhfD2.UmdFrequencyPoint frequencyPoint = UhfD2.UmdFrequencyPoint.ValueOfId(
                                (byte) (((byte) (d[d.length - 2] >>> 2)) & 0b111111));
                        int antenna = d[d.length - 2] & 3;
                        int rssi = ByteUtils.toUnsignedInt(d[d.length - 1]);
                        callback.onTagRead(pc, uii, data, frequencyPoint, antenna, rssi);
                    }
                }
            });

            try {
                // The start address is encoded as two bytes by ByteUtils.intToBytes, while the
                // word count stays one byte.
                commandTask.execute(ByteUtils.builder()
                        .append(readBank.getByte())
                        .appendAll(ByteUtils.intToBytes(readSa16,2))
                        .append((byte) readWc)
                        .appendAll(password.getBytes())
                        .build());
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        public synchronized void authenticatedRead(AccessPassword password, Bank readBank, int readSa, int readWc, final byte[] rnr32, final UmdOnIso18k6cRead callback) {
            // One shared task carries both rounds of the exchange: the second frame is sent from
            // inside this listener, which stays set, so the tag's final reply is decoded by the
            // same onResponse.
            final CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_tag_read_write_auth_kunrui);
            if(DebugLog.isEnabled()){
                DebugLog.debug(LOG_TAG, "认证读流程:传入RNr32="+ByteUtils.toHex(rnr32));
            }
            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {
                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    // Two-byte and one-byte replies are statuses (in the last byte); success gives
                    // no callback and the flow waits for the next reply.
                    if (d.length == 2) {
                        UmdErrorCode code = UmdErrorCode.ValueOf(d[1]);
                        DebugLog.info(LOG_TAG, "认证读流程:回复结果:" + code.name());
                        if (code == null || code != UmdErrorCode.command_success) {
                            callback.onFailed(code);
                        }
                    } else if (d.length == 1) {
                        UmdErrorCode code = UmdErrorCode.ValueOf(d[0]);
                        DebugLog.info(LOG_TAG, "认证读流程:回复结果:" + code.name());
                        if (code == null || code != UmdErrorCode.command_success) {
                            callback.onFailed(code);
                        }
                    } else if (d.length == 9) {
                        // A 9-byte reply holds 8 encrypted bytes after its first byte.
                        DebugLog.info(LOG_TAG, "认证读流程:返回8字节AK值");
                        byte[] ak_encry = Arrays.copyOfRange(d, 1, d.length);
                        //解密AK
                        byte[] ak = null;
                        // Decryption goes through SecurityUnitModelC. Any result other than
                        // exactly 8 bytes ends the flow with onFailed.
                        byte[] decrypt = SecurityUnitModelC.getInstance().sm7(false, new byte[16], ak_encry);
                        // Decryption must yield exactly 8 bytes; anything else ends the flow with
                        // onFailed(command_fail) and no second frame is sent.
                        if (decrypt != null && decrypt.length == 8) {
                            ak = decrypt;
                            if (DebugLog.isEnabled()) {
                                DebugLog.debug(LOG_TAG, "解密后的AK值:" + ByteUtils.toHex(ak));
                            }
                        } else {
                            //解密失败,直接退出认证
                            DebugLog.info(LOG_TAG, "解密AK失败");
                            callback.onFailed(UmdErrorCode.command_fail);
                            return;
                        }

                        // The first four decrypted bytes must equal rnr32, so rnr32 must be
                        // exactly 4 bytes for the flow to continue.
                        byte[] RNr_plaintext = Arrays.copyOfRange(ak, 0, 4);
                        // On a mismatch the flow stops with onFailed, without sending the second
                        // round.
                        if (!Arrays.equals(rnr32, RNr_plaintext)) {
                            DebugLog.info(LOG_TAG, "传入的随机数与解密后的随机数不一致,认证失败");
                            if (DebugLog.isEnabled()) {
                                DebugLog.debug(LOG_TAG, "RNr32=" + ByteUtils.toHex(rnr32) + ",RNr_plaintext=" + ByteUtils.toHex(RNr_plaintext));
                            }
                            callback.onFailed(UmdErrorCode.access_or_password_error);
                            return;
                        }
                        // The last four decrypted bytes are sent back behind a leading 0, the same
                        // leading byte the first read frame uses.
                        byte[] rnt = Arrays.copyOfRange(ak, 4, 8);
                        try {
                            commandTask.execute(ByteUtils.builder()
                                    .append((byte) 0)
                                    .appendAll(rnt)
                                    .build()
                            );
                            DebugLog.info(LOG_TAG, "认证读流程:发送RNt明文给标签");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 读取到数据,认证成功
                        int pc = ByteUtils.bytesToInt(new byte[]{d[0], d[1]});
                        // Any other length is the tag data reply, decoded with the same offsets as
                        // read.
                        UII uii = UII.getNewInstanceByBytes(d, 3);
                        if (uii == null) {
                            return;
                        }
                        byte[] data = ByteUtils.copyRange(d, 5 + uii.getUiiLength(), d.length - 3);
                        UmdFrequencyPoint frequencyPoint = UmdFrequencyPoint.ValueOfId(
                                (byte) (((byte) (d[d.length - 2] >>> 2)) & 0b111111));
                        int antenna = d[d.length - 2] & 3;
                        int rssi = ByteUtils.toUnsignedInt(d[d.length - 1]);
                        callback.onTagRead(pc, uii, data, frequencyPoint, antenna, rssi);
                    }
                }

            });

            try {
                // The first frame: 0, bank, two-byte start address, one-byte word count, password
                // and rnr32.
                commandTask.execute(ByteUtils.builder()
                        .append((byte) 0x00)
                        .append(readBank.getByte())
                        .appendAll(ByteUtils.intToBytes(readSa, 2))
                        .append((byte) readWc)
                        .appendAll(password.getBytes())
                        .appendAll(rnr32)
                        .build()
                );
                DebugLog.info(LOG_TAG, "认证读流程:发送读相关参数");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        public synchronized void authenticatedWrite(final AccessPassword password, Bank writeBank, int writeSa, final byte[] writeData, final byte[] rnr32, final UmdOnIso18k6cWrite callback) {
            final CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_tag_read_write_auth_kunrui);
            if(DebugLog.isEnabled()){
                DebugLog.debug(LOG_TAG, "认证写流程:传入RNr32="+ByteUtils.toHex(rnr32));
            }
            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {
                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    // A one- or two-byte reply carries a status in its last byte; with success it
                    // is an intermediate acknowledgement and produces no callback. Only the final
                    // write report below calls onTagWrite.
                    if (d.length <= 2) {
                        // A reply of one or two bytes carries its status in the last byte; a
                        // one-byte reply of success therefore also waits silently.
                        UmdErrorCode code = UmdErrorCode.ValueOf(d[d.length - 1]);
                        DebugLog.info(LOG_TAG, "认证写流程:回复结果:" + code.name());
                        if (code == null || code != UmdErrorCode.command_success) {
                            callback.onFailed(code);
                        }
                    } else if (d.length == 9) {
                        DebugLog.info(LOG_TAG, "认证写流程:返回8字节AK值");
                        byte[] ak_encry = Arrays.copyOfRange(d, 1, d.length);
                        //解密AK
                        byte[] ak = null;
                        // The decryption and rnr32 check mirror authenticatedRead. Either failing
                        // ends the flow with onFailed.
                        byte[] decrypt = SecurityUnitModelC.getInstance().sm7(false, new byte[16], ak_encry);
                        if (decrypt != null && decrypt.length == 8) {
                            ak = decrypt;
                            if (DebugLog.isEnabled()) {
                                DebugLog.debug(LOG_TAG, "解密后的AK值:" + ByteUtils.toHex(ak));
                            }
                        } else {
                            //解密失败,直接退出认证
                            DebugLog.info(LOG_TAG, "解密AK失败");
                            callback.onFailed(UmdErrorCode.command_fail);
                            return;
                        }

                        byte[] RNr_plaintext = Arrays.copyOfRange(ak, 0, 4);
                        if (!Arrays.equals(rnr32, RNr_plaintext)) {
                            DebugLog.info(LOG_TAG, "传入的随机数与解密后的随机数不一致,认证失败");
                            if (DebugLog.isEnabled()) {
                                DebugLog.debug(LOG_TAG, "RNr32=" + ByteUtils.toHex(rnr32) + ",RNr_plaintext=" + ByteUtils.toHex(RNr_plaintext));
                            }
                            callback.onFailed(UmdErrorCode.access_or_password_error);
                            return;
                        }
                        byte[] rnt = Arrays.copyOfRange(ak, 4, 8);
                        try {
                            // The leading 1 marks the second round as part of the write exchange,
                            // matching the first write frame.
                            commandTask.execute(ByteUtils.builder()
                                    .append((byte) 1)
                                    .appendAll(rnt)
                                    .build()
                            );
                            DebugLog.info(LOG_TAG, "认证写流程:发送RNt明文给标签");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 写入数据成功
                        int pc = ByteUtils.bytesToInt(new byte[]{d[0], d[1]});
                        // The final report uses the same plen offsets as write.
                        int plen = ByteUtils.toUnsignedInt(d[2]);
                        UII uii = UII.getNewInstanceByBytes(d, 3);
                        if (uii == null) {
                            return;
                        }
                        UmdErrorCode writeResult = UmdErrorCode.ValueOf(d[plen + 3]);
                        UmdFrequencyPoint frequencyPoint = UmdFrequencyPoint.ValueOfId(
                                (byte) (((byte) (d[plen + 4] >>> 2)) & 0b111111));
                        int antenna = d[plen + 4] & 3;
                        callback.onTagWrite(pc, uii, writeResult, frequencyPoint, antenna, ByteUtils.bytesToInt(new byte[]{d[plen + 5]}));
                    }
                }
            });

            try {
                // Unlike write16bit, the password follows the data here: 1, bank, two-byte
                // address, word count, data, password, rnr32.
                commandTask.execute(ByteUtils.builder()
                        .append((byte) 0x01)
                        .append(writeBank.getByte())
                        .appendAll(ByteUtils.intToBytes(writeSa, 2))
                        .append((byte) (writeData.length / 2))
                        .appendAll(writeData)
                        .appendAll(password.getBytes())
                        .appendAll(rnr32)
                        .build()
                );
                DebugLog.info(LOG_TAG, "认证写流程:发送写相关参数");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        public synchronized void write16bit(UhfD2.AccessPassword password,
                                       UhfD2.Bank writeBank,
                                       int wordAddress,
                                       byte[] data,
                                       final UhfD2.UmdOnIso18k6cWrite callback) {
            CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_16bit_address_write);

            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {
                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        callback.onFailed(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        int pc = ByteUtils.bytesToInt(new byte[]{d[0],d[1]});
                        int plen = ByteUtils.toUnsignedInt(d[2]);
                        UhfD2.UII uii = UhfD2.UII.getNewInstanceByBytes(d, 3);
                        if(uii == null)
                            return;
                        UhfD2.UmdErrorCode writeResult = UhfD2.UmdErrorCode.ValueOf(d[plen + 3]);
                        UhfD2.UmdFrequencyPoint frequencyPoint = UhfD2.UmdFrequencyPoint.ValueOfId(
                                (byte) (((byte) (d[plen+4] >>> 2)) & 0b111111));
                        int antenna = d[plen+4] & 3;
                        callback.onTagWrite(pc, uii, writeResult, frequencyPoint, antenna, ByteUtils.bytesToInt(new byte[]{d[plen+5]}));
                    }
                }
            });

            try {
                // Password first, then bank, the two-byte word address, the word count as
                // data.length / 2 and the data.
                commandTask.execute(ByteUtils.builder()
                        .appendAll(password.getBytes())
                        .append(writeBank.getByte())
                        .appendAll(ByteUtils.intToBytes(wordAddress, 2))
                        .append((byte) (data.length/2))
                        .appendAll(data)
                        .build());
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        public synchronized void inventory6b(final UmdOnIso18k6bInventory callback) {
            CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_iso18000_6b_inventory);
            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {
                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        callback.onFinishedWithError(UmdErrorCode.ValueOf(d[0]));
                    }
                    else if(d.length == 2) {
                        // A two-byte reply is the closing summary; both bytes are read unsigned.
                        int round = ByteUtils.toUnsignedInt(d[0]);
                        int interruptTagCount = ByteUtils.toUnsignedInt(d[1]);
                        callback.onFinishedSuccessfully(round, interruptTagCount);
                    }
                    else {
                        // Longer replies are tag reports whose 8-byte UID sits at indexes 1 to 8;
                        // the second callback argument is always 0.
                        UmdOnIso18k6bInventory.Iso18k6bInventoryResult result
                                = new UmdOnIso18k6bInventory.Iso18k6bInventoryResult(
                                        UID.newUidInstance(ByteUtils.copyRange(d, 1, 1+8))
                                );
                        callback.onTagInventory(result, 0);
                    }
                }
            });

            try {
                // null is turned into an empty payload by RequestFrameBuilder.setPayload, so the
                // frame carries no parameters.
                commandTask.execute(null);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        public synchronized UmdIso18k6bReadResult read6b(UhfD2.UID uid, int address, int len) {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_iso18000_6b_read);
            try {
                ResponseFrame responseFrame = commandRequest.request(ByteUtils.builder()
                        .appendAll(uid.getBytes())
                        .append((byte) address)
                        .append((byte) len)
                        .build());
                if(responseFrame == null)
                    return null;
                else {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        return new UhfD2.UmdIso18k6bReadResult(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        // The first byte is kept as a signed byte for the result; the data is
                        // every byte after it.
                        byte readLength = d[0];
                        byte[] readData = ByteUtils.copyRange(d, 1, d.length);
                        return new UhfD2.UmdIso18k6bReadResult(readLength, readData);
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }
        public synchronized UmdIso18k6bWriteResult write6b(UhfD2.UID uid, int address, byte[] writeBytes) {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_iso18000_6b_write);
            try {
                ResponseFrame responseFrame = commandRequest.request(ByteUtils.builder()
                        .appendAll(uid.getBytes())
                        .append((byte) address)
                        .append((byte) writeBytes.length)
                        .appendAll(writeBytes)
                        .build());
                if(responseFrame == null)
                    return null;
                else {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        return new UhfD2.UmdIso18k6bWriteResult(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        // Both counts are read unsigned from the first two payload bytes.
                        int writeLength = ByteUtils.toUnsignedInt(d[0]);
                        int loseControlCount = ByteUtils.toUnsignedInt(d[1]);
                        return new UhfD2.UmdIso18k6bWriteResult(writeLength, loseControlCount);
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        public synchronized UmdIso18k6bLockResult lock6b(UhfD2.UID uid, int address) {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_iso18000_6b_lock);
            try {
                ResponseFrame responseFrame = commandRequest.request(ByteUtils.builder()
                        .appendAll(uid.getBytes())
                        .append((byte) address)
                        .build());
                if(responseFrame == null)
                    return null;
                else {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        return new UhfD2.UmdIso18k6bLockResult(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        int loseControlCount = ByteUtils.toUnsignedInt(d[0]);
                        // The lock status is looked up from the second payload byte; the first is
                        // the count.
                        UmdIso18k6bLockResult.LockResultStatus lockResultStatus = UmdIso18k6bLockResult.LockResultStatus.ValueOf(d[1]);
                        return new UmdIso18k6bLockResult(loseControlCount, lockResultStatus);
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        public synchronized UmdIso18k6bQueryLockResult queryLock6b(UhfD2.UID uid, int address) {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_iso18000_6b_query_lock);
            try {
                ResponseFrame responseFrame = commandRequest.request(ByteUtils.builder()
                        .appendAll(uid.getBytes())
                        .append((byte) address)
                        .build());
                if(responseFrame == null)
                    return null;
                else {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        return new UhfD2.UmdIso18k6bQueryLockResult(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        int loseControlCount = ByteUtils.toUnsignedInt(d[0]);
                        // The lock status is looked up from the second payload byte; the first is
                        // the count.
                        UmdIso18k6bQueryLockResult.AddressLockStatus addressLockStatus = UmdIso18k6bQueryLockResult.AddressLockStatus.ValueOf(d[1]);
                        return new UhfD2.UmdIso18k6bQueryLockResult(loseControlCount, addressLockStatus);
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        public synchronized void getInventoryBuffer(final UmdOnGetInventoryBuffer callback) {
            CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_get_inventory_buffer);

            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {
                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        callback.onFailed(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        int pc = ByteUtils.bytesToInt(new byte[]{d[0],d[1]});
                        // Offsets here are taken from plen alone: RSSI at plen + 1, frequency and
                        // antenna at plen + 2, and the last byte is the frequency index.
                        int plen = ByteUtils.toUnsignedInt(d[2]);
                        UhfD2.UII uii = UhfD2.UII.getNewInstanceByBytes(d, 3);
                        if(uii == null)
                            return;
                        UhfD2.UmdRssi rssi = new UhfD2.UmdRssi(d[plen+1]);
                        UhfD2.UmdFrequencyPoint frequencyPoint = UhfD2.UmdFrequencyPoint.ValueOfId(
                                (byte) (((byte) (d[plen+2] >>> 2)) & 0b111111));
                        int antenna = d[plen+2] & 3;
                        int freIndex = ByteUtils.toUnsignedInt(d[d.length - 1]);
                        callback.onTagReceived(pc, uii, rssi, frequencyPoint, antenna, freIndex);
                    }
                }
            });

            try {
                commandTask.execute(null);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        public synchronized void getAndResetInventoryBuffer(final UmdOnGetInventoryBuffer callback) {
            CommandTask commandTask = (CommandTask) commandChannel.getTask(CommandCode.cmd_get_and_reset_inventory_buffer);
            commandTask.setListener(new CommandTransport.AsyncTask.Listener<ResponseFrame>() {
                @Override
                protected void onResponse(ResponseFrame responseFrame) {
                    byte[] d = responseFrame.getPayload();
                    if(d.length == 1) {
                        callback.onFailed(UmdErrorCode.ValueOf(d[0]));
                    }
                    else {
                        int pc = ByteUtils.bytesToInt(new byte[]{d[0],d[1]});
                        int plen = ByteUtils.toUnsignedInt(d[2]);
                        UhfD2.UII uii = UhfD2.UII.getNewInstanceByBytes(d, 3);
                        if(uii == null)
                            return;
                        // Same offsets as getInventoryBuffer.
                        UhfD2.UmdRssi rssi = new UhfD2.UmdRssi(d[plen+1]);
                        UhfD2.UmdFrequencyPoint frequencyPoint = UhfD2.UmdFrequencyPoint.ValueOfId(
                                (byte) (((byte) (d[plen+2] >>> 2)) & 0b111111));
                        int antenna = d[plen+2] & 3;
                        int freIndex = ByteUtils.toUnsignedInt(d[d.length - 1]);
                        callback.onTagReceived(pc, uii, rssi, frequencyPoint, antenna, freIndex);
                    }
                }
            });

            try {
                commandTask.execute(null);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        public synchronized Integer getInventoryBufferTagCount() {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_get_inventory_buffer_tag_count);
            try {
                ResponseFrame responseFrame = commandRequest.request(null);
                if(responseFrame == null)
                    return null;
                else {
                    byte[] d = responseFrame.getPayload();
                    // Assumes at least two payload bytes; a one-byte status reply would throw
                    // ArrayIndexOutOfBoundsException, which is not caught.
                    return ByteUtils.bytesToInt(new byte[]{d[0],d[1]});
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }
        public synchronized Boolean getInventoryBufferStatus() {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_reset_inventory_buffer);
            try {
                ResponseFrame responseFrame = commandRequest.request(null);
                if(responseFrame == null)
                    return null;
                else {
                    byte[] d = responseFrame.getPayload();
                    // Takes the first byte of any payload as a status, so a longer reply does not
                    // throw here.
                    return UmdErrorCode.ValueOf(d[0]) == UmdErrorCode.command_success;
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        public synchronized Boolean selectTagAdvanced(int enabled, int session, int target, UhfD2.Bank bank, int address, byte[] mask, int truncate){
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_tag_select);
            try {
                // Each int is cut to one byte, and the bit count fits one byte only for masks up
                // to 31 bytes (248 bits).
                ResponseFrame responseFrame = commandRequest.request(ByteUtils.builder()
                        .append((byte) enabled)
                        .append((byte) session)
                        .append((byte) target)
                        .append(bank.getByte())
                        .append((byte) address)
                        .append((byte) (mask.length * 8))
                        .appendAll(mask)
                        .append((byte) truncate)
                        .build());
                if(responseFrame == null)
                    return null;
                else
                    return UmdErrorCode.ValueOf(responseFrame.getPayload()[0]) == UmdErrorCode.command_success;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }
        
        public synchronized Boolean setTagSelectEnabled(int enabled) {
            CommandRequest commandRequest = (CommandRequest) commandChannel.getTask(CommandCode.cmd_tag_select);
            try {
                // Sent on the same code as selectTagAdvanced, with a one-byte payload instead of
                // the full select block.
                ResponseFrame responseFrame = commandRequest.request(ByteUtils.builder()
                        .append((byte) enabled)
                        .build());
                if(responseFrame == null)
                    return null;
                else
                    return UmdErrorCode.ValueOf(responseFrame.getPayload()[0]) == UmdErrorCode.command_success;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }

        /**
         * Fire-and-forget task: execute sends the frame and returns null, and every reply goes to
         * the listener set by the commander method. Its frame builder is kept between calls, so
         * each execute overwrites the previous payload.
         */
        private static final class CommandTask extends CommandTransport.AsyncTask<CommandCode, ResponseFrame, byte[], CommandChannel.TaskResult> {
            RequestFrameBuilder frameBuilder;
            public CommandTask(CommandCode commandCode) {
                super(new CommandCode[]{commandCode});
                frameBuilder = new RequestFrameBuilder(commandCode);
            }

            @Override
            public CommandChannel.TaskResult execute(byte[] parameter) throws IOException {
                prepare();
                frameBuilder.setPayload(parameter);
                // prepare() runs before the payload is set and the frame sent, on every execute,
                // including the second round sent from inside a listener.
                send(frameBuilder.toBytes());
                return null;
            }
        }

        /**
         * Blocking task: the commander calls request with a byte[] parameter and gets back the
         * matched ResponseFrame, or null, which every caller treats as no answer. Requests are
         * registered as unabortable.
         */
        private static final class CommandRequest extends CommandTransport.TimedTask<CommandCode, ResponseFrame, byte[], ResponseFrame> {
            RequestFrameBuilder frameBuilder;

            /**
             * The parameter must be a byte[] or null; any other type throws ClassCastException at
             * the cast.
             */
            @Override
            protected byte[] encode(Object parameter) {
                return buildFrame((byte[]) parameter);
            }

            /**
             * Default total timeout of 4000 for all requests except reset.
             */
            public CommandRequest(CommandCode commandCode) {
                super(4000, CommandTransport.TaskPolicy.TaskAbortMode.Unabort, CommandTransport.TaskPolicy.TaskAbortability.Unabortable, new CommandCode[]{commandCode});
                frameBuilder = new RequestFrameBuilder(commandCode);
            }
            public CommandRequest(long totalTimeout, CommandCode commandCode) {
                super(totalTimeout, CommandTransport.TaskPolicy.TaskAbortMode.Unabort, CommandTransport.TaskPolicy.TaskAbortability.Unabortable, new CommandCode[]{commandCode});
                frameBuilder = new RequestFrameBuilder(commandCode);
            }


            protected byte[] buildFrame(byte[] parameter) {
                frameBuilder.setPayload(parameter);
                return frameBuilder.toBytes();
            }

            /**
             * Frames pass through unchanged, so decoding stays in each commander method.
             */
            @Override
            protected ResponseFrame mapResponse(ResponseFrame responseFrame) {
                return responseFrame;
            }
        }

        /**
         * Turns the channel's raw byte buffer into frames in place: consumed bytes are removed
         * from in, and a partial frame is left in in for the next call.
         */
        static final class ResponseFrameParser extends CommandChannel.FramePicker<ResponseFrame> {
            private static final String LOG_TAG = "UhfModelD0Abstract.CommonCommander.ResponsePicker";

            @Override
            public void pick(List<Byte> in, List<ResponseFrame> frames) {
                if (DebugLog.isEnabled()) {
                    DebugLog.verbose(LOG_TAG, "当前缓冲区字节：" + ByteUtils.listToHex(in));
                }

                while (true) {
                    // 丢弃帧头之前的字节
                    if (in.size() > 0 && in.get(0) != FRAME_HEADER) {
                        // Bytes before a frame header are dropped one at a time, so a noise byte
                        // such as 0x12 ahead of 0xA0 is lost.
                        if (DebugLog.isEnabled()) {
                            DebugLog.verbose(LOG_TAG, "舍弃一个不成帧的字节：" + ByteUtils.byteToHex(in.get(0)));
                        }
                        in.remove(0);
                        continue;
                    }

                    // Five bytes are needed before the length byte is trusted.
                    if (in.size() < 5) {
                        break;
                    }
                    // The length byte counts everything after itself, so the whole frame is that
                    // value plus 2: a length of 4 needs 6 buffered bytes before extraction.
                    int estimateFrameLength = 0 | (in.get(1) & 0xff);
                    if (in.size() >= estimateFrameLength + 2) {
                        byte[] frameBytes = new byte[estimateFrameLength + 2];
                        for (int i = 0; i < frameBytes.length; i++) {
                            frameBytes[i] = in.get(0);
                            in.remove(0);
                        }
                        // The constructor validates header, length, checksum and command code; any
                        // RuntimeException drops the frame instead of stopping the loop.
                        try {
                            ResponseFrame responseFrame = new ResponseFrame(frameBytes);
                            frames.add(responseFrame);
                            if (DebugLog.isEnabled()) {
                                DebugLog.verbose(LOG_TAG, "成帧：" + ByteUtils.toHex(frameBytes));
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            if (DebugLog.isEnabled()) {
                                DebugLog.verbose(LOG_TAG, "准备要舍弃一个异常的帧：" + ByteUtils.toHex(frameBytes));
                            }

                            // After a rejected frame, the search restarts at the next header
                            // inside it. For a 6-byte frame with 0xA0 at index 3, bytes 3 to 5 go
                            // back to the front of in in their original order and the rest are
                            // discarded.
                            int restoreIndex = -1;

                            for (int i = 0; i < frameBytes.length; i++) {
                                // i != 0 这个判断是防止死循环
                                if ((i != 0) && (frameBytes[i] == FRAME_HEADER)) {
                                    restoreIndex = i;
                                    break;
                                }
                            }
                            if (restoreIndex != -1) {
                                byte[] originByte = new byte[frameBytes.length - restoreIndex];
                                for (int i = 0; i < originByte.length; i++) {
                                    originByte[i] = frameBytes[i + restoreIndex];
                                }
                                // Inserting from the last byte to the first at index 0 keeps the
                                // original byte order.
                                for (int i = originByte.length - 1; i >= 0; i--) {
                                    in.add(0, originByte[i]);
                                }
                                if (DebugLog.isEnabled()) {
                                    DebugLog.verbose(LOG_TAG, "提取舍弃帧的部分数据，并存入原始数据列表：" + ByteUtils.listToHex(in));
                                }
                            } else {
                                if (DebugLog.isEnabled()) {
                                    DebugLog.verbose(LOG_TAG, "舍弃一个异常的帧,全部移除：" + ByteUtils.toHex(frameBytes));
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        /**
         * Validated incoming frame. getKey returns the command code, the same code each task was
         * created with, so replies can be matched to the task that sent that command.
         */
        static final class ResponseFrame extends CommandChannel.FrameBase {
            @Override
            public Object getKey() {
                return getCommandCode();
            }

            private final int length;
            private final CommandCode commandCode;
            private final byte[] payload;

            public ResponseFrame(byte[] bytes) {
                super();
                // getClass() throws NullPointerException for a null array before any index is
                // read.
                bytes.getClass();
                if (bytes[0] != FRAME_HEADER) {
                    throw new IllegalArgumentException();
                }
                // The length byte is read unsigned and must equal the array length minus 2.
                length = bytes[1] & 0xFF;
                if (length + 2 != bytes.length) {
                    throw new IllegalArgumentException();
                }
                // The checksum covers every byte except the last.
                byte sum = checksum(bytes, 0, bytes.length - 1);
                if (sum != bytes[bytes.length - 1]) {
                    throw new IllegalArgumentException("check sum incorrect");

                }
                // fromCode gets the raw signed byte, so high codes such as 0xB0 still match their
                // enum constant.
                commandCode = CommandCode.fromCode(bytes[3]);
                if (commandCode == null) {
                    throw new IllegalArgumentException();
                }
                // The payload starts at index 4, after header, length, address and command, and
                // holds length - 3 bytes. A length byte below 3 makes the size negative and throws
                // NegativeArraySizeException, which the parser catches like any other rejected
                // frame.
                payload = new byte[length - 3];
                for (int i = 0; i < payload.length; i++) {
                    payload[i] = bytes[i + 4];
                }
            }

            /**
             * Returns a copy on every call, so decoders may change the array freely.
             */
            public byte[] getPayload() {
                return payload.clone();
            }

            /**
             * Only one-byte payloads are statuses; any other length throws IllegalStateException.
             */
            public UmdErrorCode getErrorCode() {
                if (payload.length != 1)
                    throw new IllegalStateException();
                else
                    return UmdErrorCode.ValueOf(payload[0]);
            }

            /**
             * Null when the status byte maps to no UmdErrorCode; otherwise whether it is
             * command_success. Inherits getErrorCode's one-byte requirement.
             */
            public Boolean isSuccess() {
                UmdErrorCode errorCode = getErrorCode();

                return errorCode == null ? null : errorCode == UmdErrorCode.command_success;
            }


            /**
             * Sums the unsigned bytes from from up to but not including to, then takes the two's
             * complement and keeps the low byte, the same result as RequestFrameBuilder.checksum.
             */
            public byte checksum(byte[] values, int from, int to) {
                Integer result = 0;
                for (int i = from; i < to; i++) {
                    result += ByteUtils.toUnsignedInt(values[i]);
                }
                result = ~result;
                result += 1;
                return result.byteValue();
            }

            public int getLength() {
                return length;
            }

            public CommandCode getCommandCode() {
                return commandCode;
            }
        }

        /**
         * Builds outgoing frames: header, length, address, command code, payload and checksum. The
         * command code is fixed per builder and the payload is replaced before each send.
         */
        private static final class RequestFrameBuilder extends CommandChannel.FrameBuilderBase {
            /**
             * Sent in every frame as the third byte; incoming frames skip this position.
             */
            private static final byte ADDRESS = (byte) 0xFF;

            /**
             * Starts empty so a builder used without setPayload still yields a 5-byte frame.
             */
            private byte[] payload = new byte[0];
            private final byte commandCode;

            public RequestFrameBuilder(CommandCode code) {
                commandCode = code.getCode();
            }

            @Override
            public byte[] toBytes() {
                // Five bytes of framing plus the payload. A frame with no payload for firmware
                // version comes out as A0 03 FF 72 EC.
                byte[] result = new byte[payload.length + 5];
                result[0] = FRAME_HEADER;
                // The length covers address, command, payload and checksum, so it is payload
                // length + 3 and fits one byte only for payloads up to 252 bytes.
                result[1] = (byte) (payload.length + 3);
                result[2] = ADDRESS;
                result[3] = commandCode;

                for(int i = 0; i < payload.length; i++) {
                    result[i + 4] = payload[i];
                }
                // The checksum is computed over every byte before the last slot, which is still
                // zero at this point.
                result[result.length - 1] = checksum(result, result.length - 1);

                return result;
            }

            /**
             * byte arithmetic wraps, leaving the low byte of the two's complement sum. For A0 03
             * FF 72 the sum is 0x214, the low byte 0x14, and ~0x14 + 1 gives 0xEC.
             */
            private static byte checksum(byte[] data, int end) {
                byte result = 0x00;
                for(int i = 0; i < end; i++) {
                    result += data[i];
                }
                result = (byte) ~result;
                result += 1;
                return result;
            }

            /**
             * The array is kept by reference, not copied, and null becomes an empty payload.
             */
            public void setPayload(byte[] payload) {
                if(payload != null)
                    this.payload = payload;
                else
                    this.payload = new byte[0];
            }
        }

        /**
         * 共同的指令代号
         */
        private enum CommandCode {
            /**
             * Each constant's byte is the command code written into outgoing frames and matched
             * against byte 3 of incoming ones.
             */
            cmd_reset((byte)0x70),
            cmd_set_uart_baudrate((byte)0x71),
            cmd_get_firmware_version((byte)0x72),
            cmd_set_reader_address((byte)0x73),
            cmd_set_work_antenna((byte)0x74),
            cmd_get_work_antenna((byte)0x75),
            cmd_set_output_power((byte)0x76),
            cmd_get_output_power((byte)0x77),
            cmd_set_frequency_region((byte)0x78),
            cmd_get_frequency_region((byte)0x79),
            cmd_set_beeper_mode((byte)0x7A),
            cmd_get_reader_temperature((byte)0x7B),
            cmd_read_gpio_value((byte)0x60),
            cmd_write_gpio_value((byte)0x61),
            cmd_set_ant_connection_detector((byte)0x62),
            cmd_get_ant_connection_detector((byte)0x63),
            cmd_set_temporary_output_power((byte)0x66),
            cmd_set_reader_identifier((byte)0x67),
            cmd_get_reader_identifier((byte)0x68),
            cmd_set_rf_link_profile((byte)0x69),
            cmd_get_rf_link_profile((byte)0x6a),
            cmd_get_rf_port_return_loss((byte)0x7E),

            cmd_inventory((byte)0x80),
            cmd_read((byte)0x81),
            cmd_write((byte)0x82),
            cmd_lock((byte)0x83),
            cmd_kill((byte)0x84),
            cmd_set_access_epc_match((byte)0x85),
            cmd_get_access_epc_match((byte)0x86),
            cmd_real_time_inventory((byte)0x89),
            cmd_fast_switch_ant_inventory((byte)0x8A),
            cmd_customized_session_target_inventory((byte) 0x8B),
            cmd_set_impinj_fast_tid((byte) 0x8C),
            cmd_set_and_save_impinj_fast_tid((byte) 0x8D),
            cmd_get_impinj_fast_tid((byte) 0x8E),
            cmd_16bit_address_read((byte)0x87),
            cmd_16bit_address_write((byte)0x88),

            cmd_iso18000_6b_inventory((byte)0xB0),
            cmd_iso18000_6b_read((byte)0xB1),
            cmd_iso18000_6b_write((byte)0xB2),
            cmd_iso18000_6b_lock((byte)0xB3),
            cmd_iso18000_6b_query_lock((byte)0xB4),

            cmd_get_inventory_buffer((byte)0x90),
            cmd_get_and_reset_inventory_buffer((byte)0x91),
            cmd_get_inventory_buffer_tag_count((byte)0x92),
            cmd_reset_inventory_buffer((byte)0x93),

            cmd_tag_select((byte)0x98),

            cmd_tag_read_write_auth_kunrui((byte)0xFB);

            /**
             * Stored as a signed byte, so codes from 0x80 up are negative when promoted to int.
             */
            private final byte code;

            /**
             * Constants pass byte values, which arrive here sign-extended and are cast back to the
             * same byte.
             */
            CommandCode(int code) {
                this.code = (byte) code;
            }

            /**
             * Linear search over all constants; null for a code with no constant, which makes
             * ResponseFrame reject the frame.
             */
            public static final CommandCode fromCode(int code) {
                CommandCode[] commandCodes = values();
                for(int i = 0; i < commandCodes.length; i++) {
                    // The stored byte is promoted and compared with code as an int, so callers
                    // must pass the raw signed byte: 0xB0 passed as 176 finds no constant.
                    if(commandCodes[i].getCode() == code)
                        return commandCodes[i];
                }
                return null;
            }

            public byte getCode() {
                return code;
            }
        }
    }

}
