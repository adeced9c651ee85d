/*
 * JUnit tests that an interrupt panel's checkboxes and its "Pending: n" label stay in step with an
 * interrupt controller in both directions. Clicks on the boxes set or clear the controller's
 * interrupts, and changes made directly on the controller move the boxes and the count. The
 * constructor binds a fresh controller as the panel's model before any test runs. The static click
 * helper imitates an AWT click, and KeyWakeupTest and SimHC12Test reuse it.
 */
import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import org.junit.Test;

public class InterruptPanelTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own chip and controller,
     * and no pending state carries over between tests.
     */
    final InterruptController controller = new Chip(new BankedMemory()).getInterruptController();
    final InterruptPanel panel = new InterruptPanel();

    public InterruptPanelTest() {
        panel.setDefaultModel(controller);
    }

    // what AWT does for a click: the box toggles, then its item event
    static void click(Checkbox box, boolean on) {
        box.setState(on);
        // The event's SELECTED or DESELECTED flag is taken from the same on value as the box
        // state, so a listener sees one state whether it reads the event or the box.
        box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box,
                on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    @Test
    public void boxesSetTheControllersInterrupts() {
        // Traced count: reset makes 1 pending, IRQ makes 2, XIRQ makes 3, and unticking IRQ and
        // then reset leaves only XIRQ, so the label returns to 1.
        click(panel.resetCheckbox, true);
        assertTrue(controller.isPending(InterruptController.Vec_Reset));
        assertEquals("Pending: 1", panel.pendingLabel.getText());
        // One tick of the IRQ box both sets isXirqLine and leaves Vec_IRQ pending, and unticking
        // it clears both.
        click(panel.irqCheckbox, true);
        assertTrue(controller.isXirqLine());
        assertTrue(controller.isPending(InterruptController.Vec_IRQ));
        assertEquals("Pending: 2", panel.pendingLabel.getText());
        click(panel.xirqCheckbox, true);
        assertTrue(controller.isPending(InterruptController.Vec_XIRQ));
        assertEquals("Pending: 3", panel.pendingLabel.getText());
        click(panel.irqCheckbox, false);
        assertFalse(controller.isXirqLine());
        assertFalse(controller.isPending(InterruptController.Vec_IRQ));
        click(panel.resetCheckbox, false);
        assertFalse(controller.isPending(InterruptController.Vec_Reset));
        assertEquals("Pending: 1", panel.pendingLabel.getText());
    }

    @Test
    public void aNewControllerShowsWhatItHasPending() {
        // State is set on the second controller before it is bound, so this checks that
        // setDefaultModel reads what is already pending rather than waiting for a change.
        InterruptController other = new Chip(new BankedMemory()).getInterruptController();
        other.setInterrupt(InterruptController.Vec_Reset, true);
        other.setXirqLine(true);
        panel.setDefaultModel(other);
        assertTrue(panel.resetCheckbox.getState());
        assertTrue(panel.irqCheckbox.getState());
        // The count of 2 is the pending reset plus the IRQ that the line set through setXirqLine
        // stands for.
        assertEquals("Pending: 2", panel.pendingLabel.getText());
    }

    @Test
    public void controllerChangesUpdateTheBoxes() {
        // Nothing here touches the panel, so the boxes can only follow through whatever the panel
        // registered on the controller when it was bound.
        controller.setInterrupt(InterruptController.Vec_Reset, true);
        assertTrue(panel.resetCheckbox.getState());
        assertEquals("Pending: 1", panel.pendingLabel.getText());
        controller.setXirqLine(true);
        assertTrue(panel.irqCheckbox.getState());
        controller.setInterrupt(InterruptController.Vec_XIRQ, true);
        assertTrue(panel.xirqCheckbox.getState());
        // Clearing reset leaves the line's IRQ and XIRQ pending, so the count is 2.
        controller.setInterrupt(InterruptController.Vec_Reset, false);
        assertFalse(panel.resetCheckbox.getState());
        assertEquals("Pending: 2", panel.pendingLabel.getText());
    }
}
