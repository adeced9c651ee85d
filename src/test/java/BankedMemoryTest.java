/*
 * Exercises BankedMemory through a Chip built on it: bank switching of flash at 0x8000-0xbfff, the
 * map registers at 0x10-0x12 that move RAM and the IO window, the three error modes for unclaimed
 * accesses, and port registers routed to the register file and interrupt pins. storeByte acts as
 * the upload path that may write flash and rewrite map registers, while writeByte and readByte
 * follow the running rules; peekByte never raises errors and gives null where nothing is mapped.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Test;

public class BankedMemoryTest {

    private final BankedMemory memory = new BankedMemory();
    private final Chip chip = new Chip(memory);
    /**
     * Chip.log is static, so the stream in place before each test is kept and put back afterwards,
     * so the capture in the error mode test cannot leak into later tests.
     */
    private final PrintStream savedLog = Chip.log;

    @After
    public void restoreLog() {
        Chip.log = savedLog;
    }

    @Test
    public void uploadedFlashIsSeenThroughTheSelectedBank() throws Exception {
        memory.storeByte(0x30, 50);
        memory.storeByte(0x8123, 0x5a);
        assertEquals(Integer.valueOf(0x5a), memory.peekByte(0x8123));
        memory.storeByte(0xc123, 0xa5); // block 3 goes to flash block 15 alone, not to bank 51
        memory.writeByte(0x30, 51);
        // Bank 51 reads 51 at 0x8123, not 0xa5, so the store through 0xc123 landed only in flash
        // block 15.
        assertEquals(Integer.valueOf(51), memory.peekByte(0x8123));
        memory.writeByte(0x30, 50);
        assertEquals(0x5a, memory.readByte(0x8123));
        // below bank 48 nothing is mapped at 0x8000-0xbfff
        memory.writeByte(0x30, 47);
        assertNull(memory.peekByte(0x8123));
        // blocks 0, 1 and 3 are fixed to flash blocks 13, 14 and 15
        assertEquals(Integer.valueOf(48 + 14), memory.peekByte(0x4000));
        memory.reset();
        assertEquals(0, memory.readIoRegister(0x30));
    }

    @Test
    public void mapRegistersAreWriteOnceOutsideUpload() throws Exception {
        memory.writeByte(0x10, 0x41); // RAM to 0x5000
        assertEquals(0x5000, memory.ramBase);
        // A second running write to 0x10 is ignored, so RAM stays at 0x5000 and takes the write
        // below.
        memory.writeByte(0x10, 0x01);
        assertEquals(0x5000, memory.ramBase);
        memory.writeByte(0x5000, 0x77);
        assertEquals(Integer.valueOf(0x77), memory.peekByte(0x5000));
        // storeByte rewrites the already written register, moving RAM back to 0x1000.
        memory.storeByte(0x10, 0x01);
        assertEquals(0x1000, memory.ramBase);
        memory.writeByte(0x11, 0x08); // IO window to 0x0800
        assertEquals(0x0800, memory.ioBase);
        // after the first write only the aux enable bit of 0x12 changes
        memory.writeByte(0x812, 0x21);
        memory.writeByte(0x812, 0x40);
        // Writing 0x40 over 0x21 keeps bit 5, clears bit 0 and does not set bit 6, giving 0x20;
        // auxBase still reads 1.
        assertEquals(0x20, memory.readIoRegister(0x12));
        assertEquals(1, memory.auxBase);
        memory.reset();
        // Reset puts the IO window back at 0 and makes 0x11 writable again, as the move to 0x1000
        // shows.
        assertEquals(0, memory.ioBase);
        memory.writeByte(0x11, 0x10);
        assertEquals(0x1000, memory.ioBase);
    }

    @Test
    public void errorModesDecideWhatAnUnclaimedWriteDoes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Chip.log = new PrintStream(out, true);
        memory.writeByte(0x8000, 1); // flash takes writes only in upload
        // In the default mode a rejected flash write neither throws nor logs.
        assertEquals("", out.toString());
        memory.setErrorMode(MemoryModel.MEMFILL);
        memory.writeByte(0x8000, 1);
        assertTrue(out.toString().contains("Invalid write of location 8000"));
        memory.setErrorMode(MemoryModel.MEMSTRICT);
        try {
            memory.writeByte(0x8000, 1);
            fail("strict mode accepted a write to flash");
        } catch (MemoryAccessException expected) {
        }
        try {
            memory.readByte(0x40); // an unsimulated register
            fail("strict mode read an unsimulated register");
        } catch (MemoryAccessException expected) {
        }
        // peekByte does not raise the strict error; it returns null for the same register.
        assertNull(memory.peekByte(0x40));
        // with flash disabled nothing claims 0x9000: storeByte reports it under the instance mode
        memory.storeByte(0x13, 0);
        try {
            memory.storeByte(0x9000, 1);
            fail("strict mode accepted an unmapped upload");
        } catch (MemoryAccessException expected) {
        }
        memory.setErrorMode(MemoryModel.MEMNORMAL);
        memory.storeByte(0x9000, 1);
    }

    @Test
    public void portRegistersAndPinsAreRoutedThroughTheBus() throws Exception {
        memory.writeByte(0x07, 0x0f);
        memory.writeByte(0x05, 0xab);
        // With 0x0f in register 0x07, register 0x05 reads back only the low four bits of 0xab.
        assertEquals(0x0b, memory.readByte(0x05));
        memory.writeByte(0x26, 0x81);
        assertEquals(0x81, chip.getRegisterFile().keyIrqHEnable);
        assertEquals(0x81, memory.readByte(0x26));
        // PORTE bit 1 is the IRQ pin and bit 0 the XIRQ pin, low while pending
        assertEquals(0x03, memory.readByte(0x08) & 0x03);
        chip.getInterruptController().setInterrupt(InterruptController.Vec_IRQ, true);
        // A pending IRQ pulls bit 1 low; bit 0 stays high until XIRQ is pending too.
        assertEquals(0x01, memory.readByte(0x08) & 0x03);
        chip.getInterruptController().setInterrupt(InterruptController.Vec_XIRQ, true);
        assertEquals(0x00, memory.readByte(0x08) & 0x03);
    }
}
