/*
 * Drives the chip's InterruptController through setInterrupt, the IRQ and XIRQ lines, the masks in
 * the CPU config and registers 0x1E and 0x1F, checking which vector nextInterrupt serves, what
 * stays pending, which changes fire property events and what reset clears. nextInterrupt returns 0
 * when nothing can be served.
 */
import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class InterruptControllerTest {

    private final BankedMemory memory = new BankedMemory();
    private final Chip chip = new Chip(memory);
    private final InterruptController interrupts = chip.getInterruptController();

    @Test
    public void nextInterruptServesNonMaskableFirstThenMaskedByPriority() throws Exception {
        interrupts.setInterrupt(InterruptController.Vec_HostKeyWakeupJ, true);
        interrupts.setInterrupt(InterruptController.Vec_HostKeyWakeupH, true);
        interrupts.setInterrupt(InterruptController.Vec_XIRQ, true);
        interrupts.setInterrupt(InterruptController.Vec_Reset, true);
        assertEquals(4, interrupts.getPendingCount());
        // Reset is served once and cleared
        assertEquals(InterruptController.Vec_Reset, interrupts.nextInterrupt());
        // Serving Reset removes it, so three of the four remain.
        assertEquals(3, interrupts.getPendingCount());
        // XIRQ stays pending until cleared, unless the X mask hides it
        assertEquals(InterruptController.Vec_XIRQ, interrupts.nextInterrupt());
        // Serving XIRQ leaves it pending, so the same vector comes back on the next call.
        assertEquals(InterruptController.Vec_XIRQ, interrupts.nextInterrupt());
        // With XIRQ masked, the call falls through to the maskable vectors.
        chip.getCpuConfig().xirqMasked = true;
        // the scan serves the highest vector first
        assertEquals(InterruptController.Vec_HostKeyWakeupJ, interrupts.nextInterrupt());
        // register 0x1F promotes one vector
        memory.writeByte(0x1f, InterruptController.Vec_HostKeyWakeupH & 0xff);
        // Writing the low byte of Vec_HostKeyWakeupH into 0x1F lets H win over J, which the plain
        // scan chose.
        assertEquals(InterruptController.Vec_HostKeyWakeupH, interrupts.nextInterrupt());
        chip.getCpuConfig().irqMasked = true;
        assertEquals(0, interrupts.nextInterrupt());
    }

    @Test
    public void irqIsDeliverableOnlyWhileEnabledInRegister0x1E() throws Exception {
        interrupts.setIrqLine(true);
        // Raising the IRQ line makes Vec_IRQ pending, and it is served while 0x1E keeps its
        // enable.
        assertEquals(InterruptController.Vec_IRQ, interrupts.nextInterrupt());
        memory.writeByte(0x1e, 0x00);
        assertEquals(0, interrupts.nextInterrupt());
        // Clearing 0x1E hides Vec_IRQ from nextInterrupt while isPending still reports it.
        assertTrue(interrupts.isPending(InterruptController.Vec_IRQ));
        // a vector outside the deliverable ranges stays pending but is never served
        interrupts.setIrqLine(false);
        interrupts.setInterrupt(0xff80, true);
        assertEquals(0, interrupts.nextInterrupt());
        // The count of 1 shows dropping the line removed Vec_IRQ, leaving only 0xff80.
        assertEquals(1, interrupts.getPendingCount());
    }

    @Test
    public void theIrqVectorStaysPendingWhileEitherLineIsAsserted() {
        interrupts.setIrqLine(true);
        interrupts.setXirqLine(true);
        interrupts.setIrqLine(false);
        // Vec_IRQ stays pending while XIRQ holds, so its pin reads low.
        assertFalse(interrupts.isHigh(InterruptController.Vec_IRQ)); // the pin is low while pending
        interrupts.setXirqLine(false);
        assertTrue(interrupts.isHigh(InterruptController.Vec_IRQ));
        // With both lines down the vector clears and nothing is pending.
        assertEquals(0, interrupts.getPendingCount());
    }

    @Test
    public void changesOfTheThreePanelVectorsAreFiredAndResetClearsAll() {
        final List<String> events = new ArrayList<String>();
        interrupts.addChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                events.add(e.getPropertyName() + ":" + e.getNewValue());
            }
        });
        interrupts.setInterrupt(InterruptController.Vec_Reset, true);
        interrupts.setInterrupt(InterruptController.Vec_Reset, true);
        interrupts.setInterrupt(InterruptController.Vec_HostKeyWakeupH, true);
        interrupts.setIrqLine(true);
        // Four calls give only two events, each named interrupt with new value true; the count of
        // 3 shows the repeated Reset added no second entry.
        assertEquals("[interrupt:true, interrupt:true]", events.toString());
        assertEquals(3, interrupts.getPendingCount());
        interrupts.reset();
        // Reset clears every pending vector and drops the IRQ line, leaving nothing for
        // nextInterrupt.
        assertEquals(0, interrupts.getPendingCount());
        assertFalse(interrupts.isIrqLine());
        assertFalse(interrupts.isPending(InterruptController.Vec_Reset));
        assertEquals(0, interrupts.nextInterrupt());
    }
}
