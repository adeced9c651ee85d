import java.util.EventListener;

/**
 * Receives notice that memory was changed.
 */
public interface MemoryListener
    extends EventListener
{
    public abstract void memoryChanged(EditorAction event);
}
