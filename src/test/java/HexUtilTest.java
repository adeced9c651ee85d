/*
 * Checks HexUtil both as a memory model, whose reset presets registers, the bank, flash and the
 * reset vector, and as static helpers for hex text, sign conversion and debug logging.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class HexUtilTest {

    @Test
    public void resetPresetsCopBankAndResetVectorWithoutRamPattern() throws Exception {
        HexUtil memory = new HexUtil();
        Chip chip = new Chip(memory);
        // Register 0x16 is set through the peripheral bank; reset brings it back to 0 as read
        // through the memory.
        chip.getPeripheralBank().writeRegister(0x16, 0x07);
        memory.writeByte(0x30, 60);
        chip.reset();
        assertEquals(0, memory.readByte(0x16));
        assertEquals(48, memory.readIoRegister(0x30));
        assertEquals(48, memory.readByte(0x8000)); // bank 48 is flash block 0
        // The reset vector word at 0xfffe reads 0x2000 after reset.
        assertEquals(0x2000, memory.readWord(0xfffe));
        assertEquals(0, memory.readByte(0x1000));
        memory.fillRamPattern();
        // RAM at 0x1000 reads 0 after reset and after fillRamPattern alike, so no pattern appears
        // there.
        assertEquals(0, memory.readByte(0x1000));
    }

    @Test
    public void hexHelpers() {
        assertEquals("001a", HexUtil.toHex4(0x1a));
        // toHex4 pads to four digits but never cuts a longer value; toHexPadded likewise treats
        // its width as a minimum.
        assertEquals("12345", HexUtil.toHex4(0x12345));
        assertEquals("0000ab", HexUtil.toHexPadded(0xab, 6));
        assertEquals("ab", HexUtil.toHexPadded(0xab, 1));
        // Values from 128 to 255 drop by 256, so 200 becomes -56; toSignedWord does the same with
        // 65536, so 40000 becomes -25536.
        assertEquals(-56, HexUtil.toSignedByte(200));
        assertEquals(127, HexUtil.toSignedByte(127));
        assertEquals(-25536, HexUtil.toSignedWord(40000));
        assertEquals(32767, HexUtil.toSignedWord(32767));
        // A null byte prints as two question marks.
        assertEquals("??", HexUtil.toHexByteOrNull(null));
        assertEquals("0f", HexUtil.toHexByteOrNull(Integer.valueOf(15)));
        assertEquals("05", HexUtil.toHexByte(5));
    }

    @Test
    public void debugLogPrintsOnlyWhenOn() {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        // debug and System.out are static, so both are restored in finally.
        try {
            HexUtil.debug = false;
            HexUtil.logDebug("quiet");
            HexUtil.logError(new Exception("hidden"));
            HexUtil.debug = true;
            HexUtil.logDebug("Wrote $1000-$1000");
            HexUtil.logError(new Exception("shown"));
        } finally {
            HexUtil.debug = false;
            System.setOut(saved);
        }
        String text = out.toString();
        // With debug on, logDebug prefixes its text with ">> " and logError prints the exception
        // text; with it off neither prints.
        assertTrue(text.startsWith(">> Wrote $1000-$1000"));
        assertTrue(text.contains("shown"));
        assertFalse(text.contains("quiet") || text.contains("hidden"));
    }
}
