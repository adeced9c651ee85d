import static org.junit.Assert.*;

import org.junit.Test;

public class SimpleMemoryTest {

    private static final int SPMCR = 0xf3;
    private static final int AUX = 0xd00; // the page buffer after reset

    private final SimpleMemory memory = new SimpleMemory();
    private final Chip chip = new Chip(memory);

    /** Runs one page buffer command: latch mode, the command with bit 0, and 10 ms later its end. */
    private void command(int bits) throws MemoryAccessException {
        memory.writeByte(SPMCR, bits);
        memory.writeByte(SPMCR, bits | 0x01);
        chip.getClock().cycleCount += 80000;
        memory.writeByte(SPMCR, bits);
    }

    private int buffer(int offset) throws MemoryAccessException {
        memory.writeByte(SPMCR, 0); // the buffer reads only while bit 1 is clear
        return memory.readByte(AUX + offset);
    }

    @Test
    public void programsAWordIntoThePageBuffer() throws Exception {
        memory.setErrorMode(MemoryModel.MEMSTRICT);
        memory.writeByte(0xf1, 0x00); // unprotect every region
        memory.writeByte(SPMCR, 0x02);
        memory.writeWord(AUX + 0x10, 0x1234);
        command(0x02);
        assertEquals(0x12, buffer(0x10));
        assertEquals(0x34, buffer(0x11));
        // programming only clears bits
        memory.writeByte(SPMCR, 0x02);
        memory.writeByte(AUX + 0x10, 0xf0);
        command(0x02);
        assertEquals(0x10, buffer(0x10));
        assertEquals(0x34, buffer(0x11));
    }

    @Test
    public void erasesAWordARowOrTheWholeBuffer() throws Exception {
        memory.writeByte(0xf1, 0x00);
        memory.storeByte(AUX + 0x40, 0);
        memory.storeByte(AUX + 0x41, 0);
        memory.storeByte(AUX + 0x5f, 0);
        memory.storeByte(AUX + 0x60, 0);
        memory.storeByte(AUX + 0x2ff, 0);
        memory.writeByte(SPMCR, 0x16);
        memory.writeWord(AUX + 0x40, 0);
        command(0x16); // erase the latched word
        assertEquals(0xff, buffer(0x40));
        assertEquals(0xff, buffer(0x41));
        assertEquals(0, buffer(0x5f));
        memory.writeByte(SPMCR, 0x0e);
        memory.writeByte(AUX + 0x45, 0);
        command(0x0e); // erase the 32-byte row of the latched address
        assertEquals(0xff, buffer(0x5f));
        assertEquals(0, buffer(0x60));
        command(0x06); // erase all
        assertEquals(0xff, buffer(0x60));
        assertEquals(0xff, buffer(0x2ff));
    }

    @Test
    public void protectionBitsGuardTheirRegions() throws Exception {
        // after reset every region is protected
        memory.writeByte(SPMCR, 0x02);
        memory.writeByte(AUX, 0x00);
        command(0x02);
        assertEquals(0xff, buffer(0));
        // bit 4 guards 0x000-0x0ff, bit 0 the last region
        memory.writeByte(0xf1, 0x10);
        assertEquals(0xf0, memory.readByte(0xf1));
        memory.writeByte(SPMCR, 0x02);
        memory.writeByte(AUX + 0x2c0, 0x00);
        command(0x02);
        assertEquals(0x00, buffer(0x2c0));
        memory.writeByte(SPMCR, 0x02);
        memory.writeByte(AUX, 0x00);
        command(0x02);
        assertEquals(0xff, buffer(0));
        // the bits cannot change while a command runs
        memory.writeByte(SPMCR, 0x02);
        memory.writeByte(SPMCR, 0x03);
        memory.writeByte(0xf1, 0x00);
        assertEquals(0xf0, memory.readByte(0xf1));
    }

    @Test
    public void endingACommandEarlyIsAnErrorUnderStrict() throws Exception {
        memory.writeByte(SPMCR, 0x02);
        memory.writeByte(SPMCR, 0x03);
        chip.getClock().cycleCount += 60000;
        memory.setErrorMode(MemoryModel.MEMSTRICT);
        try {
            memory.writeByte(SPMCR, 0x02);
            fail("a command ended after 7.5 ms");
        } catch (MemoryAccessException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("too short by 2.5ms"));
        }
        // bit 0 rises only while bit 1 is set
        memory.writeByte(SPMCR, 0x00);
        memory.writeByte(SPMCR, 0x01);
        assertEquals(0, memory.readByte(SPMCR));
    }

    @Test
    public void eepromTakesWritesOnlyInUpload() throws Exception {
        memory.writeByte(0x8000, 0x12);
        assertEquals(Integer.valueOf(0), memory.peekByte(0x8000));
        memory.storeByte(0x8000, 0x12);
        assertEquals(Integer.valueOf(0x12), memory.peekByte(0x8000));
        // register 0x13 is write-once even in upload
        memory.storeByte(0x13, 0x01);
        memory.storeByte(0x13, 0x03);
        assertEquals(0, memory.eepromBase);
    }
}
