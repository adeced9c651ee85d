/**
 * Thrown by a memory model when an access is refused under its error mode.
 */
public class MemoryAccessException extends Exception
{
    public MemoryAccessException()
    {
        super();
    }

    public MemoryAccessException(String message)
    {
        super(message);
    }
}
