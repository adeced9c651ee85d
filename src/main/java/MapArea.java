/**
 * Image-map area that, when rendered while not disabled, registers itself with the context's map
 * registry under the current map key and then renders as an element. Without nohref it needs both
 * shape and coords, and returns unregistered if either is missing. It lowercases both and builds
 * the AreaShape that hitTest uses, coding rect as 1, circle as 2, poly or polygon as 3 and any
 * other shape as 0. hitTest is false while hitShape is null, and toString lists shape, coords and
 * href.
 */
public class MapArea extends HtmlElement {
  
  public AreaShape hitShape;
  
  public final String toString() {
    String shape = super.getAttribute("shape");
    String coords = super.getAttribute("coords");
    String href = super.getAttribute("href");
    StringBuffer buffer = new StringBuffer(getClass().getName()).append("[");
    buffer.append(shape).append(",").append(coords).append(",").append(href).append("]");
    return buffer.toString();
  }
  
  public final boolean hitTest(int x, int y) {
    if(hitShape != null && hitShape.contains(x, y)) {
      return true;
    }
    return false;
  }
  
  public final void render(RenderContext context) {
    if(disabled) {
      return;
    }
    if(super.getAttribute("nohref") == null) {
      String coords = super.getAttribute("coords");
      String shape = super.getAttribute("shape");
      if(shape == null || coords == null) {
        return;
      }
      coords = coords.toLowerCase();
      shape = shape.toLowerCase();
      short type = 0;
      if(shape.equals("rect")) {
        type = 1;
      } else if(shape.equals("circle")) {
        type = 2;
      } else if(shape.equals("polygon") || shape.equals("poly")) {
        type = 3;
      }
      hitShape = new AreaShape(coords, type);
    }
    context.getMapRegistry().addArea(context.getMapKey(), this);
    super.render(context);
  }
  
  public MapArea(DocumentContext document, int code, boolean flag) {
    super(document, code, flag, 0);
  }
  
}
