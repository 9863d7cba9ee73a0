package unnamed;

import java.security.MessageDigest;

/** A named option of RequestOptions with its default value; updater writes a set value into a cache-key digest. */
public final class OptionKey<T> {
    public interface KeyUpdater<T> {
        void update(byte[] keyBytes, T value, MessageDigest digest);
    }

    public final String keyName;
    public final T defaultValue;
    public final KeyUpdater<T> updater;
    /** keyName's bytes, encoded on first use by RequestOptions. */
    public byte[] keyBytes;

    public OptionKey(String keyName, T defaultValue, KeyUpdater<T> updater) {
        this.keyName = keyName;
        this.defaultValue = defaultValue;
        this.updater = updater;
    }
}
