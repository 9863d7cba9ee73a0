/*
 * Zero-argument Kotlin function that builds the Handler behind KpiTracker's lazy handler.
 */
package unnamed;

import android.os.Handler;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HandlerFactory extends Lambda implements Function0 {
    public static final HandlerFactory INSTANCE = new HandlerFactory();

    HandlerFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // The no-argument Handler binds to the calling thread's Looper, so that thread must have
        // one.
        return (Object)(new Handler());
    }
}
