/*
 * Decoder contract: handles checks a source against options, and decode turns it into a resource
 * for the given width and height.
 */
package unnamed;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
  boolean handles(T source, RequestOptions options) throws IOException;
  Resource<Z> decode(T source, int width, int height, RequestOptions options) throws IOException;
}
