/*
 * Kinds of KPI transaction; KpiTracker keeps one transaction id and one sample value per constant.
 */
package unnamed;

public enum KpiCategory {
    LOGIN,
    ARM,
    DISARM,
    STATUS,
    IMAGE
}
