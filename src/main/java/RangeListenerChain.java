/*
 * Chains range listeners through AWT's multicaster pairing, so a single reference can fan each
 * range event out to every listener added.
 */
import java.awt.AWTEventMulticaster;

public class RangeListenerChain
    extends AWTEventMulticaster
    implements RangeListener
{
    /**
     * Calls a before b; because repeated addListener(chain, next) puts the existing chain in a,
     * earlier listeners hear first.
     */
    public final void rangeIncreased(RangeEvent event)
    {
        ((RangeListener)a).rangeIncreased(event);
        ((RangeListener)b).rangeIncreased(event);
    }

    public final void rangeDecreased(RangeEvent event)
    {
        ((RangeListener)a).rangeDecreased(event);
        ((RangeListener)b).rangeDecreased(event);
    }

    /**
     * A null on either side returns the other listener unchanged, so the first add builds no chain
     * node.
     */
    public static RangeListener addListener(RangeListener first, RangeListener second)
    {
        if (first == null) return second;
        if (second == null) return first;
        return new RangeListenerChain(first, second);
    }

    public RangeListenerChain(RangeListener first, RangeListener second)
    {
        super(first, second);
    }
}
