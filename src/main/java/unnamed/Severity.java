/*
 * Event severity, INFO or ERROR, sent by name as KpiTracker's severity field.
 */
package unnamed;

public enum Severity {
    INFO,
    ERROR
}
