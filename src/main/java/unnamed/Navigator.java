package unnamed;

/**
 * The name part of the screens use for {@link AppNavigator}.
 */
public class Navigator extends AppNavigator {
}
