/*
 * Singleton function that takes no arguments, does nothing and returns Unit. SchedulerUtilsKt uses
 * it as its default onSubscribe hook, run through SubscribeConsumer.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpSubscribeAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpSubscribeAction INSTANCE;

    @Override
    public final Unit invoke() {
        return Unit.INSTANCE;
    }

    static {
        NoOpSubscribeAction instance = new NoOpSubscribeAction();
        INSTANCE = instance;
    }

    NoOpSubscribeAction() {
        // Arity 0 matches Function0.
        super(0);
    }
}
