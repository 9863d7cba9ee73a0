/*
 * RxJava Consumer that ignores the value it receives and calls onSubscribe. In SchedulerUtilsKt
 * that value is the Disposable handed over when the chain is subscribed.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class SubscribeConsumer<T> implements Consumer<T> {
    final Function0<Unit> onSubscribe;

    @Override
    public final void accept(T value) {
        this.onSubscribe.invoke();
    }

    SubscribeConsumer(Function0 onSubscribe) {
        this.onSubscribe = onSubscribe;
    }
}
