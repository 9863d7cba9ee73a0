/*
 * Adapts a Kotlin no-argument function to an RxJava Action, so that run calls onFinally.
 * SchedulerUtilsKt passes it to CompletableDoFinally.
 */
package unnamed;

import io.reactivex.functions.Action;
import kotlin.jvm.functions.Function0;

final class FinallyAction implements Action {
    final Function0 onFinally;

    @Override
    public final void run() {
        this.onFinally.invoke();
    }

    FinallyAction(Function0 onFinally) {
        this.onFinally = onFinally;
    }
}
