/**
 * Stand-in for the A/D converter (IO offsets 0x60-0x69 and 0x6F-0x7F), which this code does not
 * simulate: a register reads back what was last written to it.
 */
public class PortPeripheral
{
    public int[] registers = new int[0x100];

    public final void writeRegister(int offset, int value)
    {
        registers[offset] = value & 0xff;
    }

    public final int readRegister(int offset)
    {
        return registers[offset];
    }

    public final int peekRegister(int offset)
    {
        return registers[offset];
    }
}
