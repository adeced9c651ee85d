/**
 * Stand-in for the timer, RTI and COP peripherals (IO offsets 0x14-0x17, 0x80-0xA3, 0xAD-0xAF),
 * which this code does not simulate: a register reads back what was last written to it. It also
 * holds the chip's cycle count, which Chip's run advances and reset clears, and counts the aux
 * word reads the memory models report.
 */
public class PeripheralBank
{
    public int[] registers = new int[0x100];
    public volatile long cycleCount = 0;
    public int auxReadCount = 0;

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

    public final long getCycleCount()
    {
        return cycleCount;
    }

    public final void noteAuxRead()
    {
        auxReadCount++;
    }
}
