package com.ixnonix.WDNS_RFID_Tablet.uhf.modelD2;

/**
 * The reader settings the app keeps for itself (the module keeps the others): the tag protocol
 * in use, ISO 18000-6C unless the settings screen chooses 6B.
 */
public class ConfigurationSettingsOfModelD2 {
    private static ConfigurationSettingsOfModelD2 instance;

    private Protocol mProtocol = Protocol.I8k6c;

    public enum Protocol {
        I8k6c, I8k6b
    }

    private ConfigurationSettingsOfModelD2() {
    }

    public static synchronized ConfigurationSettingsOfModelD2 getInstance() {
        if (instance == null) {
            instance = new ConfigurationSettingsOfModelD2();
        }
        return instance;
    }

    public Protocol usingProtocol() {
        return mProtocol;
    }

    public void useProtocol(Protocol protocol) {
        mProtocol = protocol;
    }
}
