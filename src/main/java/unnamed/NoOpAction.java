/*
 * Singleton function that takes no arguments, does nothing and returns Unit. SchedulerUtilsKt uses
 * INSTANCE as its default onComplete callback.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpAction INSTANCE;

    @Override
    public final Unit invoke() {
        return Unit.INSTANCE;
    }

    static {
        NoOpAction instance = new NoOpAction();
        INSTANCE = instance;
    }

    NoOpAction() {
        // Arity 0 matches Function0.
        super(0);
    }
}
