package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Completion callback of KpiTracker.logEvent's upload; nothing follows a sent event.
 */
final class TrackCompleteHandler extends Lambda<Unit> implements Function0<Unit> {
    public static final TrackCompleteHandler INSTANCE = new TrackCompleteHandler();

    TrackCompleteHandler() {
        super(0);
    }

    @Override
    public final Unit invoke() {
        return Unit.INSTANCE;
    }
}
