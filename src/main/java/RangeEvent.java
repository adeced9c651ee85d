/*
 * An event that carries only its source and is passed to the range listener callbacks.
 */
import java.util.EventObject;

public class RangeEvent
    extends EventObject
{
    public RangeEvent(Object source)
    {
        super(source);
    }
}
