package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Default close listener. a() only returns Unit.INSTANCE, so closing runs no extra action.
 */
final class DefaultCloseListener extends Lambda implements Function0 {
    public static final DefaultCloseListener instance = new DefaultCloseListener();

    DefaultCloseListener() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
