// Stand-in for the HTML renderer's InlineElement: only what this project's files call.
public class InlineElement extends HtmlElement {

  public InlineElement(DocumentContext document, int code, boolean flag, StyleInfo style) {
    super(document, code, flag, 0);
  }

}
