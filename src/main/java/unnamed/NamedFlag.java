/*
 * Holds a public name, which is null until set, and an enabled flag that starts false.
 */
package unnamed;

public final class NamedFlag {
    public String name;
    public boolean enabled = false;

    public NamedFlag() {
    }

}
