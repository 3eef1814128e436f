/*
 * Wraps one shared UhfReaderManager in a lazily created singleton and forwards each reader and tag
 * operation to it: opening and closing the device, the security unit, and the ISO18K6C inventory,
 * read, write, lock, kill, select, buffer, power, frequency and link-profile calls, plus the
 * ISO18K6B inventory, read, write and lock calls. Status and setting calls return the manager's
 * result directly. The ISO18K6C tag operations and the ISO18K6B inventory take an abstract
 * callback object that is handed to the manager. The nested enums map named constants to byte
 * codes through getByte-style accessors and linear ValueOf searches. The nested value types model
 * tag identifiers (an 8-byte UID, and a UII split into a PC and an EPC whose length the PC
 * encodes), four-byte passwords, and immutable result objects that hold either data or an error
 * code.
 */
package com.ralvivan.iot.support.openapi.uhf;

import com.ralvivan.ByteUtils;
import com.ralvivan.UhfReaderManager;

import java.util.Arrays;

public class UhfD2 {

    /**
     * Created on the first getInstance call and reused for every later one.
     */
    private static UhfD2 singleton;
    /**
     * The manager that every facade method delegates to; it is fetched once in the constructor
     * from UhfReaderManager.getInstance and never reassigned here.
     */
    private UhfReaderManager modelD2;

    /**
     * Private so that instances come only from getInstance.
     */
    private UhfD2() {
        modelD2 = UhfReaderManager.getInstance();
    }

    /**
     * The first call builds the facade and later calls return that same object, so all callers
     * share one manager reference.
     */
    public static UhfD2 getInstance() {
        if (singleton == null) {
            singleton = new UhfD2();
        }
        return singleton;
    }

    public boolean init() {
        // Opens the reader and returns whether that succeeded; isInited reports the same open
        // state from the manager and uninit closes it.
        return modelD2.open();
    }

    public void uninit() {
        modelD2.close();
    }

    public boolean isInited() {
        return modelD2.isOpened();
    }

    public boolean initAuth() {
        // Security-unit setup is a separate step from init; isInitAuth and uninitAuth query and
        // release it through the manager.
        return modelD2.initSecurityUnit();
    }

    public boolean isInitAuth() {
        return modelD2.isSecurityUnitInited();
    }

    public void uninitAuth() {
        modelD2.uninitSecurityUnit();
    }

    public Boolean reset() {
        // Like the other Boolean and Integer calls in this class, this passes the manager's boxed
        // result through without unboxing it, so no default value is substituted here.
        return modelD2.reset();
    }

    public UmdFirmwareVersion getFirmwareVersion() {
        return modelD2.getFirmwareVersion();
    }

