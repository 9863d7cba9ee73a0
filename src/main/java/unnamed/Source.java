/*
 * Pull-style reader of T items; a nested factory builds one from a T.
 */
package unnamed;

import java.io.IOException;

public interface Source<T> {
    interface SourceFactory<T> {
        Class<T> getSourceClass();

        Source<T> create(T data);
    }

    T next() throws IOException;

    void close();
}
