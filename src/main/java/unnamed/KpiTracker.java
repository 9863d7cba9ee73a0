/*
 * Reports app events and sampled KPIs to a logging backend reached through
 * App.getRequestManager(). logEvent sends one event at once. logKpi first decides whether a KPI is
 * kept by comparing a per-category random value with a threshold from installation config, then
 * queues it and sends the batch at five entries. The per-category transaction ids and sample
 * values live in two static maps shared by every call. IMAGE KPIs also keep their id and sampling
 * choice in Session, so a transaction started once is continued by later calls. A lazily built
 * Handler runs FlushTask 30 seconds after the latest logKpi call.
 */
package unnamed;

import android.os.Handler;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.base.BaseVersioning;
import com.cysatro.android.mycontrol.model.ConfigApp;
import com.cysatro.android.mycontrol.model.ConfigApps;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.Service;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class KpiTracker {
    /**
     * Built on the first getHandler call, on whatever thread makes that call.
     */
    private static final Lazy handler$delegate;
    private static Map<KpiCategory, String> kpiTransactionIds;
    private static Map<KpiCategory, Float> kpis;

    static {
        handler$delegate = LazyKt.lazy(HandlerFactory.INSTANCE);
        // Each category starts with its own random transaction id and a sample value in [0, 1)
        // before any transaction is started.
        kpiTransactionIds = new LinkedHashMap<>();
        for (KpiCategory category : KpiCategory.values()) {
            kpiTransactionIds.put(category, UUID.randomUUID().toString());
        }
        kpis = new LinkedHashMap<>();
        for (KpiCategory category : KpiCategory.values()) {
            kpis.put(category, (float) Math.random());
        }
    }

    /**
     * Sends the tracker's pending events for the session's country and user; any exception is
     * swallowed.
     */
    public static final void flush() {
        try {
            ElkTracker tracker = App.getRequestManager();
            String country = Session.getCountryCode();
            String userHash = Session.getUserHash();
            tracker.send(country, userHash);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    public static final String getBaseUrl() {
        String baseUrl;
        // The test flavour overrides every country code.
        if (FlavourConstants.FLAVOUR == BaseVersioning.Flavour.VERI_TEST) {
            baseUrl = "https://portal-test.example";
        } else if (StringUtils.matches(Session.getCountryCode(), "PT")) {
            baseUrl = "https://portal-pt.example";
        } else if (StringUtils.matches(Session.getCountryCode(), "CL")) {
            baseUrl = "https://portal-cl.example";
        } else if (StringUtils.matches(Session.getCountryCode(), "BR")) {
            baseUrl = "https://portal-br.example";
        } else if (StringUtils.matches(Session.getCountryCode(), "PE")) {
            baseUrl = "https://portal-pe.example";
        } else if (StringUtils.matches(Session.getCountryCode(), "IT")) {
            baseUrl = "https://portal-it.example";
        } else if (StringUtils.matches(Session.getCountryCode(), "GB")) {
            baseUrl = "https://portal-gb.example";
        } else if (StringUtils.matches(Session.getCountryCode(), "AR")) {
            baseUrl = "https://portal-ar.example";
        } else if (!StringUtils.matches(Session.getCountryCode(), "ES") && StringUtils.matches(Session.getCountryCode(), "FR")) {
            baseUrl = "https://portal-fr.example";
        } else {
            baseUrl = "https://portal-es.example";
        }

        return baseUrl;
    }

    private static final Handler getHandler() {
        return (Handler) handler$delegate.getValue();
    }

    /**
     * Sends one event straight away with the given transaction id, unlike logKpi, which samples
     * and batches.
     */
    public static final void logEvent(Severity severity, String screen, UiAction action, KpiCategory category, String functionality, String transactionId) {
        try {
            ElkTracker tracker = App.getRequestManager();
            String severityName = severity.name();
            String actionName = action.name();
            String categoryName = category.name();
            String userHash = Session.getUserHash();
            // A missing user hash, installation number or country becomes an empty string before
            // the event and request are built.
            String eventUserHash = userHash == null ? "" : userHash;
            Installation installation = Session.getCurrentInstallation();
            String number;
            if (installation == null || (number = installation.getNumber()) == null) {
                number = "";
            }
            ElkEvent event = new ElkEvent(severityName, screen, actionName, categoryName, functionality, eventUserHash, number, "AND_61", transactionId);
            String country = Session.getCountryCode();
            if (country == null) {
                country = "";
            }
            String requestUserHash = "";
            String currentUserHash = Session.getUserHash();
            if (currentUserHash != null) {
                requestUserHash = currentUserHash;
            }
            SchedulerUtilsKt.subscribeWithCallbacks(tracker.getApi().track(event, country, requestUserHash), TrackResultHandler.INSTANCE, TrackCompleteHandler.INSTANCE);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Every call cancels the pending flush and posts a new one 30 s out, whether the event is kept
     * or dropped. A steady stream of calls therefore keeps postponing the flush, while the
     * five-event limit still sends batches.
     */
    public static final void logKpi(Severity severity, String screen, UiAction action, KpiCategory category, String functionality, boolean startTransaction) {
        getHandler().removeCallbacksAndMessages(null);
        float threshold = 0.0F;
        // Starting a transaction gives the category a fresh id and a fresh sample value.
        if (startTransaction) {
            kpiTransactionIds.put(category, UUID.randomUUID().toString());
            kpis.put(category, (float) Math.random());
        } else if (category == KpiCategory.IMAGE && !startTransaction) {
            kpiTransactionIds.put(category, Session.getImageKpiTransactionId());
            kpis.put(category, Session.getImageKpiProbability() ? 0.0F : 1.0F);
        }

        // Events whose sampled value exceeds the configured threshold are dropped
        if (category != KpiCategory.LOGIN) {
            // LOGIN never reaches this block, so login KPIs are never sampled out; a missing
            // sample counts as 0.
            Float kpi = kpis.get(category);
            float value = kpi != null ? kpi.floatValue() : 0.0F;

            // The threshold is the first ConfigApp value of service 80 on the current
            // installation. Any null along the chain leaves it at 0, so a freshly sampled value
            // above 0 is dropped.
            Installation installation = Session.getCurrentInstallation();
            if (installation != null) {
                Service service = installation.getServiceByIdService(80);
                if (service != null) {
                    ConfigApps configApps = service.getConfigApps();
                    if (configApps != null) {
                        List<ConfigApp> configAppList = configApps.getConfigApps();
                        if (configAppList != null) {
                            ConfigApp configApp = ConfigUtils.getAt(configAppList, 0);
                            if (configApp != null) {
                                threshold = configApp.getValue();
                            }
                        }
                    }
                }
            }

            // Example: with threshold 0.3, sample 0.75 drops the event, while sample 0.12 goes on
            // to be queued.
            if (value > threshold) {
                // Clearing these makes later IMAGE events that don't start a transaction resume
                // with an empty id and probability false.
                if (category == KpiCategory.IMAGE) {
                    Session.setImageKpiTransactionId("");
                    Session.setImageKpiProbability(false);
                }

                getHandler().postDelayed(FlushTask.INSTANCE, 30000L);
                return;
            }
        }

        try {
            // Storing the id with probability true lets later IMAGE events that don't start a
            // transaction join this one and pass sampling.
            if (startTransaction && category == KpiCategory.IMAGE) {
                Session.setImageKpiTransactionId(kpiTransactionIds.get(category));
                Session.setImageKpiProbability(true);
            }

            ElkTracker tracker = App.getRequestManager();
            String severityName = severity.name();
            String actionName = action.name();
            String categoryName = category.name();
            String userHash = Session.getUserHash();
            String eventUserHash = userHash == null ? "" : userHash;
            Installation installation = Session.getCurrentInstallation();
            String number;
            if (installation == null || (number = installation.getNumber()) == null) {
                number = "";
            }

            String transactionId = kpiTransactionIds.get(category);
            // A null id, as may come from Session for IMAGE, is replaced with a one-off id.
            if (transactionId == null) {
                transactionId = UUID.randomUUID().toString();
            }

            ElkEventBulk event = new ElkEventBulk(severityName, screen, actionName, categoryName, functionality, eventUserHash, number, "AND_61", transactionId);
            String country = Session.getCountryCode();
            if (country == null) {
                country = "";
            }
            String requestUserHash = "";
            String currentUserHash = Session.getUserHash();
            if (currentUserHash != null) {
                requestUserHash = currentUserHash;
            }
            // Events pile up in the tracker's pending list; once five or more are pending, this
            // call sends them, and smaller batches wait for the flush.
            tracker.pending.add(event);
            if (tracker.pending.size() >= 5) {
                tracker.send(country, requestUserHash);
            }

            getHandler().postDelayed(FlushTask.INSTANCE, 30000L);
        } catch (Exception e) {
            e.getMessage();
        }

    }
}
