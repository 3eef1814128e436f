package com.ralvivan;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Module option sets. Each set keeps the id of its chosen option in a value file named after its
 * slot (read and written as the pins' are) under the device root, so the choice outlives the
 * process and is shared with every process.
 */
final class Options {

    private static final String STORE_DIR = "/data/options/";

    private Options() {
    }

    static final class OptionSetBuilder<T extends Enum<T> & ConfigBase.Option.Identified> {

        private final Integer slot;
        private final T fallback;
        private final T[] offered;

        private OptionSetBuilder(Integer slot, T fallback, T[] offered) {
            this.slot = slot;
            this.fallback = fallback;
            this.offered = offered;
        }

        /**
         * slot names the stored value, fallback is what get returns while nothing is stored, and
         * offered lists the options a caller may choose.
         */
        static <T extends Enum<T> & ConfigBase.Option.Identified> OptionSetBuilder<T> build(Integer slot, T fallback, T[] offered) {
            return new OptionSetBuilder<>(slot, fallback, offered);
        }

        private File file() {
            return new File(DeviceFiles.path(STORE_DIR + slot));
        }

        /**
         * The stored option when it is one of those offered, otherwise the fallback.
         */
        public T get() {
            try {
                int id = Integer.parseInt(PinIo.read(file().getPath()).trim());
                for (T option : offered) {
                    if (option.getId() == id) {
                        return option;
                    }
                }
            } catch (IOException | NumberFormatException e) {
                // nothing stored: the fallback holds
            }
            return fallback;
        }

        /**
         * Stores value; an option this set does not offer is refused and nothing is stored.
         */
        public void set(T value) throws IOException {
            if (!Arrays.asList(offered).contains(value)) {
                throw new IllegalArgumentException("option not offered: " + value);
            }
            file().getParentFile().mkdirs();
            PinIo.write(file().getPath(), String.valueOf(value.getId()));
        }

        public boolean isSupported() {
            return offered.length > 0;
        }

        public void reset() {
            file().delete();
        }

        public Set<T> getOptions() {
            return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(offered)));
        }
    }
}
