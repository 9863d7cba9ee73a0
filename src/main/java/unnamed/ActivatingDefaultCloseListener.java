/*
 * Shared no-op Kotlin Function0 of arity 0, used as the default close listener of
 * ActivatingGuardianDialogFragment; invoke() only returns Unit.INSTANCE.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ActivatingDefaultCloseListener extends Lambda implements Function0 {
    public static final ActivatingDefaultCloseListener instance = new ActivatingDefaultCloseListener();

    ActivatingDefaultCloseListener() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
