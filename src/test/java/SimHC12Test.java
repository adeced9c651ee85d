/*
 * Tests the main simulator window wired to its chip. The memory view, interrupt panel, serial
 * terminal and key wakeup view share the chip's memory model and interrupt controller. Menu items
 * run, stop and reset the chip, set memory error modes, start and stop port tracing, refill RAM
 * and take the next interrupt. Helpers dispatch action events to menu items and reuse the other
 * panel tests' helpers. tearDown stops the chip, restores the static log and trace streams
 * captured when the instance was built, and disposes every window.
 */
import static org.junit.Assert.*;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Test;

public class SimHC12Test {
    final SimHC12 sim = new SimHC12();
    final MemoryModel mem = sim.chip.getMemoryModel();
    /**
     * The static streams are captured before any test replaces them, so tearDown can put them
     * back.
     */
    final PrintStream log = Chip.log, trace = Chip.traceOut;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @After
    public void tearDown() {
        // The chip is stopped before the streams are restored and the windows disposed.
        sim.chip.stop();
        Chip.log = log;
        Chip.traceOut = trace;
        sim.keyWakeupFrame.dispose();
        sim.serialFrame.dispose();
        sim.dispose();
    }

    static void menu(MenuItem item) {
        // The action command is the item's label, as a real menu selection would set it.
        item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
    }

    void show(String address) {
        MemoryViewPanelTest.enter(sim.memoryView.displayAddressInput, address);
        MemoryViewPanelTest.push(sim.memoryView.showButton);
    }

    String row(int i) {
        return sim.memoryView.memView.lines[i];
    }

    String status() {
        return sim.statusLabel.getText();
    }

    @Test
    public void theWindowShowsTheChipAndReportsFills() {
        assertEquals("68HC12 Simulator", sim.getTitle());
        assertSame(mem, sim.memoryView.getMemory());
        assertSame(sim.chip.getInterruptController(), sim.interruptPanel.model);
        show("1000");
        MemoryViewPanelTest.enter(sim.memoryView.addressStartInput, "1000");
        MemoryViewPanelTest.enter(sim.memoryView.addressEndInput, "1003");
        MemoryViewPanelTest.enter(sim.memoryView.valueFillInput, "5a");
        MemoryViewPanelTest.push(sim.memoryView.fillButton);
        // After a fill the status bar gives the range with $ addresses, and the memory view shows
        // the new bytes.
        assertEquals("Wrote $1000-$1003", status());
        assertTrue(row(1), row(1).startsWith("1000  5a 5a 5a 5a be"));
    }

    @Test
    public void closingTheWindowStopsTheChip() {
        sim.chip.start();
        // The closing event is dispatched to the window, and running turning false shows that it
        // stopped the chip.
        sim.dispatchEvent(new WindowEvent(sim, WindowEvent.WINDOW_CLOSING));
        assertFalse(sim.chip.running);
    }

    @Test
    public void theChoiceSwapsTheMemoryModel() {
        for (String name : new String[] {"SimpleMemory", "HexUtil"}) {
            sim.modelChoice.select(name);
            // The choice's items are class names, and each selection swaps the chip's model and
            // gives the memory view that same object.
            sim.modelChoice.dispatchEvent(new ItemEvent(sim.modelChoice, ItemEvent.ITEM_STATE_CHANGED,
                    name, ItemEvent.SELECTED));
            assertEquals(name, sim.chip.getMemoryModel().getClass().getName());
            assertSame(sim.chip.getMemoryModel(), sim.memoryView.getMemory());
            // SimpleMemory has its RAM at 0x0800, where the banked models have aux RAM
            assertTrue(row(1), row(1).startsWith(name.equals("HexUtil") ? "0800  ff ff" : "0800  be ad"));
        }
    }

    @Test(timeout = 10000)
    public void runStopAndReset() throws Exception {
        menu(sim.runItem);
        assertEquals("Running", status());
        assertFalse(sim.runItem.isEnabled());
        // The test waits until at least one cycle has run, so the stop status shows a non-zero
        // count. The test timeout bounds the wait.
        while (sim.chip.getClock().getCycleCount() == 0) {
            Thread.sleep(10);
        }
        menu(sim.stopItem);
        assertTrue(status(), status().matches("Stopped at cycle [1-9][0-9]*"));
        assertTrue(sim.runItem.isEnabled());
        // After a non-zero byte at 0x30, a pending reset and a stop, Reset clears the cycle count,
        // the byte, the reset box and the pending count.
        mem.writeByte(0x30, 0x31); // bank select
        show("30");
        InterruptPanelTest.click(sim.interruptPanel.resetCheckbox, true);
        menu(sim.resetItem);
        assertEquals("Reset", status());
        assertEquals(0, sim.chip.getClock().getCycleCount());
        assertTrue(row(1), row(1).startsWith("0030  00"));
        assertFalse(sim.interruptPanel.resetCheckbox.getState());
        assertEquals("Pending: 0", sim.interruptPanel.pendingLabel.getText());
    }

