/*
 * Holds typed option values keyed by OptionKey and serves as a cache key, since equality, hash and
 * digest all come from the key-value map. Values are added with set or merge and read with get,
 * which falls back to the key's default. updateDigest feeds each key's name bytes and its value
 * into a MessageDigest through the key's own updater.
 */
package unnamed;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

public final class RequestOptions implements CacheKey {
    private final ArrayMap<OptionKey<?>, Object> values = new ArrayMap<>();

    public final void merge(RequestOptions other) {
        // Entries from other overwrite this object's values for the same key; keys found only here
        // are kept.
        this.values.putAll((SimpleArrayMap) other.values);
    }

    public final <T> RequestOptions set(OptionKey<T> OptionKey, T value) {
        this.values.put(OptionKey, value);
        return this;
    }

    public final <T> T get(OptionKey<T> OptionKey) {
        // Because this checks containsKey rather than null, a key stored with a null value returns
        // null, not the default.
        if (this.values.containsKey(OptionKey)) {
            return (T) this.values.get(OptionKey);
        }
        return OptionKey.defaultValue;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof RequestOptions) {
            RequestOptions requestOptions = (RequestOptions) object;
            return this.values.equals(requestOptions.values);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public final void updateDigest(MessageDigest digest) {
        for (int i = 0; i < this.values.size(); i++) {
            OptionKey OptionKey = this.values.keyAt(i);
            Object valueAt = this.values.valueAt(i);
            OptionKey.KeyUpdater KeyUpdater = OptionKey.updater;
            // The key name's bytes are computed once in the CacheKey charset and cached on the key
            // for later digests.
            if (OptionKey.keyBytes == null) {
                OptionKey.keyBytes = OptionKey.keyName.getBytes(CacheKey.CHARSET);
            }
            KeyUpdater.update(OptionKey.keyBytes, valueAt, digest);
        }
    }

    @Override
    public final String toString() {
        return "Options{values=" + this.values + '}';
    }
}
