/*
 * Tests the serial terminal view, whose changes reach listeners as property change events recorded
 * into heard. Each typed key in the output area fires "characterIn" with the character, the turbo
 * checkbox fires "turbo" with its new state, and printCharacter appends to the output area's text.
 */
import static org.junit.Assert.*;

import java.awt.TextArea;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class SerialViewTest {
    final SerialView view = new SerialView();
    final List<PropertyChangeEvent> heard = new ArrayList<>();

    public SerialViewTest() {
        view.addChangeListener(heard::add);
    }

    @Test
    public void typedKeysFireCharacterInEachTime() {
        TextArea area = view.outputArea;
        // dispatchEvent drops key events for a component that is not showing, so the event goes
        // to the area's key listeners, as processKeyEvent would pass it
        for (int i = 0; i < 2; i++) {
            // The same 'k' typed twice fires two events, so repeated keys are not merged.
            for (KeyListener l : area.getKeyListeners()) {
                l.keyTyped(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'k'));
            }
        }
        assertEquals(2, heard.size());
        for (PropertyChangeEvent e : heard) {
            assertEquals("characterIn", e.getPropertyName());
            assertEquals(Character.valueOf('k'), e.getNewValue());
        }
    }

    @Test
    public void turboBoxFiresItsState() {
        for (boolean on : new boolean[] {true, false}) {
            // As in InterruptPanelTest.click, the state is set before the item event, so the fired
            // value matches the box.
            view.turboCheckbox.setState(on);
            view.turboCheckbox.dispatchEvent(new ItemEvent(view.turboCheckbox, ItemEvent.ITEM_STATE_CHANGED,
                    view.turboCheckbox, on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        }
        // The first event carries TRUE and the second FALSE, following the order of the loop.
        assertEquals("turbo", heard.get(0).getPropertyName());
        assertEquals(Boolean.TRUE, heard.get(0).getNewValue());
        assertEquals(Boolean.FALSE, heard.get(1).getNewValue());
    }

    @Test
    public void printedCharactersAppend() {
        view.printCharacter('h');
        view.printCharacter('i');
        assertEquals("hi", view.outputArea.getText());
    }
}
