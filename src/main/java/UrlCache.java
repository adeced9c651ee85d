/*
 * Keeps a bounded list of CacheEntry pairs from URL to value, oldest first, with synchronized
 * access; both methods locate entries through indexOf, so matching follows CacheEntry.equals, and
 * maxSize starts at the constructor's capacity.
 */
import java.net.URL;
import java.util.Vector;

public class UrlCache extends Vector {
  
  public int maxSize = 30;
  
  public final synchronized Object getCached(URL url) {
    int index = indexOf(new CacheEntry(url, null));
    if(index >= 0) {
      return ((CacheEntry) elementAt(index)).getValue();
    }
    return null;
  }
  
  public final synchronized void addCached(URL url, Object value) {
    if(indexOf(new CacheEntry(url, value)) >= 0) {
      return;
    }
    addElement(new CacheEntry(url, value));
    // Drop the oldest entry once the cache grows past its limit
    if(size() > maxSize) {
      removeElement(firstElement());
    }
  }
  
  public UrlCache(int capacity) {
    super(capacity);
    maxSize = capacity;
  }
  
}
