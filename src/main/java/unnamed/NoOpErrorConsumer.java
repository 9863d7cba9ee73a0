/*
 * Singleton error callback that ignores the throwable it receives and returns Unit.
 * SchedulerUtilsKt uses it as its default onError. It still rejects a null argument.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoOpErrorConsumer extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public static final NoOpErrorConsumer INSTANCE;

    @Override
    public final Unit invoke(Throwable p1) {
        // Throws if given null, even though the value is otherwise unused.
        Intrinsics.checkParameterIsNotNull((Object)p1, "it");
        return Unit.INSTANCE;
    }

    static {
        NoOpErrorConsumer instance = new NoOpErrorConsumer();
        INSTANCE = instance;
    }

    NoOpErrorConsumer() {
        // Arity 1 matches Function1.
        super(1);
    }
}
