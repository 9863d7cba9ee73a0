package unnamed;

import androidx.lifecycle.Lifecycle;

import kotlin.jvm.internal.Intrinsics;

public final class LifecycleStateKt {
    /**
     * Checks if the lifecycle object state is {@link Lifecycle.State#INITIALIZED}, {@link Lifecycle.State#CREATED},
     * {@link Lifecycle.State#STARTED} or {@link Lifecycle.State#RESUMED}.
     *
     * @return {@code true} if this {@code Lifecycle} is in one of these states
     */
    public static final boolean isActive(final Lifecycle lifecycle) {
        Intrinsics.checkParameterIsNotNull(lifecycle, "receiver$0");
        // Every state except DESTROYED counts as active. INITIALIZED, before the owner is created,
        // also returns true.
        if (lifecycle.getCurrentState() != Lifecycle.State.CREATED) {
            if (lifecycle.getCurrentState() != Lifecycle.State.STARTED) {
                if (lifecycle.getCurrentState() != Lifecycle.State.RESUMED) {
                    if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

}
