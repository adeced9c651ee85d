import java.awt.AWTEventMulticaster;

public class ListenerMulticast
    extends AWTEventMulticaster
    implements MemoryListener
{
    /**
     * a is always called before b, so listeners run in the order they were added.
     */
    public final void memoryChanged(EditorAction event)
    {
        ((MemoryListener)a).memoryChanged(event);
        ((MemoryListener)b).memoryChanged(event);
    }

    public static MemoryListener add(MemoryListener first, MemoryListener second)
    {
        // A null side returns the other unchanged, so one listener is never wrapped.
        if (first == null) return second;
        if (second == null) return first;
        return new ListenerMulticast(first, second);
    }

    public ListenerMulticast(MemoryListener first, MemoryListener second)
    {
        super(first, second);
    }
}
