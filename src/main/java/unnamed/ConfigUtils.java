package unnamed;

import java.util.List;

public final class ConfigUtils {

    /**
     * The element at index, or null when the index is out of range.
     */
    public static <T> T getAt(List<T> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
