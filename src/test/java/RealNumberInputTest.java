/*
 * Tests a numeric text field. Typed text in range sets the value and fires a "value" property
 * change, and text that is empty, unparseable or out of range turns the background red and keeps
 * the last good value. setUp sets the range -5..10, a white base background, and a listener that
 * logs each change as "name=value".
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.TextEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

public class RealNumberInputTest {

  private final RealNumberInput field = new RealNumberInput();

  private final List<String> fired = new ArrayList<String>();

  @Before public void setUp() {
    field.setBaseBackground(Color.white);
    field.minValue = -5; // below zero, so an empty text cannot pass as 0
    field.setMaxValue(10);
    field.addValueChangeListener(e -> fired.add(e.getPropertyName() + "=" + e.getNewValue()));
  }

  // Delivered directly, so no asynchronous event from setText is relied on.
  private void type(String text) {
    field.setText(text);
    field.textValueChanged(new TextEvent(field, TextEvent.TEXT_VALUE_CHANGED));
  }

  @Test public void typedNumberSetsValueAndNotifies() {
    // Spaces around the number are accepted, and " 2.5 " gives 2.5 with one event.
    type(" 2.5 ");
    assertEquals(2.5, field.getValue(), 0);
    assertEquals("[value=2.5]", fired.toString());
  }

  @Test public void setValueKeepsEveryDigitThroughItsTextEvent() {
    field.setValue(1.23456);
    // setValue writes the text, and the text event parses it back, so 1.23456 keeps all its digits
    // in both.
    field.textValueChanged(new TextEvent(field, TextEvent.TEXT_VALUE_CHANGED)); // as setText raises
    assertEquals("1.23456", field.getText());
    assertEquals(1.23456, field.getValue(), 0);
  }

  @Test public void badTextShowsRedAndKeepsValueUntilAGoodEntry() {
    type("2.5");
    // Empty, -6 below the minimum and 20 above the maximum each turn red, keep 2.5 and fire
    // nothing. The log therefore holds only 2.5 and 4.0, and the next good entry restores white.
    for(String bad : new String[] {"", "-6", "20"}) {
      type(bad);
      assertEquals(bad, Color.red, field.getBackground());
      assertEquals(bad, 2.5, field.getValue(), 0);
    }
    type("4");
    assertEquals(Color.white, field.getBackground());
    assertEquals("[value=2.5, value=4.0]", fired.toString());
  }

}
