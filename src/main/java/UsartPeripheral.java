/**
 * The serial interface (IO offsets 0xC0-0xC7). Registers hold what was written; the status
 * register 0xC4 and the data register 0xC7 carry the serial behaviour the terminal needs.
 */
public class UsartPeripheral
{
    public static final int SCSR = 0xc4;  // status register
    public static final int SCDR = 0xc7;  // data register
    public static final int TDRE = 0x80;  // transmit data register empty
    public static final int TC = 0x40;    // transmit complete
    public static final int RDRF = 0x20;  // receive data register full

    public int[] registers = new int[0x100];
    public SerialView serialView;
    public transient MemoryListener memoryListener = null;

    public UsartPeripheral()
    {
        // The transmitter is always ready: a written character goes out at once.
        registers[SCSR] = TDRE | TC;
    }

    /**
     * A write of the data register sends the character to the terminal, when one is set.
     */
    public final void writeRegister(int offset, int value)
    {
        registers[offset] = value & 0xff;
        if (offset == SCDR && serialView != null)
        {
            serialView.printCharacter((char) (value & 0xff));
        }
    }

    /**
     * A read of the data register takes the received character and clears RDRF.
     */
    public final int readRegister(int offset)
    {
        if (offset == SCDR)
        {
            registers[SCSR] &= ~RDRF;
        }
        return registers[offset];
    }

    /**
     * Reads without side effects, for display.
     */
    public final int peekRegister(int offset)
    {
        return registers[offset];
    }

    /**
     * A character arrives from the terminal: it waits in the data register with RDRF set.
     */
    public final void receive(char ch)
    {
        registers[SCDR] = ch & 0xff;
        registers[SCSR] |= RDRF;
        if (memoryListener != null)
        {
            memoryListener.memoryChanged(new EditorAction(this, SCSR, SCDR));
        }
    }

    public final void setSerialView(SerialView view)
    {
        serialView = view;
    }

    public final void addMemoryListener(MemoryListener listener)
    {
        memoryListener = ListenerMulticast.add(memoryListener, listener);
    }
}
