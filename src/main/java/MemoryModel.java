/**
 * A memory map of the chip: the IO registers, RAM and the model's own nonvolatile store. The
 * error modes decide what an access that nothing claims does.
 */
public interface MemoryModel
{
    // an unclaimed access is dropped (writes) or reads 0xff
    public static final int MEMNORMAL = 0;
    // as MEMNORMAL, but the access is logged on Chip.log
    public static final int MEMFILL = 1;
    // loading: write-once registers and nonvolatile memory take writes
    public static final int MEMUPLOAD = 2;
    // an unclaimed access throws
    public static final int MEMSTRICT = 3;
    // a read for display: peripherals are peeked, unclaimed reads throw
    public static final int MEMDUMP = 4;

    public abstract int readIoRegister(int position);

    public abstract Integer peekByte(int position);

    public abstract void writeByte(int position, int value) throws MemoryAccessException;

    public abstract void reset();

    public abstract void setErrorMode(int mode);

    public abstract void fillRamPattern();

    public abstract void bindComponents(Chip chip);
}
