import java.util.Hashtable;

// Stand-in for the HTML renderer's HtmlElement: only what this project's files call.
public class HtmlElement {

  public boolean disabled;

  private final Hashtable attributes = new Hashtable();

  public final String getAttribute(String name) {
    return (String) attributes.get(name);
  }

  public final void setAttribute(String name, String value) {
    attributes.put(name, value);
  }

  public void render(RenderContext context) {
  }

  public HtmlElement(DocumentContext document, int code, boolean flag, int style) {
  }

}
