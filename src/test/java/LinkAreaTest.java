/*
 * Tests when a LinkArea counts as a link: only after render, only with an href, and never while
 * disabled, checked through isLink and its linkType field.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LinkAreaTest {

  private LinkArea link(String href) {
    LinkArea l = new LinkArea(new DocumentContext(), 0, false, new StyleInfo());
    if(href != null) l.setAttribute("href", href);
    return l;
  }

  @Test public void hrefMakesALinkOnlyOnceRendered() {
    LinkArea l = link("a.html");
    // Even with an href, isLink stays false until render runs.
    assertFalse(l.isLink());
    l.render(new RenderContext("m"));
    assertTrue(l.isLink());
  }

  @Test public void noHrefResolvesToNotALink() {
    LinkArea l = link(null);
    l.render(new RenderContext("m"));
    assertFalse(l.isLink());
    // Without an href, render sets linkType to 2, while a disabled area keeps 0 after render.
    assertEquals(2, l.linkType);
  }

  @Test public void disabledStaysUnresolvedEvenWithHref() {
    LinkArea l = link("a.html");
    l.disabled = true;
    l.render(new RenderContext("m"));
    assertEquals(0, l.linkType);
    assertFalse(l.isLink());
  }

}
