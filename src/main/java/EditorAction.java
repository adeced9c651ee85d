import java.util.EventObject;

/**
 * A change of memory from startAddress to endAddress inclusive; one byte when both are equal.
 */
public class EditorAction extends EventObject
{
    public int startAddress;
    public int endAddress;

    public EditorAction(Object source, int address)
    {
        this(source, address, address);
    }

    public EditorAction(Object source, int startAddress, int endAddress)
    {
        super(source);
        this.startAddress = startAddress;
        this.endAddress = endAddress;
    }

    public final int getStartAddress()
    {
        return startAddress;
    }

    public final int getEndAddress()
    {
        return endAddress;
    }
}
