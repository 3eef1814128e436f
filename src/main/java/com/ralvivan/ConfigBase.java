package com.ralvivan;

/**
 * Common ground of the module settings: each option constant carries a stable id, and that id,
 * not the ordinal, is what a setting keeps.
 */
public final class ConfigBase {

    private ConfigBase() {
    }

    public static final class Option {

        private Option() {
        }

        public interface Identified {
            int getId();
        }
    }
}
