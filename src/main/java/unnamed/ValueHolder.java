/*
 * Plain holder of four public, mutable String fields; no behaviour.
 */
package unnamed;

public final class ValueHolder {
	public String first;
	public String second;
	public String third;
	public String fourth;
}
