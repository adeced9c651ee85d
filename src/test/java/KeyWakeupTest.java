/*
 * Tests the parallel-port editor shown in the key wakeup frame. A click on a port H or J bit box
 * sets the port bank's input, shows up in the port's register in memory, and notifies memory
 * listeners, which the constructor records into heard. Releasing a port H key whose wakeup is
 * enabled raises the key wakeup interrupt. Each test disposes its frame afterwards.
 */
import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class KeyWakeupTest {
    final KeyWakeupFrame frame = new KeyWakeupFrame();
    final Chip chip = new Chip(new BankedMemory());
    final PortBank ports = chip.getRegisterFile();
    final ProfileEditor editor = frame.getParallelPortView();
    final List<EditorAction> heard = new ArrayList<>();

    public KeyWakeupTest() {
        editor.setModel(ports);
        editor.addMemoryListener(heard::add);
    }

    @After
    public void dispose() {
        frame.dispose();
    }

    @Test
    public void clicksSetThePortInputsAndReportTheirRegisters() {
        InterruptPanelTest.click(ParallelPortView.accessBit0Checkbox(editor.portHView), true);
        assertEquals(0x01, ports.getPortHInput());
        // Port H reads at 0x24 and port J at 0x28, and the events in heard arrive in click order.
        assertEquals(0x24, heard.get(0).getStartAddress());
        assertEquals(Integer.valueOf(0x01), chip.getMemoryModel().peekByte(0x24));
        InterruptPanelTest.click(ParallelPortView.accessBit1Checkbox(editor.portJView), true);
        assertEquals(0x02, ports.getPortJInput());
        assertEquals(0x28, heard.get(1).getStartAddress());
        assertEquals(Integer.valueOf(0x02), chip.getMemoryModel().peekByte(0x28));
        // Setting port J's input leaves port H's earlier input as it was.
        assertEquals(0x01, ports.getPortHInput());
    }

    @Test
    public void releasingAPortHKeyRaisesTheKeyWakeupInterrupt() throws Exception {
        // Writing 0x01 to 0x26 lets bit 0 of port H raise a wakeup, which then shows as flag bit 0
        // at 0x27.
        chip.getMemoryModel().writeByte(0x26, 0x01);
        Checkbox key = ParallelPortView.accessBit0Checkbox(editor.portHView);
        InterruptPanelTest.click(key, true);
        // checkPortChanges records the pressed level here, so the release that follows is seen as
        // a 1 to 0 edge on the next call.
        ports.checkPortChanges();
        InterruptPanelTest.click(key, false);
        assertEquals(0x00, ports.getPortHInput());
        ports.checkPortChanges();
        assertEquals(Integer.valueOf(0x01), chip.getMemoryModel().peekByte(0x27));
        assertTrue(chip.getInterruptController().isPending(InterruptController.Vec_HostKeyWakeupH));
    }
}
