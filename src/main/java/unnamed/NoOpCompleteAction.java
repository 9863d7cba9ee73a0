package unnamed;

/**
 * Shared no-op default for onFinally. It does nothing on every call.
 */
final class NoOpCompleteAction extends Lambda implements Function0<Unit> {
    public static final NoOpCompleteAction INSTANCE;

    @Override
    public final Unit invoke() {
        return Unit.INSTANCE;
    }

    static {
        NoOpCompleteAction instance = new NoOpCompleteAction();
        INSTANCE = instance;
    }

    NoOpCompleteAction() {
        super(0);
    }
}