    //<editor-fold desc="ISO18K6C 标签盘存">
    public void iso18k6cInventory(final UmdOnIso18k6cInventory callback) {
        // Starts an ISO18K6C inventory; the outcome arrives through the callback's onSuccessed or
        // onFailed rather than through a return value.
        modelD2.inventory(callback);
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 标签读取操作">
    public void iso18k6cRead(AccessPassword password, Bank bank, int addr, int wordCount,
                             UmdOnIso18k6cRead callBack) {
        // Reads wordCount words from the bank starting at addr, using the access password; the
        // callback receives each tag read through onTagRead or an error code through onFailed.
        modelD2.read(password, bank, addr, wordCount, callBack);
    }

    public void iso18k6cReadFor16BitsAddress(AccessPassword password, Bank bank, int addr,
                                             int wordCount, UmdOnIso18k6cRead callBack) {
        // Takes the same parameters as iso18k6cRead but routes them to the manager's read16bit
        // variant.
        modelD2.read16bit(password, bank, addr, wordCount, callBack);
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 标签认证读取操作">
    public void iso18k6cReadForAuth(AccessPassword password, Bank bank, int addr, int wordCount,
                                    byte[] authData, UmdOnIso18k6cRead callBack) {
        // Adds authData to the usual read parameters and sends them to the manager's authenticated
        // read; results come back through the same callback type as a plain read.
        modelD2.authenticatedRead(password, bank, addr, wordCount, authData, callBack);

    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 标签认证写入操作">
    public void iso18k6cWriteForAuth(AccessPassword password, Bank bank, int addr,
                                     byte[] newAuthData, byte[] dataToBeWritten, UmdOnIso18k6cWrite callBack) {
        // The manager receives dataToBeWritten before newAuthData, the reverse of this method's
        // own parameter order, so keep the two in line when either signature changes.
        modelD2.authenticatedWrite(password, bank, addr, dataToBeWritten, newAuthData, callBack);

    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 标签写入操作">
    public void iso18k6cWrite(final AccessPassword password, final Bank bank, final int addr, byte[] data,
                              final UmdOnIso18k6cWrite onIso18k6cWrite) {
        // Writes data at addr in the bank; each tag's outcome, with its own error code, arrives
        // through onTagWrite, and a failure of the whole operation arrives through onFailed.
        modelD2.write(password, bank, addr, data, onIso18k6cWrite);

    }

    public void iso18k6cWriteFor16BitsAddress(final AccessPassword password, final Bank bank, final int addr, byte[] data,
                                              final UmdOnIso18k6cWrite onIso18k6cWrite) {
        // The 16-bit-address counterpart of iso18k6cWrite, routed to the manager's write16bit.
        modelD2.write16bit(password, bank, addr, data, onIso18k6cWrite);

    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 标签锁定操作">
    public void iso18k6cLock(final AccessPassword password, final UmdLockField field, final UmdLockType type,
                             final UmdOnIso18k6cLock onIso18k6cLock) {
        // Applies a lock type to one tag field; UmdLockType.ValueOf(boolean, boolean) can build
        // the type from two flags.
        modelD2.lock(password, field, type, onIso18k6cLock);
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 标签KILL操作">
    public void iso18k6cKill(final KillPassword password, final UmdOnIso18k6cKill callBack) {
        // Kill takes the KillPassword type rather than AccessPassword, so the compiler stops the
        // two kinds of password from being swapped.
        modelD2.kill(password, callBack);
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 实时盘存">
    public void iso18k6cRealTimeInventory(int antennas, final UmdOnIso18k6cRealTimeInventory callBack) {
        // The antennas value is forwarded without any checks here; tags arrive one at a time
        // through onTagInventory and the run ends in either onFinishedSuccessfully or
        // onFinishedWithError.
        modelD2.realTimeInventory(antennas, callBack);
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 快速天线盘存">
    public void iso18k6cFastSwitchAntInventory(int antennas, UmdSession session, UmdTarget target,
                                               final UmdOnIso18k6cFastSwitchAntInventory callBack) {
        // Adds a session and a target to the antenna argument; completion reports a tag count and
        // an elapsed time in milliseconds instead of per-antenna totals.
        modelD2.fastSwitchAntInventory(antennas, session, target, callBack);
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 自定義盤點">
    public void iso18k6cCustomizedSessionTargetInventory(UmdSession session, UmdTarget target,
                                                         final UmdOnIso18k6cCustomizedSessionTargetInventory callBack) {
        // Inventory driven only by the chosen session and target; no antenna argument is passed
        // on.
        modelD2.customizedSessionTargetInventory(session, target, callBack);
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 预选">
    public Boolean select(UmdSession session, UmdTarget target, Bank bank, int addr, byte[] mask) {
        // Sends a selection filter made of session, target, bank, start address and mask bytes to
        // the manager's selectTag; cancelSelect turns selection off again through
        // disableTagSelect.
        return modelD2.selectTag(session, target, bank, addr, mask);
    }

    public Boolean cancelSelect() {
        return modelD2.disableTagSelect();
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 盘存缓存">
    public Boolean setFastTidEnable(boolean enable) {
        // Switches the manager's fast TID setting on or off; isFastTidEnable reads the setting
        // back.
        return modelD2.setImpinjFastTid(enable);
    }

    public Boolean isFastTidEnable() {
        return modelD2.getImpinjFastTid();
    }

    public void inventoryBufferGet(final UmdOnGetInventoryBuffer callBack) {
        // Buffered tags are delivered through onTagReceived; the variant below calls the manager's
        // getAndResetInventoryBuffer instead.
        modelD2.getInventoryBuffer(callBack);
    }

    public void inventoryBufferGetAndReset(final UmdOnGetInventoryBuffer callBack) {
        modelD2.getAndResetInventoryBuffer(callBack);
    }

    public Integer inventoryBufferGetCount() {
        // The count comes straight from the manager's getInventoryBufferTagCount.
        return modelD2.getInventoryBufferTagCount();
    }

    public Boolean inventoryBufferReset() {
        return modelD2.getInventoryBufferStatus();
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 设置输出功率">
    public Integer getOutputPower() {
        // Power is given in dBm, as the setter's parameter name shows; both calls pass values
        // through unchanged.
        return modelD2.getOutputPower();
    }

    public Boolean setOutputPower(int powerDbm) {
        return modelD2.setOutputPower(powerDbm);
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 频率区域">
    public UmdFrequencyRegionInfo getFrequencyRegion() {
        // Returns the region and the start and end frequency points bundled in
        // UmdFrequencyRegionInfo; the setter takes the same three values separately.
        return modelD2.getFrequencyRegionInfo();
    }

    public Boolean setFrequencyRegion(UmdFrequencyRegion umFrequencyRegion,
                                      UmdFrequencyPoint startFrequencyPoint, UmdFrequencyPoint endFrequencyPoint) {
        return modelD2.setFrequencyRegion(umFrequencyRegion, startFrequencyPoint, endFrequencyPoint);
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C EPC匹配设置">
    public Boolean iso18k6cSetAccessEpcMatch(UmdEpcMatchSetting matchSetting) {
        // Pass UmdEpcMatchSetting.newInstanceOfDisable to turn matching off; the getter returns
        // the manager's current setting.
        return modelD2.setEpcMatch(matchSetting);
    }

    public UmdEpcMatchSetting iso18k6cGetAccessEpcMatch() {
        return modelD2.getEpcMatch();
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 温度">
    public Integer getReadersTemperature() {
        // The temperature value is returned as the manager reports it, with no unit conversion
        // here.
        return modelD2.getReaderTemperature();
    }
    //</editor-fold>

    //<editor-fold desc="Other">
    public Boolean setOutputPowerTemporarily(int powerDbm) {
        // Uses the manager's setTemporaryOutputPower, which is a separate call from
        // setOutputPower.
        return modelD2.setTemporaryOutputPower(powerDbm);
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C SWR">
    public Integer getSwr(UmdFrequencyPoint freq) {
        // The SWR at one frequency point comes from the manager's RF port return-loss query and is
        // returned without conversion.
        return modelD2.getRfPortReturnLoss(freq);
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 模式选择">
    public UmdLinkProfile getLinkProfile() {
        // Link profiles are the four UmdLinkProfile constants, identified by the bytes 0xD0 to
        // 0xD3.
        return modelD2.getRfLinkProfile();
    }

    public Boolean setLinkProfile(UmdLinkProfile enumLinkProfile) {
        return modelD2.setRfLinkProfile(enumLinkProfile);
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6C 多种读取">
    public void iso18k6cReadForMulti(AccessPassword password, int tidReadSa, int tidReadWc, int userReadSa, int userReadWc, int epcReadSa,
                                     int epcReadWc, UmdSession session, UmdTarget target, UmdReadMode readMode, UmdOnIso18k6cReadMulti callBack) {
        // Reads three areas in one operation, each set by its own ...Sa and ...Wc pair, under one
        // session, target and read mode; the callback receives three data arrays per tag.
        modelD2.readMulti(password, tidReadSa, tidReadWc, userReadSa, userReadWc, epcReadSa, epcReadWc, session, target, readMode, callBack);

    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6B 盘存">
    public void iso18k6bInventory(UmdOnIso18k6bInventory onIso18k6bInventory) {
        // Each ISO18K6B tag is reported with its 8-byte UID wrapped in an Iso18k6bInventoryResult.
        modelD2.inventory6b(onIso18k6bInventory);
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6B 读取">
    public UmdIso18k6bReadResult iso18k6bRead(UID uid, int addr, int readLenByBytes) {
        // Unlike the ISO18K6C calls, the ISO18K6B read, write and lock calls return a result
        // object synchronously; check isOperationDone before using that object's data fields.
        return modelD2.read6b(uid, addr, readLenByBytes);

    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6B 写入">
    public UmdIso18k6bWriteResult iso18k6bWrite(UID uid, int addr, byte[] data) {
        // Returns either the antenna and written count, or an error code.
        return modelD2.write6b(uid, addr, data);
    }
    //</editor-fold>

    //<editor-fold desc="ISO18K6B 锁定">
    public UmdIso18k6bLockResult iso18k6bLock(UID uid, int addr) {
        // Returns a LockResultStatus on success; isTheAddressLockedNow folds it into a Boolean.
        return modelD2.lock6b(uid, addr);
    }

    public UmdIso18k6bQueryLockResult iso18k6bQueryLock(UID uid, int addr) {
        // Asks for the lock state of one address without changing it.
        return modelD2.queryLock6b(uid, addr);
    }
    //</editor-fold>


    //<editor-fold desc="Api Enums">
    public enum UmdReadMode {

        /**
         * Ids 0, 1 and 2 fit in a byte; getByte returns the id and ValueOf maps a byte back,
         * returning null for any other byte.
         */
        Single_Mode_Fast(0),
        Single_Mode(1),
        Multi_Mode(2);

        private final int id;

        UmdReadMode(int i) {
            id = i;
        }

        public static UmdReadMode ValueOf(byte b) {
            UmdReadMode[] list = values();
            for (int i = 0; i < list.length; i++)
                if (list[i].getByte() == b)
                    return list[i];
            return null;
        }

        public byte getByte() {
            return (byte) id;
        }
    }

    /**
     * Sessions S0 to S3 map to bytes 0 to 3; ValueOf returns null for any other byte.
     */
    public enum UmdSession {
        S0(0),
        S1(1),
        S2(2),
        S3(3);
        private final int id;

        UmdSession(int i) {
            id = i;
        }

        public static UmdSession ValueOf(byte b) {
            UmdSession[] list = values();
            for (int i = 0; i < list.length; i++)
                if (list[i].getByte() == b)
                    return list[i];
            return null;
        }

        public byte getByte() {
            return (byte) id;
        }
    }

    /**
     * Targets A and B map to bytes 0 and 1; ValueOf returns null for any other byte.
     */
    public enum UmdTarget {
        A(0),
        B(1);
        private final int id;

        UmdTarget(int i) {
            id = i;
        }

        public static UmdTarget ValueOf(byte b) {
            UmdTarget[] list = values();
            for (int i = 0; i < list.length; i++)
                if (list[i].getByte() == b)
                    return list[i];
            return null;
        }

        public byte getByte() {
            return (byte) id;
        }
    }

    //<editor-fold desc="UMD 错误码">
     //@formatter:off
    public enum UmdErrorCode {
        /**
         * Each constant pairs a name with a status byte; ValueOf maps any byte not listed here to
         * Unknown instead of null, so callers always get a constant back.
         */
        command_success                                         ((byte)0x10)       ,//0x10
        command_fail                                            ((byte)0x11)       ,//0x11   指令执行失败
        command_wr_rnp_fail                                     ((byte)0x12)       ,//0x12
        command_rd_tag_fail                                     ((byte)0x13)       ,//0x13
        command_wr_tag_fail                                     ((byte)0x14)       ,//0x14

        mcu_reset_error                                         ((byte)0x20)       ,//0x20   MCU重新启动
        cw_on_error                                             ((byte)0x21)       ,//0x21   连续波打开错误
        antenna_missing_error                                   ((byte)0x22)       ,//0x22   天线未检测到
        write_flash_error                                       ((byte)0x23)       ,//0x23   写Flash模块失败
        read_flash_error                                        ((byte)0x24)       ,//0x24   读Flash模块失败
        set_output_power_error                                  ((byte)0x25)       ,//0x25   设置功率模块失败

        tag_inventory_error                                     ((byte)0x31)       ,//0x31   标签盘点错误
        tag_read_error                                          ((byte)0x32)       ,//0x32   标签读取操作错误
        tag_write_error                                         ((byte)0x33)       ,//0x33   标签写入操作错误
        tag_lock_error                                          ((byte)0x34)       ,//0x34   标签锁定操作错误
        tag_kill_error                                          ((byte)0x35)       ,//0x35   标签KILL操作错误
        no_tag_error                                            ((byte)0x36)       ,//0x36   未检测到标签错误
        inventory_ok_but_access_fail                            ((byte)0x37)       ,//0x37   标签已盘点到但未操作成功
        buffer_is_empty_error                                   ((byte)0x38)       ,//0x38   标签缓存中没有数据

        access_or_password_error                                ((byte)0x40)       ,//0x40   密码或标签访问操作失败

        parameter_invalid                                       ((byte)0x41)       ,//0x41   参数无效
        parameter_invalid_wordCnt_too_long                      ((byte)0x42)       ,//0x42   提供给单片机访问的数据过长
        parameter_invalid_membank_out_of_range                  ((byte)0x43)       ,//0x43   数据出界

        parameter_invalid_lock_region_out_of_range              ((byte)0x44)       ,//0x44
        parameter_invalid_lock_action_out_of_range              ((byte)0x45)       ,//0x45

        parameter_reader_address_invalid                        ((byte)0x46)       ,//0x46   读写器地址无效
        parameter_invalid_antenna_id_out_of_range               ((byte)0x47)       ,//0x47   天线ID出界
        parameter_invalid_output_power_out_of_range             ((byte)0x48)       ,//0x48   输出功率超过范围
        parameter_invalid_frequency_region_out_of_range         ((byte)0x49)       ,//0x49   频率区外
        parameter_invalid_baudrate_out_of_range                 ((byte)0x4A)       ,//0x4A   波特率外
        parameter_beeper_mode_out_of_range                      ((byte)0x4B)       ,//0x4B   蜂鸣器模式从范围

        parameter_epc_match_len_too_long                        ((byte)0x4C)       ,//0x4C   EpcMatch剪切过长
        parameter_epc_match_len_error                           ((byte)0x4D)       ,//0x4D   EpcMatch对标签错误长度
        parameter_invalid_epc_match_mode                        ((byte)0x4E)       ,//0x4E   EpcMatch模式错误

        parameter_invalid_frequency_range                       ((byte)0x4F)       ,//0x4F   无效的频率范围
        fail_to_get_RN16_from_tag                               ((byte)0x50)       ,//0x50   无法从标签获取RN16
        parameter_invalid_drm_mode                              ((byte)0x51)       ,//0x51   无效的DRM模式
        pll_lock_fail                                           ((byte)0x52)       ,//0x52   频率合成器锁相环锁定失败
        rf_chip_fail_to_response                                ((byte)0x53)       ,//0x53   射频芯片没有响应

        fail_to_achieve_desired_output_power                    ((byte)0x54)       ,//0x54   测量输出电压不足
        copyright_authentication_fail                           ((byte)0x55)       ,//0x55   版权认证错误
        spectrum_regulation_error                               ((byte)0x56)       ,//0x56   频谱法规错误
        output_power_too_low                                    ((byte)0x57)       ,//0x57   输出功率太低


        /**
         * 0xFF cast to a byte is -1, the same byte as Unknown, so ValueOf((byte) -1) stops at this
         * earlier constant.
         */
        multi_return_timeout                                    ((byte)0xFF)       ,//0xff   Multi-tag read timeout
        /**
         * Also the fallback that ValueOf returns for any byte not listed above.
         */
        Unknown                                                 ((byte)-1);
        private final byte mId;


        /**
         * Takes an int, so each (byte) argument widens to int and is narrowed back here; 0xFF
         * gives -1 either way.
         */
        private UmdErrorCode(int id) {
            mId=(byte)id;
        }

        /**
         * The first match in declaration order wins, which settles which constant the shared -1
         * byte resolves to.
         */
        public static UmdErrorCode ValueOf(byte errorCode) {
            UmdErrorCode[] errorCodes = UmdErrorCode.values();
            for (int i = 0; i < errorCodes.length; i++)
                if (errorCodes[i].mId == errorCode)
                    return errorCodes[i];
            return Unknown;
        }

        public byte getErrorCodeAsByte() {
            return mId;
        }
    }
    //@formatter:on
    //</editor-fold>

    public enum UmdLinkProfile {

        /**
         * Stored as bytes 0xD0 to 0xD3, which are negative in Java (0xD0 is -48), so compare them
         * through getByte rather than against uncast int literals.
         */
        LinkProfile0((byte) 0xD0),
        LinkProfile1((byte) 0xD1),
        LinkProfile2((byte) 0xD2),
        LinkProfile3((byte) 0xD3);

        private final byte id;

        UmdLinkProfile(byte i) {
            id = i;
        }

        /**
         * Returns null for any byte outside 0xD0 to 0xD3.
         */
        public static UmdLinkProfile ValueOf(byte b) {
            UmdLinkProfile[] values = values();

            for (int i = 0; i < values.length; i++)
                if (values[i].getByte() == b)
                    return values[i];

            return null;

        }

        public byte getByte() {
            return id;
        }
    }

    /**
     * Each point pairs a one-byte index with its frequency in kHz: indexes 0x00 to 0x06 cover
     * 865.0 to 868.0 MHz and 0x07 to 0x3b cover 902.0 to 928.0 MHz, both in 500 kHz steps, so the
     * index does not follow the frequency linearly across the gap.
     */
    public enum UmdFrequencyPoint {
        //@formatter:off
          UmdFrequencyPoint865_00MHz(((byte)0x00),865000) ,
          UmdFrequencyPoint865_50MHz(((byte)0x01),865500) ,
          UmdFrequencyPoint866_00MHz(((byte)0x02),866000) ,
          UmdFrequencyPoint866_50MHz(((byte)0x03),866500) ,
          UmdFrequencyPoint867_00MHz(((byte)0x04),867000) ,
          UmdFrequencyPoint867_50MHz(((byte)0x05),867500) ,
          UmdFrequencyPoint868_00MHz(((byte)0x06),868000) ,

          UmdFrequencyPoint902_00MHz(((byte)0x07),902000) ,
          UmdFrequencyPoint902_50MHz(((byte)0x08),902500) ,
          UmdFrequencyPoint903_00MHz(((byte)0x09),903000) ,
          UmdFrequencyPoint903_50MHz(((byte)0x0a),903500) ,
          UmdFrequencyPoint904_00MHz(((byte)0x0b),904000) ,
          UmdFrequencyPoint904_50MHz(((byte)0x0c),904500) ,
          UmdFrequencyPoint905_00MHz(((byte)0x0d),905000) ,
          UmdFrequencyPoint905_50MHz(((byte)0x0e),905500) ,
          UmdFrequencyPoint906_00MHz(((byte)0x0f),906000) ,
          UmdFrequencyPoint906_50MHz(((byte)0x10),906500) ,
          UmdFrequencyPoint907_00MHz(((byte)0x11),907000) ,
          UmdFrequencyPoint907_50MHz(((byte)0x12),907500) ,
          UmdFrequencyPoint908_00MHz(((byte)0x13),908000) ,
          UmdFrequencyPoint908_50MHz(((byte)0x14),908500) ,
          UmdFrequencyPoint909_00MHz(((byte)0x15),909000) ,
          UmdFrequencyPoint909_50MHz(((byte)0x16),909500) ,
          UmdFrequencyPoint910_00MHz(((byte)0x17),910000) ,
          UmdFrequencyPoint910_50MHz(((byte)0x18),910500) ,
          UmdFrequencyPoint911_00MHz(((byte)0x19),911000) ,
          UmdFrequencyPoint911_50MHz(((byte)0x1a),911500) ,
          UmdFrequencyPoint912_00MHz(((byte)0x1b),912000) ,
          UmdFrequencyPoint912_50MHz(((byte)0x1c),912500) ,
          UmdFrequencyPoint913_00MHz(((byte)0x1d),913000) ,
          UmdFrequencyPoint913_50MHz(((byte)0x1e),913500) ,
          UmdFrequencyPoint914_00MHz(((byte)0x1f),914000) ,
          UmdFrequencyPoint914_50MHz(((byte)0x20),914500) ,
          UmdFrequencyPoint915_00MHz(((byte)0x21),915000) ,
          UmdFrequencyPoint915_50MHz(((byte)0x22),915500) ,
          UmdFrequencyPoint916_00MHz(((byte)0x23),916000) ,
          UmdFrequencyPoint916_50MHz(((byte)0x24),916500) ,
          UmdFrequencyPoint917_00MHz(((byte)0x25),917000) ,
          UmdFrequencyPoint917_50MHz(((byte)0x26),917500) ,
          UmdFrequencyPoint918_00MHz(((byte)0x27),918000) ,
          UmdFrequencyPoint918_50MHz(((byte)0x28),918500) ,
          UmdFrequencyPoint919_00MHz(((byte)0x29),919000) ,
          UmdFrequencyPoint919_50MHz(((byte)0x2a),919500) ,
          UmdFrequencyPoint920_00MHz(((byte)0x2b),920000) ,
          UmdFrequencyPoint920_50MHz(((byte)0x2c),920500) ,
          UmdFrequencyPoint921_00MHz(((byte)0x2d),921000) ,
          UmdFrequencyPoint921_50MHz(((byte)0x2e),921500) ,
          UmdFrequencyPoint922_00MHz(((byte)0x2f),922000) ,
          UmdFrequencyPoint922_50MHz(((byte)0x30),922500) ,
          UmdFrequencyPoint923_00MHz(((byte)0x31),923000) ,
          UmdFrequencyPoint923_50MHz(((byte)0x32),923500) ,
          UmdFrequencyPoint924_00MHz(((byte)0x33),924000) ,
          UmdFrequencyPoint924_50MHz(((byte)0x34),924500) ,
          UmdFrequencyPoint925_00MHz(((byte)0x35),925000) ,
          UmdFrequencyPoint925_50MHz(((byte)0x36),925500) ,
          UmdFrequencyPoint926_00MHz(((byte)0x37),926000) ,
          UmdFrequencyPoint926_50MHz(((byte)0x38),926500) ,
          UmdFrequencyPoint927_00MHz(((byte)0x39),927000) ,
          UmdFrequencyPoint927_50MHz(((byte)0x3a),927500) ,
          UmdFrequencyPoint928_00MHz(((byte)0x3b),928000);
        //@formatter:on
        private final byte id;
        /**
         * An int in kHz, e.g. 915500 for 915.5 MHz.
         */
        private final int frequencyByKHz;

        UmdFrequencyPoint(int index, int frequencyByKHz) {
            this.id = (byte) index;
            this.frequencyByKHz = frequencyByKHz;
        }

        /**
         * Looks up by the index byte, not by frequency; returns null when no point has that index,
         * e.g. 0x3c.
         */
        public static UmdFrequencyPoint ValueOfId(byte frequencyId) {
            UmdFrequencyPoint[] list = values();
            for (int i = 0; i < list.length; i++)
                if (list[i].id == frequencyId)
                    return list[i];
            return null;
        }

        public byte getByte() {
            return id;
        }

        public int getFrequencyByKHz() {
            return frequencyByKHz;
        }
    }

    /**
     * Regions map to bytes 1 to 3; ValueOfId returns null for any other byte, including 0.
     */
    public enum UmdFrequencyRegion {
        //@formatter:off
         FCC((byte) 0x01),
         ETSI((byte) 0x02),
         CHN((byte) 0x03),;
        //@formatter:on
        private byte value;

        UmdFrequencyRegion(int value) {
            this.value = (byte) value;
        }

        public static UmdFrequencyRegion ValueOfId(byte value) {
            UmdFrequencyRegion[] list = values();

            for (int i = 0; i < list.length; i++)
                if (list[i].value == value)
                    return list[i];

            return null;

        }

        public byte getValue() {
            return value;
        }
    }

    public enum UmdLockField {
        /**
         * Bytes run from 5 down to 1 in declaration order, so ordinal and byte differ:
         * KillPassword is ordinal 0 but byte 5.
         */
        KillPassword((byte) 5),
        AccessPassword((byte) 4),
        EpcBank((byte) 3),
        TidBank((byte) 2),
        UserBank((byte) 1);

        private final byte id;

        UmdLockField(int value) {
            this.id = (byte) value;
        }

        public static UmdLockField ValueOf(byte b) {
            UmdLockField[] list = values();
            for (int i = 0; i < list.length; i++)
                if (list[i].getByte() == b)
                    return list[i];

            return null;
        }

        public byte getByte() {
            return id;
        }

    }

    public enum UmdLockType {
        /**
         * Ids 0 to 3 equal the declaration order, which the two-flag ValueOf below depends on.
         */
        Open(0),
        Lock(1),
        PermaOpen(2),
        PermaLock(3);

        private final int id;

        UmdLockType(int i) {
            id = i;
        }

        /**
         * setOrUnset adds 1 and forTime adds 2 to the index, so (false, false) gives Open, (true,
         * false) Lock, (false, true) PermaOpen and (true, true) PermaLock.
         */
        public final static UmdLockType ValueOf(boolean setOrUnset, boolean forTime) {

            int index = 0;

            if (setOrUnset)
                index++;

            if (forTime)
                index += 2;

            // The array lists the constants in id order, so the index computed above is also the
            // chosen constant's id.
            UmdLockType[] enums = new UmdLockType[]{
                    UmdLockType.Open, UmdLockType.Lock, UmdLockType.PermaOpen, UmdLockType.PermaLock
            };

            return enums[index];
        }

        /**
         * Looks up by byte and returns null for anything outside 0 to 3.
         */
        public static UmdLockType ValueOf(byte b) {

            UmdLockType[] list = values();
            for (int i = 0; i < list.length; i++)
                if (list[i].getByte() == b)
                    return list[i];
            return null;
        }

        public byte getByte() {
            return (byte) id;
        }
    }

    //</editor-fold>

    //<editor-fold desc="Result">
    public static final class UmdIso18k6bWriteResult {

        /**
         * A result has one of two shapes: mAntId and mWrittenCount set with mErrorCode null, or
         * only mErrorCode set; each constructor below builds exactly one of these shapes.
         */
        private final Integer mAntId;
        private final Integer mWrittenCount;
        private final UmdErrorCode mErrorCode;

        public UmdIso18k6bWriteResult(int antId, int writtenCount) {
            this.mAntId = antId;
            this.mErrorCode = null;
            this.mWrittenCount = writtenCount;
        }

        public UmdIso18k6bWriteResult(UmdErrorCode error) {
            // Rejects null so that an error result always carries a code and isOperationDone is
            // false for it.
            if (error == null)
                throw new NullPointerException();

            this.mAntId = null;
            this.mWrittenCount = null;
            mErrorCode = error;
        }

        public Integer getAntId() {
            return mAntId;
        }

        public UmdErrorCode getErrorCode() {
            return mErrorCode;
        }

        /**
         * Null on an error result; unboxing it into an int there throws NullPointerException.
         */
        public Integer getWrittenCount() {
            return mWrittenCount;
        }


        /**
         * True exactly when the result was built by the success constructor.
         */
        public boolean isOperationDone() {
            return mErrorCode == null;
        }
    }

    public static final class UmdIso18k6bReadResult {

        private final Integer mAntId;
        private final byte[] mReadData;
        private final UmdErrorCode mErrorCode;

        public UmdIso18k6bReadResult(int antId, byte[] readData) {
            // Null data is refused, so a success result always has bytes to hand out.
            if (readData == null) {
                throw new NullPointerException();
            }

            this.mAntId = antId;
            this.mReadData = readData;
            this.mErrorCode = null;
        }

        public UmdIso18k6bReadResult(UmdErrorCode error) {
            if (error == null)
                throw new NullPointerException();

            this.mAntId = null;
            this.mReadData = null;
            this.mErrorCode = error;
        }

        public byte[] getReadData() {
            // Hands out a copy so callers cannot change the stored bytes; on an error result
            // mReadData is null and clone throws NullPointerException, so check isOperationDone
            // first.
            return mReadData.clone();
        }

        public Integer getAntId() {
            return mAntId;
        }


        public UmdErrorCode getErrorCode() {
            return mErrorCode;
        }

        public boolean isOperationDone() {
            return mErrorCode == null;
        }
    }

    public static final class UmdIso18k6bQueryLockResult {

        private final Integer mAntId;
        private final AddressLockStatus mLockStatus;
        private final UmdErrorCode mErrorCode;

        public UmdIso18k6bQueryLockResult(int antId, AddressLockStatus lockStatus) {
            // lockStatus is not checked for null, so a success result can still return null from
            // getLockStatus while isOperationDone is true.
            this.mAntId = antId;
            this.mLockStatus = lockStatus;
            this.mErrorCode = null;
        }

        public UmdIso18k6bQueryLockResult(UmdErrorCode error) {
            if (error == null)
                throw new NullPointerException();

            this.mAntId = null;
            this.mLockStatus = null;
            this.mErrorCode = error;
        }

        public Integer getAntId() {
            return mAntId;
        }

        public UmdErrorCode getErrorCode() {
            return mErrorCode;
        }

        public AddressLockStatus getLockStatus() {
            return mLockStatus;
        }

        public boolean isOperationDone() {
            return mErrorCode == null;
        }

        public enum AddressLockStatus {
            /**
             * Open is byte 0 and Locked is byte -2 (0xFE); ValueOf returns null for any other
             * byte.
             */
            Open((byte) 0),
            Locked((byte) -2);

            private final byte mLockStatus;

            AddressLockStatus(byte lockStatus) {
                this.mLockStatus = lockStatus;
            }

            public static AddressLockStatus ValueOf(byte b) {
                AddressLockStatus[] list = values();
                for (int i = 0; i < list.length; i++)
                    if (list[i].mLockStatus == b)
                        return list[i];
                return null;
            }

            public byte getBytes() {
                return mLockStatus;
            }
        }
    }

    public static final class UmdIso18k6bLockResult {

        private final Integer mAntId;
        private final LockResultStatus mLockStatus;
        private final UmdErrorCode mErrorCode;

        public UmdIso18k6bLockResult(int antId, LockResultStatus lockStatus) {
            // As with the query result, lockStatus may be null; isTheAddressLockedNow then returns
            // null.
            this.mAntId = antId;
            this.mLockStatus = lockStatus;
            this.mErrorCode = null;
        }

        public UmdIso18k6bLockResult(UmdErrorCode error) {
            if (error == null)
                throw new NullPointerException();

            this.mAntId = null;
            this.mLockStatus = null;
            this.mErrorCode = error;
        }

        /**
         * 锁定成功或此前已锁定时返回true，没有锁定状态时返回null
         */
        public Boolean isTheAddressLockedNow() {
            // mLockStatus is null on every error result, so this returns null there rather than
            // false.
            if (mLockStatus == null)
                return null;

            // Successed and AlreadyLocked both leave the address locked; only CanntLocked reaches
            // the default branch and gives false.
            switch (mLockStatus) {
                case AlreadyLocked:
                case Successed:
                    return true;
                default:
                    return false;
            }
        }

        public Integer getAntId() {
            return mAntId;
        }

        public UmdErrorCode getErrorCode() {
            return mErrorCode;
        }

        public LockResultStatus getLockStatus() {
            return mLockStatus;
        }

        public boolean isOperationDone() {
            return mErrorCode == null;
        }

        public enum LockResultStatus {
            /**
             * Status bytes are 0 for success, -2 (0xFE) for already locked and -1 (0xFF) for
             * cannot lock; ValueOf returns null for any other byte.
             */
            Successed((byte) 0),
            AlreadyLocked((byte) -2),
            CanntLocked((byte) -1);

            private final byte mLockStatus;

            LockResultStatus(byte lockStatus) {
                this.mLockStatus = lockStatus;
            }

            public static LockResultStatus ValueOf(byte b) {
                LockResultStatus[] list = values();
                for (int i = 0; i < list.length; i++)
                    if (list[i].mLockStatus == b)
                        return list[i];
                return null;
            }

            public byte getBytes() {
                return mLockStatus;
            }
        }
    }

    public static final class UmdRssi {
        /**
         * Holds the raw value as given; the two accessors below derive the byte and dBm forms from
         * it.
         */
        private final int rssi;

        public UmdRssi(int rssi) {
            this.rssi = rssi;
        }


        @Deprecated
        public byte getByte() {
            // Keeps only the low 8 bits, so values above 127 come back negative, e.g. 200 becomes
            // -56.
            return (byte) rssi;
        }

        public int getRssi() {
            return rssi;
        }

        public int getRssiByDbm() {
            // 0b1000_0001 is 129, so a raw value of 80 gives -49 and a raw value of 129 gives 0.
            return rssi - 0b1000_0001;
        }
    }


    public static class UmdFrequencyRegionInfo {

        /**
         * Package-private fields set only by the constructor here; the getters return them as
         * stored, and any of them can be null.
         */
        UmdFrequencyRegion region;
        UmdFrequencyPoint start;
        UmdFrequencyPoint end;

        public UmdFrequencyRegionInfo(UmdFrequencyRegion region, UmdFrequencyPoint start, UmdFrequencyPoint end) {
            super();
            this.region = region;
            this.start = start;
            this.end = end;
        }

        public UmdFrequencyPoint getEnd() {
            return end;
        }

        public UmdFrequencyRegion getRegion() {
            return region;
        }

        public UmdFrequencyPoint getStart() {
            return start;
        }
    }
    //</editor-fold>

    //<editor-fold desc="Password & EPC">
    public static final class UID {

        /**
         * Always exactly 8 bytes, copied on the way in and again on the way out, so the stored
         * array cannot be changed from outside.
         */
        private final byte[] mUid;

        /**
         * Private, so newUidInstance is the only way to build one; it throws
         * IllegalArgumentException for null or for any length other than 8.
         */
        private UID(byte[] bytes) {
            if (bytes == null || bytes.length != 8) {
                throw new IllegalArgumentException();
            }

            this.mUid = bytes.clone();
        }

        public byte[] getBytes() {
            return this.mUid.clone();
        }

        public final static UID newUidInstance(byte[] mUid) {
            return new UID(mUid);
        }
    }

    public static final class UII {
        /**
         * The 2-byte PC whose first byte gives the EPC length; it is always set together with mEPC
         * by the factory methods.
         */
        private PC mPC;
        private EPC mEPC;
        /**
         * Filled by the first hashCode call and reused afterwards.
         */
        private Integer hashCodeCache;


        public static UII getNewInstanceByBytes(byte[] epcNumWithHeadTailBytes, int indexOfPC) {
            // A null array throws, but an index out of range, or a PC that claims more bytes than
            // the array holds, returns null instead.
            if (epcNumWithHeadTailBytes == null) {
                throw new IllegalArgumentException("uii bytes cant be null,please input a valid value");
            }

            // PC reads two bytes, so indexOfPC + 1 must be a valid index as well.
            if (indexOfPC < 0 || indexOfPC + 1 >= epcNumWithHeadTailBytes.length) {
                return null;
            }

            UII result = new UII();
            result.mPC = new PC(epcNumWithHeadTailBytes, indexOfPC);
            // Example: a PC first byte of 0x30 gives 12 EPC bytes and a total of 14, so with
            // indexOfPC 1 the array needs at least 15 bytes, otherwise null is returned.
            if (indexOfPC + result.mPC.getLengthOfAllByBytes() > epcNumWithHeadTailBytes.length)
                return null;
            // The EPC starts right after the two PC bytes and copies exactly the length the PC
            // declares; any bytes after it are ignored.
            result.mEPC = new EPC(epcNumWithHeadTailBytes, indexOfPC + result.mPC.getBytesLength(), result.mPC.getLengthOfEpcByBytes());
            return result;
        }

        private static UII _getNewDefaultInstanceByEpc(byte[] bytes, int startIndex, int endindex) {
            if (bytes == null) {
                throw new IllegalArgumentException("the epc connt be null,please input a valid epc");
            }

            // startIndex must be inside the array and the third argument must not exceed the array
            // length.
            if (bytes.length <= startIndex) {
                throw new IllegalArgumentException("the epc byte's length is no more than start index,please ensure yout epc or start index is correct ");
            }

            if (bytes.length < endindex) {
                throw new IllegalArgumentException("the epc byte's length is no more than end index,please ensure yout epc or end index is correct ");
            }

            UII result = new UII();
            // The third argument goes to EPC as its length, so EPC copies endindex bytes from
            // startIndex and throws if startIndex + endindex runs past the array.
            result.mEPC = new EPC(bytes, startIndex, endindex);
            // The PC is built from the EPC length with its second byte 0, e.g. a 12-byte EPC gives
            // PC bytes 0x30, 0x00.
            result.mPC = new PC(result.mEPC.getBytesLength());

            return result;
        }

        /**
         * Private; instances come only from the two static factories, which set both mPC and mEPC.
         */
        private UII() throws IllegalArgumentException {

        }

        public byte[] getBytes() {
            // Appends the PC bytes and then the EPC bytes, each taken from its own copying
            // getBytes.
            return ByteUtils.builder().appendAll(mPC.getBytes()).appendAll(mEPC.getBytes()).build();
        }

        public int getUiiLength() {
            // Derived from the PC (EPC bytes plus 2), not from the stored EPC array; for a UII
            // built by getNewInstanceByBytes the two agree.
            return mPC.getLengthOfAllByBytes();
        }

        private int getEpcLength() {
            return mPC.getLengthOfEpcByBytes();
        }

        /**
         * 该hashCode为标签正在使用的pc区的加上提供的epc数区的和
         */
        @Override
        public int hashCode() {

            // The cache relies on the PC and EPC bytes not changing after the first call.
            if (hashCodeCache == null)
                hashCodeCache = mEPC.hashCode() + mPC.hashCode();

            return hashCodeCache;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null)
                return false;

            if (!(obj instanceof UII))
                return false;

            // Different hashes rule out equality cheaply; equal hashes still go on to compare both
            // parts byte by byte.
            if (hashCode() != obj.hashCode())
                return false;

            UII other = (UII) obj;
            if (this.mPC.equals(other.mPC) && this.mEPC.equals(other.mEPC))
                return true;
            else
                return false;
        }

        public EPC getEpc() {
            return mEPC;
        }

        public PC getPc() {
            return mPC;
        }

        public static class EPC {
            /**
             * Package-private and not final, but every array assigned to it in this class is a
             * fresh copy made by the constructor.
             */
            byte[] mBytes;
            private Integer hashCodeCache;

            private EPC(byte[] bytes, int startIndex, int length) throws IllegalArgumentException {
                // Rejects ranges that run past the array, e.g. start 3 with length 12 on a 14-byte
                // array, since 15 is greater than 14.
                if (bytes == null || startIndex < 0 || length < 0 || startIndex + length > bytes.length) {
                    throw new IllegalArgumentException();
                }

                // A fresh array is filled, so later changes to the caller's array do not reach
                // this EPC.
                mBytes = new byte[length];

                for (int i = 0; i < mBytes.length; i++) {
                    mBytes[i] = bytes[startIndex + i];
                }
            }

            public byte[] getBytes() {
                return mBytes.clone();
            }

            public int getBytesLength() {
                return mBytes.length;
            }

            @Override
            public int hashCode() {
                // Computed from the byte contents once and then reused, which keeps it consistent
                // with the Arrays.equals check in equals.
                if (hashCodeCache == null)
                    hashCodeCache = Arrays.hashCode(mBytes);

                return hashCodeCache;

            }

            @Override
            public boolean equals(Object obj) {
                if (obj == null)
                    return false;

                if (!(obj instanceof EPC))
                    return false;

                if (hashCode() != obj.hashCode())
                    return false;

                return Arrays.equals(this.mBytes, ((EPC) obj).mBytes);
            }
        }

        public static class PC {
            /**
             * Always two bytes; bits 7 to 3 of the first byte carry the EPC length in 16-bit
             * words.
             */
            byte[] mbytes = new byte[2];
            private Integer hashCodeCache;

            private PC(byte[] bytes, int index) throws IllegalArgumentException {

                // Both index and index + 1 must lie inside the array.
                if (bytes == null || index < 0 || index + 1 >= bytes.length) {
                    throw new IllegalArgumentException();
                }

                this.mbytes[0] = bytes[index];
                this.mbytes[1] = bytes[index + 1];
            }

            private PC(int epcByteLength) throws IllegalArgumentException {
                // Only even, non-negative lengths are allowed because the PC counts whole 16-bit
                // words.
                if (epcByteLength % 2 != 0 || epcByteLength < 0) {
                    throw new IllegalArgumentException();
                }
                this.mbytes[1] = 0;
                // Example: 12 bytes is 6 words, and shifted left by 3 that gives 0x30; 64 bytes
                // gives 32 << 3 = 256, which the byte cast turns into 0, so lengths above 62 bytes
                // do not survive the round trip.
                this.mbytes[0] = (byte) (epcByteLength / 2);
                this.mbytes[0] = (byte) (this.mbytes[0] << 3);
            }

            int getLengthOfEpcByBytes() {
                // Masking to bits 7 to 3 first keeps the sign of the promoted byte out; e.g. byte
                // 0xB0 is -80, -80 & 0xF8 is 176, 176 >> 3 is 22 words, which is 44 bytes.
                return ((0b1111_1000 & this.mbytes[0]) >> 3 & 0b0001_1111) * 2;
            }

            int getLengthOfAllByBytes() {
                // Adds the two PC bytes to the EPC length, e.g. 12 + 2 = 14.
                return getLengthOfEpcByBytes() + this.mbytes.length;
            }

            public int getBytesLength() {
                return mbytes.length;
            }

            public byte[] getBytes() {
                return mbytes.clone();
            }

            /**
             * Cached like EPC's hash, from the two byte values.
             */
            @Override
            public int hashCode() {
                if (hashCodeCache == null)
                    hashCodeCache = Arrays.hashCode(mbytes);

                return hashCodeCache;
            }


            @Override
            public boolean equals(Object obj) {
                if (obj == null)
                    return false;

                if (!(obj instanceof PC))
                    return false;

                if (hashCode() != obj.hashCode())
                    return false;

                return Arrays.equals(this.mbytes, ((PC) obj).mbytes);
            }
        }
    }

    public static final class AccessPassword extends Password {

        /**
         * Private; the static getNewInstance methods are the only way to build one.
         */
        private AccessPassword(byte p0, byte p1, byte p2, byte p3) {
            super(p0, p1, p2, p3);
        }

        public static AccessPassword getNewInstance(byte p0, byte p1, byte p2, byte p3) {
            return new AccessPassword(p0, p1, p2, p3);
        }

        /**
         * The four bytes are copied into a fresh varargs array, so later changes to ps do not
         * affect the password.
         */
        public static AccessPassword getNewInstance(byte[] ps) {
            if (ps == null) {
                throw new NullPointerException("AccessPassword cannt be build by null");
            }

            if (ps.length != 4) {
                throw new IllegalArgumentException("bytes's length must be 4");
            }

            return new AccessPassword(ps[0], ps[1], ps[2], ps[3]);
        }

        @Override
        public Type getType() {
            return Type.AccessPassword;
        }
    }

    public static final class KillPassword extends Password {

        /**
         * Private like AccessPassword's constructor; instances come from the getNewInstance
         * methods.
         */
        private KillPassword(byte p0, byte p1, byte p2, byte p3) {
            super(p0, p1, p2, p3);
        }

        /**
         * Same null and length-4 checks as AccessPassword.getNewInstance, throwing the same
         * exception types.
         */
        public static KillPassword getNewInstance(byte[] ps) {
            if (ps == null) {
                throw new NullPointerException("KillPassword cannt be build by null");
            }

            if (ps.length != 4) {
                throw new IllegalArgumentException("bytes's length must be 4");
            }

            return new KillPassword(ps[0], ps[1], ps[2], ps[3]);
        }

        public static KillPassword getNewInstance(byte p0, byte p1, byte p2, byte p3) {
            return new KillPassword(p0, p1, p2, p3);
        }

        @Override
        public Type getType() {
            return Type.KillPassword;
        }
    }

    /**
     * The constructor is private, so only classes nested in UhfD2 can extend this; the varargs
     * array is kept as given and only getBytes hands out copies.
     */
    public static abstract class Password {

        private byte[] mPassword;

        private Password(byte... password) {
            mPassword = password;
        }

        public byte[] getBytes() {
            return mPassword.clone();
        }

        public abstract Type getType();

        public static enum Type {

            /**
             * AccessPassword is byte 0 and KillPassword byte 1; ValueOf returns null for any other
             * byte.
             */
            AccessPassword((byte) 0), KillPassword((byte) 1);

            byte mId;

            Type(byte id) {
                mId = id;
            }

            /**
             * Protected, so outside this package only subclasses can read the id byte; ValueOf
             * uses it for its lookup.
             */
            protected byte getByte() {
                return mId;
            }

            public static Type ValueOf(byte b) {
                Type[] list = Type.values();
                for (int i = 0; i < list.length; i++) {
                    if (list[i].getByte() == b) {
                        return list[i];
                    }
                }

                return null;
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Bank">
    public enum Bank {
        /**
         * Ids 0 to 3 equal the ordinals, which ValueOf relies on when it indexes values()
         * directly.
         */
        Reserved(0x00), UII(0x01), TID(0x02), User(0x03),;

        /**
         * An alias, not a fifth constant: values() still has four entries, and Bank.Epc is the
         * same object as Bank.UII.
         */
        public static Bank Epc = Bank.UII;

        Bank(int id) {
            mBankId = (byte) id;
        }

        public static Bank ValueOf(int id) {
            // Out-of-range ids throw IllegalArgumentException rather than returning null, unlike
            // the other ValueOf methods in this class.
            if (id < 0 || 3 < id) {
                throw new IllegalArgumentException("id must in [0-3]");
            }

            return Bank.values()[id];
        }

        public byte getByte() {
            return mBankId;
        }

        private final byte mBankId;
    }
    //</editor-fold>

    //<editor-fold desc="Firmware">
    public static final class UmdFirmwareVersion {

        /**
         * Major and minor are kept as raw bytes, with no formatting or comparison logic here.
         */
        private final byte major;
        private final byte minor;

        public UmdFirmwareVersion(byte major, byte minor) {
            super();
            this.major = major;
            this.minor = minor;
        }

        public byte major() {
            return major;
        }

        public byte minor() {
            return minor;
        }
    }
    //</editor-fold>

    //<editor-fold desc="Callback">
    public static abstract class UmdOnIso18k6cInventory {
        /**
         * Called with counts and an elapsed time in milliseconds on success; onFailed receives the
         * error code instead.
         */
        public abstract void onSuccessed(Integer antId, int totalRead, int inventoryRead, long operationEscapeTimeByMs);

        public abstract void onFailed(UmdErrorCode error);
    }

    public static abstract class UmdOnIso18k6cRead {
        /**
         * @param fatId      读到标签的天线ID
         * @param uii        读到标签的UII
         * @param data       读取到的数据
         * @param ufp        which frequency point read the tag
         * @param mrr        the mrr field
         */
        public abstract void onTagRead(int fatId, UII uii, byte[] data, UmdFrequencyPoint ufp, Integer mrr, int tagIndex);

        /**
         * Receives an error for the whole read, as opposed to the per-tag data passed to
         * onTagRead.
         */
        public abstract void onFailed(UmdErrorCode error);
    }

    public static abstract class UmdOnIso18k6cReadMulti {
        /**
         * @param antId      读到标签的天线ID
         * @param uii        读到标签的UII
         * @param fp         which frequency point read the tag
         * @param mrr        the mrr field
         */
        public abstract void onTagRead(int antId, UII uii, byte[] Data1Be, byte[] Data2Be, byte[] Data3Be, UmdFrequencyPoint fp, Integer mrr, int tagIndex);

        /**
         * Receives an error for the whole multi-area read, as opposed to the per-tag data passed
         * to onTagRead.
         */
        public abstract void onFailed(UmdErrorCode error);
    }

    public static abstract class UmdOnIso18k6cWrite {
        /**
         * @param antId      读到标签的天线ID
         * @param uii        读到标签的UII
         * @param error      什么样的错误引起了操作的异常
         * @param fp         which frequency point read the tag
         * @param mrr        the mrr field
         */
        public abstract void onTagWrite(int antId, UII uii, UmdErrorCode error, UmdFrequencyPoint fp, Integer mrr, int tagIndex);

        /**
         * Per-tag errors come through onTagWrite's error argument; this method receives an error
         * for the whole write.
         */
        public abstract void onFailed(UmdErrorCode error);
    }

    public static abstract class UmdOnIso18k6cLock {
        /**
         * @param antId      读到标签的天线ID
         * @param uii        读到标签的UII
         * @param error      什么样的错误引起了操作的异常
         * @param fp         which frequency point read the tag
         * @param mrr        the mrr field
         */
        public abstract void onTagLock(int antId, UII uii, UmdErrorCode error, UmdFrequencyPoint fp, Integer mrr, int tagIndex);

        /**
         * Per-tag errors come through onTagLock's error argument; this method receives an error
         * for the whole lock.
         */
        public abstract void onFailed(UmdErrorCode error);
    }

    public static abstract class UmdOnIso18k6cKill {
        /**
         * @param antId      读到标签的天线ID
         * @param uii        读到标签的UII
         * @param error      什么样的错误引起了操作的异常
         * @param fp         which frequency point read the tag
         * @param mrr        the mrr field
         */
        public abstract void onTagKill(int antId, UII uii, UmdErrorCode error, UmdFrequencyPoint fp, Integer mrr, int tagIndex);

        /**
         * Per-tag errors come through onTagKill's error argument; this method receives an error
         * for the whole kill.
         */
        public abstract void onFailed(UmdErrorCode error);
    }

    public static abstract class UmdOnIso18k6cRealTimeInventory {

        /**
         * @param antId      读到标签的天线ID
         * @param uii        读到标签的UII
         * @param rssi       读到标签的接收信号强度
         * @param fp         which frequency point read the tag
         */
        public abstract void onTagInventory(UII uii, UmdFrequencyPoint fp, Integer antId, UmdRssi rssi);

        /**
         * Receives the antenna and the total and inventory counts; onFinishedWithError receives an
         * error code instead.
         */
        public abstract void onFinishedSuccessfully(Integer antId, int totalRead, int inventoryRead);

        public abstract void onFinishedWithError(UmdErrorCode errorCode);
    }

    public static abstract class UmdOnIso18k6cCustomizedSessionTargetInventory {

        /**
         * @param antId      读到标签的天线ID
         * @param uii        读到标签的UII
         * @param rssi       读到标签的接收信号强度
         * @param fp         which frequency point read the tag
         */
        public abstract void onTagInventory(UII uii, UmdFrequencyPoint fp, Integer antId, UmdRssi rssi);

        /**
         * Same success and error shape as the real-time inventory callback.
         */
        public abstract void onFinishedSuccessfully(Integer antId, int totalRead, int inventoryRead);

        public abstract void onFinishedWithError(UmdErrorCode errorCode);
    }

    public static abstract class UmdOnIso18k6cFastSwitchAntInventory {

        /**
         * @param antId      读到标签的天线ID
         * @param uii        读到标签的UII
         * @param rssi       读到标签的接收信号强度
         * @param fp         which frequency point read the tag
         */
        public abstract void onTagInventory(UII uii, UmdFrequencyPoint fp, Integer antId, UmdRssi rssi);

        /**
         * Reports only a tag count and an elapsed time in milliseconds, not per-antenna figures.
         */
        public abstract void onFinishedSuccessfully(int tagReadCount, long timeOfOperationBymillis);

        public abstract void onFinishedWithError(UmdErrorCode errorCode);
    }

    public static abstract class UmdOnGetInventoryBuffer {

        /**
         * @param antId      读到标签的天线ID
         * @param uii        读到标签的UII
         * @param rssi       读到标签的接收信号强度
         * @param fp         which frequency point read the tag
         * @param mrr        the mrr field
         * @param readCount  number of tag in card buffer
         */
        public abstract void onTagReceived(int antId, UII uii, UmdRssi rssi, UmdFrequencyPoint fp, Integer mrr, int readCount);

        /**
         * Receives an error code in place of buffered tags.
         */
        public abstract void onFailed(UmdErrorCode errorCode);
    }

    public static abstract class UmdOnIso18k6bInventory {

        /**
         * @param result    读到的标签信息
         * @param escapeOfTime 操作耗时
         */
        public abstract void onTagInventory(Iso18k6bInventoryResult result, int escapeOfTime);

        /**
         * @param error              发生的错误
         */
        public abstract void onFinishedWithError(UmdErrorCode error);

        /**
         * @param antId              天线ID
         * @param escapeOfTimeWithMs 操作耗时
         */
        public abstract void onFinishedSuccessfully(int antId, int escapeOfTimeWithMs);

        /**
         * Holds the UID exactly as passed in, which can be null since the constructor does not
         * check it.
         */
        public static class Iso18k6bInventoryResult {

            private final UID mUid;

            public Iso18k6bInventoryResult(UID uid) {
                this.mUid = uid;
            }

            public UID getUid() {
                return mUid;
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Inner Data">
    public static final class UmdEpcMatchSetting {

        /**
         * Null means matching is disabled; otherwise it holds the EPC bytes to match.
         */
        private final UII.EPC mEpc;

        private UmdEpcMatchSetting(byte[] tagUiiBeStartWithZeroToMatch) {
            if (tagUiiBeStartWithZeroToMatch == null) {
                mEpc = null;
            } else {
                // The whole array becomes the EPC to match, starting at index 0; an empty array
                // gives a zero-length EPC that still counts as enabled.
                mEpc = new UII.EPC(tagUiiBeStartWithZeroToMatch, 0, tagUiiBeStartWithZeroToMatch.length);
            }
        }

        /**
         * The EPC is copied by the EPC constructor, so later changes to the argument array do not
         * affect the setting.
         */
        public static UmdEpcMatchSetting newInstanceOfMatchingEpcFieldInUii(byte[] uiiBeStartWithZeroToMatch) {

            return new UmdEpcMatchSetting(uiiBeStartWithZeroToMatch);
        }

        public static UmdEpcMatchSetting newInstanceOfDisable() {
            return new UmdEpcMatchSetting(null);
        }

        public UII.EPC getEpc() {
            // Throws UnsupportedOperationException when matching is disabled, so check
            // isEpcMatchEnabled first.
            if (mEpc == null) {
                throw new UnsupportedOperationException();
            } else {
                return mEpc;
            }
        }

        public boolean isEpcMatchEnabled() {
            return mEpc != null;
        }
    }
    //</editor-fold>
}
