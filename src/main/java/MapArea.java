public class MapArea extends HtmlElement {
  
  public AreaShape hitShape;
  
  public final String toString() {
    String s1 = super.getAttribute("shape");
    String s2 = super.getAttribute("coords");
    String s3 = super.getAttribute("href");
    StringBuffer buffer = new StringBuffer(getClass().getName()).append("[");
    buffer.append(s1).append(",").append(s2).append(",").append(s3).append("]");
    return buffer.toString();
  }
  
  /**
   * This is false until render has built a shape, and also when the shape or coords attribute was
   * missing.
   */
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
    // Areas with nohref keep whatever hitShape they already had, but they are still registered
    // with the map below.
    if(super.getAttribute("nohref") == null) {
      String s1 = super.getAttribute("coords");
      String s2 = super.getAttribute("shape");
      if(s2 == null || s1 == null) {
        return;
      }
      // Both attributes are lowercased, so shape names match regardless of case. Unrecognised
      // names leave type 0.
      s1 = s1.toLowerCase();
      s2 = s2.toLowerCase();
      short type = 0;
      if(s2.equals("rect")) {
        type = 1;
      } else if(s2.equals("circle")) {
        type = 2;
      } else if(s2.equals("polygon") || s2.equals("poly")) {
        type = 3;
      }
      hitShape = new AreaShape(s1, type);
    }
    context.getMapRegistry().addArea(context.getMapKey(), this);
    super.render(context);
  }
  
  public MapArea(DocumentContext document, int code, boolean flag) {
    super(document, code, flag, 0);
  }
  
}
