/*
 * Seven screen identifiers, from login and installation selection to image, push confirmation and
 * popup.
 */
package unnamed;

public enum ScreenName {
    LOGIN,
    INSTALLATION_SELECTION,
    OVERVIEW,
    CONFIRMATION,
    IMAGE,
    PUSH_CONFIRMATION,
    POPUP
}
