import java.net.URL;
import java.util.Objects;

/**
 * A URL and its cached value. Entries are equal when their URLs have the same text; URL.equals is
 * avoided because it may resolve host names.
 */
public class CacheEntry {

  public final URL url;

  public final Object value;

  public final Object getValue() {
    return value;
  }

  private static String text(URL url) {
    return url == null ? null : url.toExternalForm();
  }

  public final boolean equals(Object other) {
    return other instanceof CacheEntry && Objects.equals(text(url), text(((CacheEntry) other).url));
  }

  public final int hashCode() {
    return Objects.hashCode(text(url));
  }

  public CacheEntry(URL url, Object value) {
    this.url = url;
    this.value = value;
  }

}
