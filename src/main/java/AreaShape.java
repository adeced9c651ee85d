import java.awt.Polygon;

/**
 * The clickable region of a map area, read from its coords text. Type 1 is a rect
 * "x1,y1,x2,y2", 2 a circle "x,y,r", 3 a polygon "x1,y1,x2,y2,...". An unknown type or coords
 * that cannot be read give a shape that contains nothing.
 */
public class AreaShape {

  public short type;

  public int[] v;

  public Polygon polygon;

  public final boolean contains(int x, int y) {
    switch(type) {
      case 1:
        return Math.min(v[0], v[2]) <= x && x <= Math.max(v[0], v[2])
            && Math.min(v[1], v[3]) <= y && y <= Math.max(v[1], v[3]);
      case 2:
        long dx = x - v[0], dy = y - v[1];
        return dx * dx + dy * dy <= (long) v[2] * v[2];
      case 3:
        return polygon.contains(x, y);
      default:
        return false;
    }
  }

  public AreaShape(String coords, short type) {
    String[] parts = coords.split(",", -1);
    v = new int[parts.length];
    try {
      for(int i = 0; i < parts.length; i++) {
        v[i] = Integer.parseInt(parts[i].trim());
      }
    } catch(NumberFormatException e) {
      return; // type stays 0
    }
    int needed = type == 1 ? 4 : type == 2 ? 3 : 6;
    if(v.length < needed || (type == 3 && v.length % 2 != 0)) {
      return;
    }
    this.type = type;
    if(type == 3) {
      polygon = new Polygon();
      for(int i = 0; i < v.length; i += 2) {
        polygon.addPoint(v[i], v[i + 1]);
      }
    }
  }

}
