/*
 * Both upload paths end in post, which sends the body as UTF-8 Gson JSON with the country and user
 * hash as request headers.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;

/**
 * KPI/log uploader: single events go out at once through getApi().track, bulk events wait in
 * pending until KpiTracker calls send.
 */
public final class ElkTracker {
    final ElkConfig config;
    public final List<ElkEventBulk> pending = new ArrayList<>();

    public ElkTracker(ElkConfig config) {
        this.config = config;
    }

    public ElkTracker getApi() {
        return this;
    }

    /** Posts one event when subscribed. */
    public Completable track(ElkEvent event, String country, String userHash) {
        // Nothing is sent until the Completable is subscribed; an exception from post reaches the
        // subscriber as an error.
        return Completable.fromAction(() -> post("/elk/event", event, country, userHash));
    }

    /** Posts the pending events as one ElkEventList and empties the list. */
    public void send(String country, String userHash) {
        if (pending.isEmpty()) {
            return;
        }
        // Copying then clearing means events added after this call wait for the next send; if the
        // upload fails, the batch is not put back.
        ElkEventList body = new ElkEventList(new ArrayList<>(pending));
        pending.clear();
        // Each send starts its own thread, and every exception there is swallowed.
        new Thread(() -> {
            try {
                post("/elk/events", body, country, userHash);
            } catch (Exception e) {
                e.getMessage();
            }
        }).start();
    }

    void post(String path, Object body, String country, String userHash) throws Exception {
        // A stored kpi_url preference, when present, overrides the configured base address; the
        // path is appended to either.
        HttpURLConnection connection = (HttpURLConnection) new URL(SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.kpi_url", config.baseUrl) + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("country", country);
            connection.setRequestProperty("hash", userHash);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(body).getBytes("UTF-8"));
            }
            // getResponseCode also completes the request; any status of 400 or above becomes an
            // IOException.
            if (connection.getResponseCode() >= 400) {
                throw new java.io.IOException("ELK " + connection.getResponseCode());
            }
        } finally {
            connection.disconnect();
        }
    }
}
