import java.util.Hashtable;
import java.util.Vector;

// Stand-in for the HTML renderer's map registry: the areas of each map, by map name.
public class MapRegistry {

  private final Hashtable maps = new Hashtable();

  public final void addArea(String key, MapArea area) {
    Vector areas = getAreas(key);
    if(areas == null) {
      areas = new Vector();
      maps.put(key, areas);
    }
    areas.addElement(area);
  }

  /** The areas added under key, in order, or null when there are none. */
  public final Vector getAreas(String key) {
    return (Vector) maps.get(key);
  }

}
