/*
 * Tests the port bank's registers through the memory bus. A port read mixes the written latch with
 * the external inputs bit by bit according to the port's direction register. Falling edges on port
 * D set flags and raise IRQ once enabled, and edges on ports H and J set key wakeup flags. Trace
 * lines are printed only while debug is on. checkPortChanges compares pin levels with those seen
 * at its previous call, so each edge needs a call before and after the input changes.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class PortBankTest {

    private final BankedMemory memory = new BankedMemory();
    private final Chip chip = new Chip(memory);
    private final PortBank ports = chip.getRegisterFile();
    private final InterruptController interrupts = chip.getInterruptController();

    @Test
    public void portsComposeLatchAndInputsByDirection() throws Exception {
        // Port A is at 0x00 and its direction register DDRA is at 0x02, where 0 bits are inputs.
        memory.writeByte(0x00, 0x55); // latched while every pin is an input
        ports.setPortAInput(0xa0);
        assertEquals(0xa0, memory.readByte(0x00));
        memory.writeByte(0x02, 0x0f); // the low nibble now drives the latch
        // With DDRA 0x0f the low nibble comes from latch 0x55 and the high nibble from input 0xa0,
        // which gives 0xa5. Input 0x3c then gives 0x35.
        assertEquals(0xa5, memory.readByte(0x00));
        assertEquals(0x05, ports.getPortADriven());
        ports.setPortAInput(0x3c);
        assertEquals(0x35, memory.readByte(0x00));
        // With port B at 0x01 and direction 0xf0 at 0x03, the latch 0xff supplies f in the high
        // nibble and input 0x01 supplies 1, which gives 0xf1.
        memory.writeByte(0x03, 0xf0);
        memory.writeByte(0x01, 0xff);
        ports.setPortBInput(0x01);
        assertEquals(0xf1, memory.readByte(0x01));
        // Port J is at 0x28 with direction 0x29: output bit 7 comes from the latch and input bit 0
        // from the pin, which gives 0x81.
        memory.writeByte(0x29, 0x80);
        memory.writeByte(0x28, 0x80);
        ports.setPortJInput(0x01);
        assertEquals(0x81, memory.readByte(0x28));
    }

    @Test
    public void fallingEdgesOnPortDRaiseIrqUntilCleared() throws Exception {
        ports.setPortDInput(0x03);
        ports.checkPortChanges();
        ports.setPortDInput(0x01);
        ports.checkPortChanges();
        // Going from 0x03 to 0x01 drops bit 1, so flag 0x02 appears at 0x21 even before any
        // enable.
        assertEquals(0x02, memory.readByte(0x21));
        assertFalse(interrupts.isIrqLine()); // not enabled
        // Setting the enable at 0x20 after the flag is already set raises IRQ at once.
        memory.writeByte(0x20, 0x02);
        assertTrue(interrupts.isIrqLine());
        assertTrue(interrupts.isPending(InterruptController.Vec_IRQ));
        memory.writeByte(0x21, 0x00); // writing 0 clears nothing
        assertEquals(0x02, memory.readByte(0x21));
        // Writing a 1 to a flag bit clears it, which also withdraws the pending IRQ.
        memory.writeByte(0x21, 0x02);
        assertEquals(0x00, memory.readByte(0x21));
        assertFalse(interrupts.isPending(InterruptController.Vec_IRQ));
        // a rising edge and an output pin set no flag
        memory.writeByte(0x07, 0x04);
        ports.setPortDInput(0x03);
        ports.checkPortChanges();
        memory.writeByte(0x05, 0x04);
        ports.checkPortChanges();
        memory.writeByte(0x05, 0x00);
        ports.checkPortChanges();
        assertEquals(0x00, memory.readByte(0x21));
    }

    @Test
    public void keyWakeupEdgesOnPortsHAndJ() throws Exception {
        memory.writeByte(0x26, 0x10);
        ports.setPortHInput(0x10);
        ports.checkPortChanges();
        ports.setPortHInput(0x00);
        ports.checkPortChanges();
        // 0x26 enables bit 4 of port H, its fall flags 0x10 at 0x27, and writing 0x10 back clears
        // the flag and the pending interrupt.
        assertEquals(0x10, memory.readByte(0x27));
        assertTrue(interrupts.isPending(InterruptController.Vec_HostKeyWakeupH));
        memory.writeByte(0x27, 0x10);
        assertFalse(interrupts.isPending(InterruptController.Vec_HostKeyWakeupH));
        // port J compares through its polarity: with bit 0 inverted, a rising pin is a falling edge
        memory.writeByte(0x2a, 0x01);
        memory.writeByte(0x2c, 0x01);
        // This call records port J's level 0 before the input rises, so the next call sees the
        // change.
        ports.checkPortChanges();
        ports.setPortJInput(0x01);
        ports.checkPortChanges();
        assertEquals(0x01, memory.readByte(0x2b));
        assertTrue(interrupts.isPending(InterruptController.Vec_HostKeyWakeupJ));
    }

    @Test
    public void traceLinesGoToTraceOutOnlyWhileTracing() throws Exception {
        // traceOut is static and shared by every test, so it is swapped only inside try and always
        // restored in finally.
        PrintStream saved = Chip.traceOut;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Chip.traceOut = new PrintStream(out, true);
        try {
            memory.writeByte(0x02, 0xff);
            memory.writeByte(0x00, 0x11);
            // With debug off, a write that changes port A prints nothing.
            assertEquals("", out.toString());
            chip.getClock().cycleCount = 16000;
            ports.setDebug(true);
            memory.writeByte(0x00, 0x1b);
            ports.setDebug(false);
            memory.writeByte(0x00, 0x00);
        } finally {
            Chip.traceOut = saved;
        }
        // Only the write made while tracing prints: port name, cycle 16000, and the value 0x1b in
        // decimal (27) and in hex. The write after setDebug(false) adds nothing.
        assertEquals("PORTA,16000,27,1b", out.toString().trim());
    }
}