    @Test
    public void theSerialTerminalTalksToTheUsart() throws Exception {
        show("c0");
        for (KeyListener l : sim.serialView.outputArea.getKeyListeners()) {
            l.keyTyped(new KeyEvent(sim.serialView.outputArea, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'k'));
        }
        // The typed 'k' lands at 0xc7, and the view shows it there as 6b.
        assertEquals(Integer.valueOf('k'), mem.peekByte(0xc7));
        assertTrue(row(1), row(1).startsWith("00c0  00 00 00 00 e0 00 00 6b"));
        // A program write to 0xc7 prints that character in the terminal.
        mem.writeByte(0xc7, 'A');
        assertEquals("A", sim.serialView.outputArea.getText());
        InterruptPanelTest.click(sim.serialView.turboCheckbox, true);
        assertTrue(sim.chip.turbo);
    }

    @Test
    public void errorModeItems() throws Exception {
        // Errors are logged to the redirected log with the hex address. Strict makes the same bad
        // write throw MemoryAccessException, and ignore prints nothing at all.
        Chip.log = new PrintStream(out, true);
        menu(sim.logErrorsItem);
        mem.writeByte(0x8000, 1);
        assertTrue(out.toString(), out.toString().contains("Invalid write of location 8000"));
        menu(sim.strictErrorsItem);
        assertEquals("Memory errors strict", status());
        try {
            mem.writeByte(0x8000, 1);
            fail("a strict bad write throws");
        } catch (MemoryAccessException expected) {
        }
        out.reset();
        menu(sim.ignoreErrorsItem);
        mem.writeByte(0x8000, 1);
        assertEquals("", out.toString());
    }

    @Test
    public void nextInterruptTakesThePendingReset() {
        InterruptPanelTest.click(sim.interruptPanel.resetCheckbox, true);
        menu(sim.nextInterruptItem);
        // The pending reset is taken and reported as vector $fffe, and its box clears. With
        // nothing pending the next call reports $0000.
        assertEquals("Next interrupt: $fffe", status());
        assertFalse(sim.interruptPanel.resetCheckbox.getState());
        menu(sim.nextInterruptItem);
        assertEquals("Next interrupt: $0000", status());
    }

    @Test
    public void tracePortsPrintsPortChangesUntilTraceOff() throws Exception {
        Chip.traceOut = new PrintStream(out, true);
        menu(sim.tracePortsItem);
        mem.writeByte(0x02, 0xff); // DDRA: the output stays 0, nothing to trace
        mem.writeByte(0x00, 0x55);
        menu(sim.traceOffItem);
        mem.writeByte(0x00, 0xaa);
        // Port A's write of 0x55 while tracing prints cycle 0, 85 and 55, and the 0xaa write after
        // Trace Off adds nothing.
        assertEquals("PORTA,0,85,55", out.toString().trim());
    }

    @Test
    public void fillRamPatternRefillsRam() throws Exception {
        // Zeroing 0x1001 first shows that the menu item really rewrites the be ad fa pattern.
        mem.writeByte(0x1001, 0);
        show("1000");
        menu(sim.fillPatternItem);
        assertEquals("RAM filled with a pattern", status());
        assertTrue(row(1), row(1).startsWith("1000  be ad fa"));
    }

    @Test
    public void aKeyWakeupClickReachesTheMemoryView() {
        menu(sim.keyWakeupItem);
        assertTrue(sim.keyWakeupFrame.isVisible());
        show("0");
        InterruptPanelTest.click(ParallelPortView.accessBit0Checkbox(sim.keyWakeupView.portHView), true);
        // The port H click sets 0x24, which is byte 4 of the row starting at 0x0020, and the
        // memory view is refreshed to show it.
        assertTrue(row(3), row(3).startsWith("0020  00 00 00 00 01"));
    }
}
