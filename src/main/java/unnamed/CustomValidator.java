package unnamed;

/**
 * Extra check a form field runs after its own validation type passes.
 */
public interface CustomValidator {
    boolean validate();
}
