package unnamed;

import android.content.Context;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.model.MainMenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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

    /**
     * Whether the dashboard rhombus animates before a panel opens; on unless switched off.
     */
    public boolean isShowAnimations() {
        return SessionManager.getInstance().isSessionActive();
    }

    /**
     * The dashboard tiles chosen for the installation, or null when none are stored.
     */
    public List<MainMenuItem> getCustomActions(String installation) {
        String stored = App.getApplication().getSharedPreferences("dashboard", Context.MODE_PRIVATE)
                .getString("custom_actions_" + installation, null);
        return stored == null ? null : new Gson().<List<MainMenuItem>>fromJson(stored, new TypeToken<List<MainMenuItem>>() {}.getType());
    }

    public void saveCustomActions(List<MainMenuItem> actions, String installation) {
        App.getApplication().getSharedPreferences("dashboard", Context.MODE_PRIVATE).edit()
                .putString("custom_actions_" + installation, new Gson().toJson(actions)).apply();
    }

    /**
     * The notification signal ids already listed in the history for the installation, or null.
     */
    public List<Integer> getNotWatchedIds(String installation) {
        String stored = App.getApplication().getSharedPreferences("dashboard", Context.MODE_PRIVATE)
                .getString("not_watched_" + installation, null);
        if (stored == null) return null;
        List<Integer> ids = new ArrayList<>();
        for (String id : stored.split(",")) {
            if (!id.isEmpty()) ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    public void setNotWatchedIds(List<Integer> ids, String installation) {
        StringBuilder stored = new StringBuilder();
        for (Integer id : ids) stored.append(id).append(',');
        App.getApplication().getSharedPreferences("dashboard", Context.MODE_PRIVATE).edit()
                .putString("not_watched_" + installation, stored.toString()).apply();
    }
}
