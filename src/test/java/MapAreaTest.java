/*
 * Tests image-map areas: render parses the shape and coords attributes, after which hitTest
 * answers point queries and the area is registered under the render context's map name "nav".
 * Helpers build an area with optional attributes and render it into one shared context. The
 * registered helper looks the area up in that context's registry.
 */
import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.Test;

public class MapAreaTest {

  /**
   * JUnit makes a new instance for each test, so registrations in this context never leak between
   * tests.
   */
  private final RenderContext context = new RenderContext("nav");

  private MapArea area(String shape, String coords) {
    MapArea a = new MapArea(new DocumentContext(), 0, false);
    if(shape != null) a.setAttribute("shape", shape);
    if(coords != null) a.setAttribute("coords", coords);
    return a;
  }

  private MapArea rendered(String shape, String coords) {
    MapArea a = area(shape, coords);
    a.render(context);
    return a;
  }

  private boolean registered(MapArea a) {
    Vector areas = context.getMapRegistry().getAreas("nav");
    // getAreas can return null when nothing is registered under the name, which counts as not
    // registered.
    return areas != null && areas.contains(a);
  }

  @Test public void rectIncludesItsEdgesEvenWhenGivenReversed() {
    // Corners given as 30,40 then 10,20 still make the rectangle x 10..30, y 20..40, with both
    // corners inside. The uppercase keyword is accepted.
    MapArea a = rendered("RECT", "30,40,10,20");
    assertTrue(a.hitTest(10, 20));
    assertTrue(a.hitTest(30, 40));
    assertFalse(a.hitTest(31, 30));
    assertFalse(a.hitTest(20, 41));
    assertTrue(registered(a));
  }

  @Test public void circleIncludesItsRimOnly() {
    // Spaces around numbers are accepted. (60,50) is exactly 10 from the centre, so it lies on the
    // rim, while (58,58) is about 11.3 away, which is outside the circle although inside its box.
    MapArea a = rendered("circle", " 50, 50 ,10 ");
    assertTrue(a.hitTest(60, 50));
    assertFalse(a.hitTest(61, 50));
    assertFalse(a.hitTest(58, 58)); // inside the bounding box
  }

  @Test public void polygonUsesItsOutlineNotItsBoundingBox() {
    MapArea a = rendered("polygon", "0,0,20,0,0,20");
    // Triangle (0,0),(20,0),(0,20): (5,5) has x+y=10<20 and lies inside, while (15,15) has x+y=30,
    // beyond the hypotenuse but still inside the 20 by 20 bounding box.
    assertTrue(a.hitTest(5, 5));
    assertFalse(a.hitTest(15, 15));
    assertTrue(rendered("poly", "0,0,20,0,0,20").hitTest(5, 5)); // the keyword of HTML maps
  }

  @Test public void unknownShapeOrUnreadableCoordsHitNothing() {
    // An unknown shape, a non-numeric coordinate, a rect with three numbers, and a polygon with an
    // odd number of values.
    String[][] cases = {{"hexagon", "0,0,10,10"}, {"rect", "0,0,a,10"}, {"rect", "0,0,10"},
        {"polygon", "0,0,20,0,0,20,5"}};
    for(String[] c : cases) {
      assertFalse(c[0] + " " + c[1], rendered(c[0], c[1]).hitTest(5, 5));
    }
  }

  @Test public void nohrefKeepsTheEarlierShapeAndStaysRegistered() {
    MapArea a = rendered("rect", "0,0,10,10");
    // After nohref is set, a second render ignores the new coords and keeps the rectangle 0..10
    // from the first render.
    a.setAttribute("nohref", "nohref");
    a.setAttribute("coords", "50,50,60,60");
    a.render(context);
    assertTrue(a.hitTest(5, 5));
    assertFalse(a.hitTest(55, 55));
    assertTrue(registered(a));
  }

  @Test public void missingCoordsOrShapeOrDisabledLeavesItUnregistered() {
    MapArea disabled = area("rect", "0,0,10,10");
    disabled.disabled = true;
    disabled.render(context);
    // Missing coords, missing shape and disabled each leave the area both unregistered and hitting
    // nothing.
    for(MapArea a : new MapArea[] {rendered("rect", null), rendered(null, "0,0,10,10"), disabled}) {
      assertFalse(registered(a));
      assertFalse(a.hitTest(5, 5));
    }
  }

  @Test public void toStringListsShapeCoordsAndHref() {
    MapArea a = area("circle", "1,2,3");
    a.setAttribute("href", "x.html");
    assertEquals("MapArea[circle,1,2,3,x.html]", a.toString());
  }

}
