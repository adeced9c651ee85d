/*
 * Checks a size-limited URL cache: lookup by an equal URL, a miss for an unknown one, dropping the
 * first-added entry once a third goes past a limit of two, and ignoring a second add of a cached
 * URL.
 */
import static org.junit.Assert.*;

import java.net.URL;
import org.junit.Test;

public class UrlCacheTest {

  /**
   * Each call builds a new URL object, so a hit shows lookup by equal URL rather than by the same
   * object.
   */
  private static URL url(String path) throws Exception {
    return new URL("http://example.com/" + path);
  }

  @Test public void findsByUrlTextAndMissesUnknown() throws Exception {
    UrlCache cache = new UrlCache(2);
    cache.addCached(url("a"), "A");
    assertEquals("A", cache.getCached(url("a")));
    assertNull(cache.getCached(url("b")));
  }

  @Test public void evictsTheOldestPastItsLimit() throws Exception {
    UrlCache cache = new UrlCache(2);
    cache.addCached(url("a"), "A");
    cache.addCached(url("b"), "B");
    cache.addCached(url("c"), "C");
    assertNull(cache.getCached(url("a")));
    assertEquals("B", cache.getCached(url("b")));
    assertEquals("C", cache.getCached(url("c")));
  }

  @Test public void aCachedUrlIsNotAddedTwice() throws Exception {
    UrlCache cache = new UrlCache(2);
    cache.addCached(url("a"), "A");
    cache.addCached(url("b"), "B");
    // If this duplicate counted, "a" would be evicted at the limit of two; it stays, and "b" keeps
    // "B".
    cache.addCached(url("b"), "B2");
    assertEquals(2, cache.size());
    assertEquals("A", cache.getCached(url("a")));
    assertEquals("B", cache.getCached(url("b")));
  }

}
