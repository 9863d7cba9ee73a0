/*
 * Holds one integer resource id constant, busy, in the nested class Ids.
 */
package unnamed;

public final class ResourceIds2
{
  public static final class Ids
  {
    public static final int busy = 2131230891;
  }
}
