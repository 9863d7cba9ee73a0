package unnamed;

/**
 * The name the camera Wi-Fi-direct setup uses for {@link AppNavigator}.
 */
public class ViewNavigator extends AppNavigator {
}
