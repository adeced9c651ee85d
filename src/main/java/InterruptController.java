import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 *	Tracks pending interrupts and the IRQ lines, and selects the next interrupt to service.
 */
public final class InterruptController
{
    // Interrupt vector addresses
    public final static int Vec_Reset = 0xFFFE;
    public final static int Vec_XIRQ = 0xFFF4;
    public final static int Vec_IRQ = 0xFFF2;

    // Key wakeup vectors
    public final static int Vec_HostKeyWakeupH = 0xFFCE;
    public final static int Vec_HostKeyWakeupJ = 0xFFD0;

    /**
     * Slot = (0xFFFE - vector) / 2: Reset 0, XIRQ 5, IRQ 6, key wakeup J 23, key wakeup H 24. Only
     * vectors 0xFF80..0xFFFE fit in the 64 slots.
     */
    public boolean[] pending = new boolean[64]; // indexed by (Vec_Reset - vector) / 2
    public int pendingCount = 0; // number of pending interrupts
    public boolean irqLine = false;
    public boolean xirqLine = false;
    public CpuConfig cpuConfig;
    public MemoryModel memoryMap;
    public Chip emulator;
    public transient PropertyChangeSupport changeSupport;

    // Establish a link to the chip
    // This sets the memoryMap handle to the handle that this chip owns.
    public final void setEmulator(Chip emulator)
    {
        this.emulator = emulator;
        memoryMap = this.emulator.getMemoryModel();
        cpuConfig = this.emulator.getCpuConfig();
    }

    // Drive the IRQ line; the IRQ vector stays pending while either line is asserted
    public final void setIrqLine(boolean newState)
    {
        // Both lines share the IRQ vector, so it stays pending while either line is asserted.
        irqLine = newState;
        // Make sure that if the IRQ line is asserted, it's recognized as a pending interrupt
        if (newState)
        {
            setInterrupt(Vec_IRQ, true);
        }
        else
        {
            // Only de-assert IRQ if XIRQ is de-asserted
            if (!isXirqLine())
            {
                setInterrupt(Vec_IRQ, false);
            }
        }
    }

    public final boolean isIrqLine()
    {
        return (irqLine);
    }

    public final void setXirqLine(boolean newState)
    {
        xirqLine = newState;
        // Make sure that if the XIRQ line is asserted, it's recognized as a pending interrupt
        if (newState)
        {
            setInterrupt(Vec_IRQ, true);
        }
        else
        {
            // Only de-assert IRQ if the IRQ line is de-asserted too
            if (!isIrqLine())
            {
                setInterrupt(Vec_IRQ, false);
            }
        }
    }

    public final boolean isXirqLine()
    {
        return (xirqLine);
    }

    // Select highest priority pending interrupt for servicing
    // return 0 if no interrupts ready to be serviced
    public final int nextInterrupt()
    {
        // Shortcut for the common case with nothing pending.
        if (pendingCount == 0)
        {
            return (0);
        }
        // Slots 0-4 (0xFFFE down to 0xFFF6) ignore the masks and are cleared as they are chosen.
        for (int i = 0; i < 5; i++)
        {
            if (pending[i])
            {
                int vectoraddr = Vec_Reset - 2 * i;
                setInterrupt(vectoraddr, false);
                return (vectoraddr);
            }
        }
        // XIRQ is returned but left pending; it must be cleared through setInterrupt.
        if (pending[5] && !cpuConfig.isXirqMasked())  // check XIRQ after Reset, if not masked
        {
            return (Vec_XIRQ);
        }
        if (cpuConfig.isIrqMasked())
        {
            return (0);
        }

        // I/O register 31 selects a vector that is serviced ahead of the others
        int irqVector = memoryMap.readIoRegister(31) + 0xff00;
        if (irqVector < Vec_XIRQ && pending[(Vec_Reset - irqVector) / 2] && isDeliverable(irqVector))
        {
            return (irqVector);
        }

        // Maskable vectors are returned without being cleared; the chosen vector is skipped
        // because it was already checked.
        for (int i = 6; i < 64; i++)
        {
            if (pending[i])
            {
                int vectoraddr = Vec_Reset - 2 * i;
                if (vectoraddr != irqVector && isDeliverable(vectoraddr))
                {
                    return (vectoraddr);
                }
            }
        }
        return (0);
    }

    public final void setInterrupt(int vectoraddr, boolean setTo)
    {
        int i = (Vec_Reset - vectoraddr) / 2;
        boolean oldState = isPending(vectoraddr);
        // Only a real change moves the count, so setting the same state twice never counts twice.
        if (setTo ^ oldState)
        {
            pending[i] = setTo;
            pendingCount += (setTo ? 1 : -1);
            // Only these three vectors fire events, which are the ones the panel shows.
            if (vectoraddr == Vec_Reset || vectoraddr == Vec_IRQ || vectoraddr == Vec_XIRQ)
            {
                notifyPropertyChange("interrupt", new Boolean(oldState), new Boolean(setTo));
            }
        }
    }

    // Clear all pending interrupts and both IRQ lines
    public final void reset()
    {
        for (int i = 0; i < 64; i++)
        {
            pending[i] = false;
        }
        irqLine = false;
        xirqLine = false;
        pendingCount = 0;
        // One event, so a listening panel shows the cleared state.
        notifyPropertyChange("interrupt", null, Boolean.FALSE);
    }

    public final boolean isPending(int vectoraddr)
    {
        int i = (Vec_Reset - vectoraddr) / 2;
        return (pending[i]);
    }

    // The level of an interrupt pin (Vec_IRQ, Vec_XIRQ): low while its vector is pending
    public final boolean isHigh(int vectoraddr)
    {
        return (!isPending(vectoraddr));
    }

    public final int getPendingCount()
    {
        return (pendingCount);
    }

    public final synchronized void addChangeListener(PropertyChangeListener listener)
    {
        getChangeSupport().addPropertyChangeListener(listener);
    }

    public final synchronized void removeChangeListener(PropertyChangeListener listener)
    {
        getChangeSupport().removePropertyChangeListener(listener);
    }

    public final void notifyPropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        getChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
    }

    private final boolean isDeliverable(int vectorAddr)
    {

        if (vectorAddr == InterruptController.Vec_IRQ)
        {
            // IRQ is deliverable only while bit 0x40 of I/O register 30 is set
            int ioreg = memoryMap.readIoRegister(30);
            // Register 30 bit 0x40 enables the IRQ vector.
            if ((ioreg & 0x40) != 0)
            {
                return (true);
            }
            else
            {
                return (false);
            }
        }
        if (vectorAddr >= 0xFFDA && vectorAddr <= 0xFFF0)
        {
            return (true);
        }
        if (vectorAddr >= 0xFFD4 && vectorAddr <= 0xFFD8)
        {
            return (true);
        }
        if (vectorAddr == 0xFFD2)
        {
            return (true);
        }
        // Key wakeup vectors
        if (vectorAddr == Vec_HostKeyWakeupH || vectorAddr == Vec_HostKeyWakeupJ)
        {
            return (true);
        }
        // Vectors outside these ranges can stay pending but are never returned by the scan.
        return (false);
    }

    public final PropertyChangeSupport getChangeSupport()
    {
        if (changeSupport == null)
        {
            changeSupport = new PropertyChangeSupport(this);
        }
        return (changeSupport);
    }
}
