/*
 * No-argument callback that finishes the activity when it is invoked; showConfirmDialog sets it as
 * the close listener of the close dialog.
 */
package com.cysatro.android.mycontrol;

import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class FinishActivityAction extends Lambda implements Function0 {

    final GuardianLastMinuteActivity activity;
    final FragmentTransaction transaction;

    @Override
    public final Object invoke() {
        activity.finish();
        return Unit.INSTANCE;
    }

    FinishActivityAction(GuardianLastMinuteActivity activity, FragmentTransaction transaction) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.activity = activity;
        this.transaction = transaction;
    }
}
