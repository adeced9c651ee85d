// Stand-in for the HTML renderer's RenderContext: the map registry and the key of the map being
// rendered.
public class RenderContext {

  private final MapRegistry registry = new MapRegistry();

  private final String mapKey;

  public final MapRegistry getMapRegistry() {
    return registry;
  }

  public final String getMapKey() {
    return mapKey;
  }

  public RenderContext(String mapKey) {
    this.mapKey = mapKey;
  }

}
