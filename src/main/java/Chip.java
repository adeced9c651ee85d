import java.io.PrintStream;

/**
 * The emulated chip: it holds the memory model and the parts that the model reaches, and binds
 * them to each other. Instruction execution is not part of this code; run stands in for the
 * CPU's clock, advancing the cycle count and running the port edge detection.
 */
public class Chip implements Runnable
{
    // 8000 cycles make 1 ms at the 8 MHz that the programming times assume
    public static final int CYCLES_PER_MS = 8000;

    // where memory errors in MEMFILL mode are logged
    public static PrintStream log = System.out;
    // where port changes are traced
    public static PrintStream traceOut = System.out;

    public MemoryModel memory;
    public PortBank registerFile = new PortBank();
    public InterruptController interruptController = new InterruptController();
    public CpuConfig cpuConfig = new CpuConfig();
    public PeripheralBank peripheralBank = new PeripheralBank();
    public PortPeripheral portPeripheral = new PortPeripheral();
    public UsartPeripheral usart = new UsartPeripheral();
    public transient RangeListener rangeListener = null;
    public volatile boolean running = false;
    public volatile boolean turbo = false;
    public Thread runThread = null;

    public Chip(MemoryModel memory)
    {
        registerFile.setEmulator(this);
        setMemoryModel(memory);
    }

    /**
     * The new model is bound to this chip's parts, and the interrupt controller reads its
     * registers from then on.
     */
    public final void setMemoryModel(MemoryModel memory)
    {
        this.memory = memory;
        memory.bindComponents(this);
        interruptController.setEmulator(this);
    }

    public final MemoryModel getMemoryModel()
    {
        return memory;
    }

    public final PortBank getRegisterFile()
    {
        return registerFile;
    }

    public final InterruptController getInterruptController()
    {
        return interruptController;
    }

    /**
     * The IRQ and XIRQ pins are the interrupt controller's.
     */
    public final InterruptController getPinState()
    {
        return interruptController;
    }

    public final CpuConfig getCpuConfig()
    {
        return cpuConfig;
    }

    public final PeripheralBank getPeripheralBank()
    {
        return peripheralBank;
    }

    /**
     * The cycle count lives in the peripheral bank.
     */
    public final PeripheralBank getClock()
    {
        return peripheralBank;
    }

    public final PortPeripheral getPortPeripheral()
    {
        return portPeripheral;
    }

    public final UsartPeripheral getUsart()
    {
        return usart;
    }

    public final void reset()
    {
        memory.reset();
        interruptController.reset();
        peripheralBank.cycleCount = 0;
    }

    public final void setTurbo(boolean turbo)
    {
        this.turbo = turbo;
    }

    /**
     * Starts the clock on a thread of its own and fires rangeIncreased. Does nothing while
     * running.
     */
    public final synchronized void start()
    {
        if (running)
        {
            return;
        }
        running = true;
        runThread = new Thread(this, "Chip clock");
        runThread.setDaemon(true);
        runThread.start();
        if (rangeListener != null)
        {
            rangeListener.rangeIncreased(new RangeEvent(this));
        }
    }

    /**
     * Stops the clock, waits for its last pass and fires rangeDecreased. Does nothing while
     * stopped.
     */
    public final synchronized void stop()
    {
        if (!running)
        {
            return;
        }
        running = false;
        try
        {
            runThread.join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        if (rangeListener != null)
        {
            rangeListener.rangeDecreased(new RangeEvent(this));
        }
    }

    /**
     * One pass is one millisecond of chip time; turbo skips the wait that keeps it to real time.
     */
    public final void run()
    {
        while (running)
        {
            peripheralBank.cycleCount += CYCLES_PER_MS;
            registerFile.checkPortChanges();
            if (!turbo)
            {
                try
                {
                    Thread.sleep(1);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        }
    }

    public final void addRangeListener(RangeListener listener)
    {
        rangeListener = RangeListenerChain.addListener(rangeListener, listener);
    }
}
