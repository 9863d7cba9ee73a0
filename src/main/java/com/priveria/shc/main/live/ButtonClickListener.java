/*
 * Click listener that ends the MediaLive screen by calling finish() on any click.
 */
package com.priveria.shc.main.live;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    final MediaLive m;

    ButtonClickListener(final MediaLive ml) {
        m = ml;
    }

    @Override
    public void onClick(View v) {
        m.finish();
    }
}
