package unnamed;

/** DialogUtils under the name some screens use. */
public final class DialogHelper extends DialogUtils {
}
