/*
 * Drives the chip's USART through banked memory: a received character sets bit 0x20 of the status
 * byte at 0xc4 and lands at 0xc7, and listeners get one change over c4-c7.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class UsartPeripheralTest {

    private final BankedMemory memory = new BankedMemory();
    private final Chip chip = new Chip(memory);
    private final UsartPeripheral usart = chip.getUsart();

    @Test
    public void aReceivedCharacterWaitsInTheDataRegisterWithRdrf() throws Exception {
        final List<String> changes = new ArrayList<String>();
        usart.addMemoryListener(new MemoryListener() {
            public void memoryChanged(EditorAction e) {
                changes.add(Integer.toHexString(e.getStartAddress()) + "-" + Integer.toHexString(e.getEndAddress()));
            }
        });
        assertEquals(0xc0, memory.readByte(0xc4));
        usart.receive('A');
        // One event spans both status and data, not one per register.
        assertEquals("[c4-c7]", changes.toString());
        assertEquals(Integer.valueOf(0xe0), memory.peekByte(0xc4));
        assertEquals(Integer.valueOf('A'), memory.peekByte(0xc7));
        assertEquals(0xe0, memory.readByte(0xc4)); // peeks and status reads keep RDRF
        assertEquals('A', memory.readByte(0xc7));
        // Reading the data register clears bit 0x20 again: 0xe0 back to 0xc0.
        assertEquals(0xc0, memory.readByte(0xc4));
    }

    @Test
    public void aWriteOfTheDataRegisterPrintsInTheTerminal() throws Exception {
        SerialView view = new SerialView();
        usart.setSerialView(view);
        memory.writeByte(0xc7, 'O');
        memory.writeByte(0xc7, 'K');
        // Only writes to 0xc7 reach the terminal, so this byte adds nothing to "OK".
        memory.writeByte(0xc6, 'x');
        assertEquals("OK", view.outputArea.getText());
    }
}
