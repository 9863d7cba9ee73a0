/*
 * Subscribes a Completable through a fixed chain: it subscribes and observes on Schedulers.io(),
 * runs a no-op hook on subscription and another when the stream finishes, and hands the terminal
 * event to the caller's callbacks through ErrorCompleteObserver. Each operator is built directly
 * and passed through RxJavaPlugins.onAssembly, in the same order as calling subscribeOn,
 * observeOn, doOnSubscribe and doFinally. The static block fills the six defaults once, when the
 * class loads.
 */
package unnamed;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.completable.CompletableDoFinally;
import io.reactivex.internal.operators.completable.CompletableObserveOn;
import io.reactivex.internal.operators.completable.CompletablePeek;
import io.reactivex.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SchedulerUtilsKt {
    private static final Scheduler defaultObserveOnScheduler;
    private static final Scheduler defaultSubscribeOnScheduler;
    private static final Function0<Unit> defaultOnSubscribe;
    private static final Function0<Unit> defaultOnFinally;
    private static final Function1<Throwable, Unit> defaultOnError;
    private static final Function0<Unit> defaultOnComplete;

    static {
        // Each io() call returns the shared io scheduler, so both fields refer to the same pool.
        Scheduler observeOn = Schedulers.io();
        Intrinsics.checkExpressionValueIsNotNull((Object)observeOn, "Schedulers.io()");
        defaultObserveOnScheduler = observeOn;
        Scheduler subscribeOn = Schedulers.io();
        Intrinsics.checkExpressionValueIsNotNull((Object)subscribeOn, "Schedulers.io()");
        defaultSubscribeOnScheduler = subscribeOn;
        defaultOnSubscribe = (Function0)NoOpSubscribeAction.INSTANCE;
        defaultOnFinally = (Function0)NoOpCompleteAction.INSTANCE;
        defaultOnError = (Function1)NoOpErrorConsumer.INSTANCE;
        defaultOnComplete = (Function0)NoOpAction.INSTANCE;
    }

    // Subscribes and observes on the io scheduler, reporting errors and completion to the given callbacks
    public static Disposable subscribeWithCallbacks(Completable completable, Function1 onError, Function0 onComplete) {
        // Callers choose only onError and onComplete. The two schedulers and the subscribe and
        // finally hooks always come from the static defaults.
        Scheduler observeOnScheduler = defaultObserveOnScheduler;
        Scheduler subscribeOnScheduler = defaultSubscribeOnScheduler;
        Function0 onSubscribe = defaultOnSubscribe;
        Function0 onFinally = defaultOnFinally;
        // All these checks run before any operator is built, so a null completable, onError or
        // onComplete throws without subscribing. "receiver$0" is the label for the completable.
        Intrinsics.checkParameterIsNotNull((Object)completable, "receiver$0");
        Intrinsics.checkParameterIsNotNull((Object)observeOnScheduler, "schedulerToObserveOn");
        Intrinsics.checkParameterIsNotNull((Object)subscribeOnScheduler, "schedulerToSubscribeOn");
        Intrinsics.checkParameterIsNotNull((Object)onSubscribe, "onSubscribe");
        Intrinsics.checkParameterIsNotNull((Object)onFinally, "onFinally");
        Intrinsics.checkParameterIsNotNull((Object)onError, "onError");
        Intrinsics.checkParameterIsNotNull((Object)onComplete, "onComplete");
        ObjectHelper.requireNonNull(subscribeOnScheduler, "scheduler is null");
        // The upstream work is subscribed to on an io thread.
        Completable subscribedOn = RxJavaPlugins.onAssembly(new CompletableSubscribeOn(completable, subscribeOnScheduler));
        ObjectHelper.requireNonNull(observeOnScheduler, "scheduler is null");
        // Terminal events are delivered on an io thread, so onError and onComplete run there.
        Completable observedOn = RxJavaPlugins.onAssembly(new CompletableObserveOn(subscribedOn, observeOnScheduler));
        // Called with the Disposable when the chain is subscribed; it ignores that value and calls
        // onSubscribe.
        Consumer subscribeConsumer = (Consumer)new SubscribeConsumer<>(onSubscribe);
        // The error, completion, termination and dispose hooks are empty, so only the subscribe
        // hook in the peek stage has any effect.
        Consumer errorConsumer = Functions.emptyConsumer();
        Action terminateAction = Functions.EMPTY_ACTION;
        Action afterTerminateAction = Functions.EMPTY_ACTION;
        ObjectHelper.requireNonNull(subscribeConsumer, "onSubscribe is null");
        ObjectHelper.requireNonNull(errorConsumer, "onError is null");
        ObjectHelper.requireNonNull(terminateAction, "onComplete is null");
        ObjectHelper.requireNonNull(terminateAction, "onTerminate is null");
        ObjectHelper.requireNonNull(afterTerminateAction, "onAfterTerminate is null");
        ObjectHelper.requireNonNull(afterTerminateAction, "onDispose is null");
        // The arguments are, in order: onSubscribe, onError, onComplete, onTerminate,
        // onAfterTerminate and onDispose. One empty action fills both completion slots, and
        // another fills both the after-terminate and dispose slots.
        Completable peeked = RxJavaPlugins.onAssembly(new CompletablePeek(observedOn, subscribeConsumer, errorConsumer, terminateAction, terminateAction, afterTerminateAction, afterTerminateAction));
        Action finallyAction = (Action)new FinallyAction(onFinally);
        ObjectHelper.requireNonNull(finallyAction, "onFinally is null");
        // doFinally runs onFinally once, after an error, a completion or a disposal, whichever
        // happens first.
        Completable withFinally = RxJavaPlugins.onAssembly(new CompletableDoFinally(peeked, finallyAction));
        CompletableObserver observer = (CompletableObserver)new ErrorCompleteObserver(onError, onComplete);
        // The chain starts here, and the upstream work is scheduled at once on the io scheduler.
        withFinally.subscribe(observer);
        // This cannot fail, because the observer was just built. The message is only the text of
        // the exception.
        Intrinsics.checkExpressionValueIsNotNull((Object)observer, "subscribeOn(schedulerToS\u2026\n            }\n        })");
        // Disposing the returned observer cancels the upstream and stops both callbacks from being
        // called.
        return (Disposable)observer;
    }
}
