/*
 * The UI outcome that KpiTracker sends by name as each event's action field.
 */
package unnamed;

public enum UiAction {
    CLICK,
    RENDER_OK,
    RENDER_KO
}
