/*
 * Completable observer that forwards the end of the stream to Kotlin function callbacks. On error
 * it prints the stack trace and then passes the throwable to onError; on completion it calls
 * onComplete. Because it is disposable, SchedulerUtilsKt returns it so the caller can cancel the
 * subscription.
 */
package unnamed;

import io.reactivex.observers.DisposableCompletableObserver;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorCompleteObserver extends DisposableCompletableObserver {
    final Function1 onError;
    final Function0 onComplete;

    @Override
    public final void onError(Throwable throwable) {
        Intrinsics.checkParameterIsNotNull((Object)throwable, "throwable");
        // The trace is printed before the callback runs, so it appears even if the callback
        // throws.
        throwable.printStackTrace();
        this.onError.invoke(throwable);
    }

    @Override
    public final void onComplete() {
        this.onComplete.invoke();
    }

    ErrorCompleteObserver(Function1 onError, Function0 onComplete) {
        this.onError = onError;
        this.onComplete = onComplete;
    }
}
