/*
 * Generic handle to a loadable resource, with get and release, plus constants naming URL schemes.
 */
package render;

public interface Resource<T> {
    String HTTP_SCHEME = "http";
    String HTTPS_SCHEME = "https";
    String FILE_SCHEME = "file";

    T get();

    void release();
}
