/*
 * Shares one Random seeded with the class-load time in milliseconds. Runs that start in the same
 * millisecond therefore get the same sequence.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil
{
	static Random random;
  static final long startTime = System.currentTimeMillis();

	public static int randomInt()
	{
		return random.nextInt();
	}

	public static long randomLong()
	{
		return random.nextLong();
	}

  static
  {
    RandomUtil.random = new Random(RandomUtil.startTime);
  }
}
