package unnamed;

/**
 * Layouts of a push notification
 */
public enum NotificationLayout
{
    /**
     * Names must match the "layout" string in push JSON exactly. Any other value maps to basic.
     */
    basic,
    half_width,
    full_width
}
