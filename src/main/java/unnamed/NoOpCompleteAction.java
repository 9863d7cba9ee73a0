/*
 * Singleton function that takes no arguments, does nothing and returns Unit. SchedulerUtilsKt uses
 * INSTANCE as its default onFinally callback.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpCompleteAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpCompleteAction INSTANCE;

    @Override
    public final Unit invoke() {
        return Unit.INSTANCE;
    }

    static {
        NoOpCompleteAction instance = new NoOpCompleteAction();
        INSTANCE = instance;
    }

    NoOpCompleteAction() {
        // Arity 0 matches Function0.
        super(0);
    }
}
