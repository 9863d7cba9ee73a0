package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Error callback of KpiTracker.logEvent's upload; a failed KPI upload is dropped.
 */
final class TrackResultHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public static final TrackResultHandler INSTANCE = new TrackResultHandler();

    TrackResultHandler() {
        super(1);
    }

    @Override
    public final Unit invoke(Throwable error) {
        return Unit.INSTANCE;
    }
}
