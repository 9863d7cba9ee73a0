package unnamed;

import android.content.Context;

import com.cysatro.android.mycontrol.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard's stored settings per installation.
 */
public final class DashboardManager {

    private static final DashboardManager INSTANCE = new DashboardManager();

    public static DashboardManager getInstance() {
        return INSTANCE;
    }

    /**
     * The signal ids whose notifications the user switched off for the installation, or null
     * when none are stored.
     */
    public List<Integer> getDisabledSignals(String installation) {
        String stored = App.getApplication().getSharedPreferences("dashboard", Context.MODE_PRIVATE)
                .getString("disabled_signals_" + installation, null);
        if (stored == null) return null;
        List<Integer> signals = new ArrayList<>();
        for (String id : stored.split(",")) {
            if (!id.isEmpty()) signals.add(Integer.valueOf(id));
        }
        return signals;
    }
}
