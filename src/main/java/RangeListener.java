/*
 * A listener contract with one callback for a range growing and one for it shrinking.
 */
import java.util.EventListener;

public interface RangeListener
    extends EventListener
{
    public abstract void rangeIncreased(RangeEvent event);

    public abstract void rangeDecreased(RangeEvent event);
}
