/*
 * Tests the memory view panel over a chip's memory. It covers showing an address, paging and line
 * scrolling that wrap at 0xffff, placing and moving the cursor in the hex dump, typing hex digits
 * to edit bytes, and the fill form with its validation. Helpers drive the widgets by dispatching
 * text, action, mouse and key events. The constructor's listener records each change and then
 * hands it back to the view, so the tests can check the redisplay. The dump's lines hold a header
 * in row 0 and then four rows of 16 bytes, and the cursor is a character column and row in those
 * lines.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class MemoryViewPanelTest {
    /**
     * In a fresh BankedMemory, RAM at 0x1000 reads the repeating pattern be ad fa ce, which the
     * assertions below depend on.
     */
    final Chip chip = new Chip(new BankedMemory());
    final MemoryModel mem = chip.getMemoryModel();
    final MemoryViewPanel panel = new MemoryViewPanel();
    final List<EditorAction> heard = new ArrayList<>();

    public MemoryViewPanelTest() {
        panel.setMemory(mem);
        // as the window's router does: record the change, then let the view check it
        panel.addMemoryListener(e -> { heard.add(e); panel.onMemoryChanged(e); });
    }

    static void enter(HexInputField f, String text) {
        // The text event is dispatched by hand so the field's listeners run before the helper
        // returns, instead of waiting on any event from setText.
        f.setText(text);
        f.dispatchEvent(new TextEvent(f, TextEvent.TEXT_VALUE_CHANGED));
    }

    static void push(Component c) {
        c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "x"));
    }

    void show(String address) {
        enter(panel.displayAddressInput, address);
        push(panel.showButton);
    }

    String row(int i) {
        return panel.memView.lines[i];
    }

    void pressCell(int col, int row) {
        HexDumpView v = panel.memView;
        FontMetrics fm = v.getFontMetrics(v.getFont());
        // The point is INSET plus the cell's offset plus 1 pixel, so it lands just inside the
        // top-left of character cell (col, row) rather than on a cell boundary.
        v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, 0, 0,
                HexDumpView.INSET + col * fm.charWidth('0') + 1,
                HexDumpView.INSET + row * fm.getHeight() + 1, 1, false));
    }

    // dispatchEvent drops key events for a component that is not showing, so they go to the
    // view's key listeners, as processKeyEvent would pass them
    void typeKey(char ch) {
        for (KeyListener l : panel.memView.getKeyListeners()) {
            l.keyTyped(new KeyEvent(panel.memView, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
        }
    }

    void arrow(int code) {
        for (KeyListener l : panel.memView.getKeyListeners()) {
            l.keyPressed(new KeyEvent(panel.memView, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
        }
    }

    void fill(String start, String end, String value) {
        enter(panel.addressStartInput, start);
        enter(panel.addressEndInput, end);
        enter(panel.valueFillInput, value);
        push(panel.fillButton);
    }

    @Test
    public void showAndEnterDisplayTheTypedAddress() {
        show("1000");
        // The rows run from 0x1000, so row 4 starts at 0x1000 + 3 * 0x10 = 0x1030.
        assertTrue(row(0).startsWith("ADDR   0  1"));
        assertTrue(row(1), row(1).startsWith("1000  be ad fa ce be"));
        assertTrue(row(4), row(4).startsWith("1030  be ad"));
        enter(panel.displayAddressInput, "0");
        // Pushing the address field itself, which is the Enter action, shows the address just as
        // the Show button does.
        push(panel.displayAddressInput);
        assertTrue(row(1), row(1).startsWith("0000  00 00 00 00 00 00 ?? 00"));
    }

    @Test
    public void pageAndLineButtonsWrapAroundTheAddressSpace() {
        show("0");
        // Up a page from 0x0000 moves back 0x40, four rows of 16, and wraps to 0xffc0. The address
        // field is rewritten to match.
        push(panel.upPageButton);
        assertTrue(row(1), row(1).startsWith("ffc0"));
        assertEquals("ffc0", panel.displayAddressInput.getText());
        push(panel.downPageButton);
        assertTrue(row(1), row(1).startsWith("0000"));
        // the cursor follows its byte as the rows move
        push(panel.upLineButton);
        assertTrue(row(1), row(1).startsWith("fff0"));
        // The cursor started on the high digit of byte 0 at (6,1), which is 4 address characters
        // plus 2 spaces in, and moves to row 2 because 0x0000 now sits there.
        assertEquals(new Point(6, 2), panel.memView.getCursorPosition());
        push(panel.downLineButton);
        assertTrue(row(1), row(1).startsWith("0000"));
        assertEquals(new Point(6, 1), panel.memView.getCursorPosition());
    }

    @Test
    public void pressPlacesTheCursorOnTheNearestDigit() {
        show("1000");
        // High digits sit at column 6+3n for bytes 0..7 and one column further for bytes 8..15
        // because of the gap. Byte 7 is at 27 and 28, and byte 8 is at 31, so a press on a space
        // or the gap moves to the next byte's high digit.
        pressCell(9, 1);
        assertEquals(new Point(9, 1), panel.memView.getCursorPosition());
        pressCell(11, 2); // the space after byte 1: byte 2's high digit
        assertEquals(new Point(12, 2), panel.memView.getCursorPosition());
        pressCell(29, 3); // the space after byte 7
        assertEquals(new Point(31, 3), panel.memView.getCursorPosition());
        pressCell(30, 4); // the gap between the halves
        assertEquals(new Point(31, 4), panel.memView.getCursorPosition());
        pressCell(2, 1); // the address column
        // Presses on the address column or the header are ignored, so the cursor stays at (31,4).
        pressCell(9, 0); // the header
        assertEquals(new Point(31, 4), panel.memView.getCursorPosition());
    }

    @Test
    public void typedDigitsReplaceNibblesAndAdvance() {
        show("1000");
        // Each digit writes its nibble at once and reports the byte, so heard.get(1) is the second
        // digit's write. After the low digit the cursor skips the space and the gap, from 28 to
        // 31.
        pressCell(27, 1); // byte 7, the last before the gap
        typeKey('1');
        assertEquals(new Point(28, 1), panel.memView.getCursorPosition());
        typeKey('2');
        assertEquals(Integer.valueOf(0x12), mem.peekByte(0x1007));
        assertTrue(row(1), row(1).startsWith("1000  be ad fa ce be ad fa 12  be"));
        assertEquals(new Point(31, 1), panel.memView.getCursorPosition());
        assertEquals(0x1007, heard.get(1).getStartAddress());
        // 'g' is not a hex digit, so byte 0x1008 keeps be and the cursor does not move.
        typeKey('g');
        assertEquals(Integer.valueOf(0xbe), mem.peekByte(0x1008));
        assertEquals(new Point(31, 1), panel.memView.getCursorPosition());
        // the low digit of byte 15 on the last row scrolls one row
        pressCell(53, 4);
        typeKey('7');
        assertEquals(Integer.valueOf(0xc7), mem.peekByte(0x103f));
        assertTrue(row(1), row(1).startsWith("1010"));
        assertEquals(new Point(6, 4), panel.memView.getCursorPosition());
    }

    @Test
    public void arrowKeysStepOverSpacesAndTheGap() {
        show("1000");
        pressCell(28, 1); // low digit of byte 7
        arrow(KeyEvent.VK_RIGHT);
        // Right from column 28 skips the space and the gap to 31, and two lefts from 32 go back
        // through 31 to 28.
        assertEquals(new Point(31, 1), panel.memView.getCursorPosition());
        arrow(KeyEvent.VK_RIGHT);
        assertEquals(new Point(32, 1), panel.memView.getCursorPosition());
        arrow(KeyEvent.VK_LEFT);
        arrow(KeyEvent.VK_LEFT);
        assertEquals(new Point(28, 1), panel.memView.getCursorPosition());
        arrow(KeyEvent.VK_DOWN);
        assertEquals(new Point(28, 2), panel.memView.getCursorPosition());
        arrow(KeyEvent.VK_UP);
        // The first up moves from row 2 to row 1. The second cannot move higher, so the view
        // scrolls back a row to 0x0ff0 and the cursor keeps (28,1).
        arrow(KeyEvent.VK_UP); // on row 1: the view scrolls up
        assertEquals(new Point(28, 1), panel.memView.getCursorPosition());
        assertTrue(row(1), row(1).startsWith("0ff0"));
    }

    @Test
    public void fillWritesTheRangeAndTheViewShowsIt() {
        show("1000");
        // The fill covers start to end inclusive, 0x1001..0x1003, which is three bytes.
        fill("1001", "1003", "5a");
        assertTrue(row(1), row(1).startsWith("1000  be 5a 5a 5a be"));
        // a fill larger than the view that starts before it
        show("1010");
        // The fill runs from 0x1000, before the view's top at 0x1010, to 0x1fff. 0x2002 is past
        // the end and keeps its pattern byte fa.
        fill("1000", "1fff", "11");
        assertTrue(row(1), row(1).startsWith("1010  11 11"));
        assertEquals(Integer.valueOf(0xfa), mem.peekByte(0x2002));
    }

    /**
     * The timeout fails the test if the fill across the top of the address space does not finish.
     */
    @Test(timeout = 5000)
    public void fillPastFFFFWrapsToZero() {
        mem.setErrorMode(MemoryModel.MEMUPLOAD); // flash takes writes
        show("ffe0");
        fill("fffe", "2", "5a");
        EditorAction a = heard.get(0);
        // A single event covers the whole wrapped range, so its end address, 0x0002, is lower than
        // its start.
        assertEquals(0xfffe, a.getStartAddress());
        assertEquals(0x0002, a.getEndAddress());
        // fffe and ffff (flash) show 'Z'; port A (0000) shows its latch once DDRA (0002) is
        // written; DDRB (0003) is past the end
        assertTrue(row(2), row(2).startsWith("fff0") && row(2).endsWith(" ZZ|"));
        assertTrue(row(3), row(3).startsWith("0000  5a 00 5a 00"));
    }

    @Test
    public void fillIsEnabledOnlyWhileAllThreeFieldsAreValid() {
        // The end field passes before anything is typed into it. Each field then fails on its own:
        // "zz" is not hex, 12345 has five digits, and 100 exceeds a byte.
        Button fill = panel.fillButton;
        enter(panel.addressStartInput, "zz");
        assertFalse(fill.isEnabled());
        enter(panel.valueFillInput, "5a");
        assertFalse(fill.isEnabled());
        enter(panel.addressStartInput, "1000");
        assertTrue(fill.isEnabled());
        enter(panel.addressEndInput, "12345");
        assertFalse(fill.isEnabled());
        enter(panel.addressEndInput, "1003");
        assertTrue(fill.isEnabled());
        enter(panel.valueFillInput, "100");
        assertFalse(fill.isEnabled());
        enter(panel.valueFillInput, "ff");
        assertTrue(fill.isEnabled());
    }
}
