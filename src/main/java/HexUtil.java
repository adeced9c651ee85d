/**
 * Static helpers that format ints as lowercase hexadecimal strings, treat 8- and 16-bit values as
 * signed, and print errors or debug text only while the shared debug flag is on. The instance
 * reset method runs the inherited reset and then stores a few fixed bytes.
 */
public final class HexUtil extends BankedMemory
{
    public static boolean debug = false;
    public final static String toHex4(int value)
    {
        String str = Integer.toString(value, 16);
        int len = str.length();
        if (len < 4)
        {
            // Left-pads to four digits. For 0xAB the string is "ab" with length 2,
            // "0000".substring(2) adds "00", and the result is "00ab". Longer strings pass through
            // unchanged.
            str = "0000".substring(len) + str;
        }
        return str;
    }

    public final static String toHexPadded(int value, int width)
    {
        String str = Integer.toString(value, 16);
        int len = str.length();
        if (len < width)
        {
            // Takes width minus len zeros from the end of eight zeros. For width 6 and "ab" the
            // substring starts at index 4, which adds "0000" and gives "0000ab".
            str = "00000000".substring(8 - width + len) + str;
        }
        return str;
    }

    public final static int toSignedByte(int value)
    {
        if (value > 127)
        {
            // Example: 200 becomes -56, while 0 to 127 pass through unchanged.
            return value - 256;
        }
        else
        {
            return value;
        }
    }

    public final static int toSignedWord(int value)
    {
        if (value > 32767)
        {
            return value - 65536;
        }
        else
        {
            return value;
        }
    }

    public final static String toHexByteOrNull(Integer value)
    {
        String str;
        if (value == null)
        {
            str = "??";
        }
        else
        {
            str = Integer.toString(value.intValue(), 16);
            if (str.length() == 1)
            {
                str = "0" + str;
            }
        }
        return str;
    }

    public final static String toHexByte(int value)
    {
        String str = Integer.toString(value, 16);
        if (str.length() == 1)
        {
            str = "0" + str;
        }
        return str;
    }

    public final static void logError(Exception ex)
    {
        if (debug)
        {
            System.out.println(ex.getMessage());
            ex.printStackTrace(System.out);
        }
    }

    public final static void logDebug(String text)
    {
        if (debug)
        {
            System.out.println(">> " + text);
        }
    }

    public final void reset()
    {
        super.reset();
        try
        {
            // Exceptions from these byte writes are caught and dropped, so reset does not pass
            // them on.
            super.storeByte(22, 0);
            super.storeByte(48, 48);
            super.storeByte(InterruptController.Vec_Reset, 32);
            super.storeByte(InterruptController.Vec_Reset + 1, 0);
        }
        catch (Exception exception)
        { }
    }

    public final void fillRamPattern()
    {
    }
}
