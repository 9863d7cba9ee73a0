package unnamed;

/** Where ElkTracker sends KPI and log events: the country's portal from KpiTracker.getBaseUrl. */
public final class ElkConfig {
    final String baseUrl;

    public ElkConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
