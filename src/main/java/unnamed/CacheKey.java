package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** A cache key that feeds its identity into a digest. */
public interface CacheKey {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDigest(MessageDigest digest);
}
