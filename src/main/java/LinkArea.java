/**
 * Inline element that sets linkType once, at its first render while not disabled, from whether an
 * href attribute exists; isLink only reads that cached value, so before such a render it returns
 * false.
 */
public class LinkArea extends InlineElement {
  
  public int linkType = 0;
  
  public final boolean isLink() {
    if(linkType != 1) {
      return false;
    }
    return true;
  }
  
  public final void render(RenderContext context) {
    // 0 = not yet resolved, 1 = has an href, 2 = no href
    if(!disabled && linkType == 0) {
      if(super.getAttribute("href") != null) {
        linkType = 1;
      } else {
        linkType = 2;
      }
    }
    super.render(context);
  }
  
  public LinkArea(DocumentContext document, int code, boolean flag, StyleInfo style) {
    super(document, code, flag, style);
  }
  
}
