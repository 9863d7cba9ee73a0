package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A {@link ContextWrapper} around a given {@link Context}.
 */
public final class AppContextWrapper extends ContextWrapper {

    /**
     * Creates a new {@link Context} wrapper.
     *
     * @param base The base context.
     */
    public AppContextWrapper(final Context base) {
        // Every call is delegated unchanged to the given base context.
        super(base);
    }

}
