/**
 * The CPU's interrupt masks that the interrupt controller reads: I masks IRQ and the maskable
 * vectors, X masks XIRQ. Instruction execution is not part of this code, so nothing sets them
 * here and both stay clear.
 */
public class CpuConfig
{
    public boolean irqMasked = false;
    public boolean xirqMasked = false;

    public final boolean isIrqMasked()
    {
        return irqMasked;
    }

    public final boolean isXirqMasked()
    {
        return xirqMasked;
    }
}
