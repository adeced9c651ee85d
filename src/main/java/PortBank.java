/**
 * Models ports A, B, D, H and J, each with a latch, external input levels, a DDR and a composite
 * value; offsets are relative to the I/O base.
 */
public final class PortBank
{
    // Port A
    public int portAInput = 0; // levels driven by external peripherals
    public int portALatch = 0; // data latched from $00
    // Port B
    public int portBInput = 0; // levels driven by external peripherals
    public int portBLatch = 0; // data latched from $01
    // Port D
    public int portDInput = 0; // levels driven by external peripherals
    public int portDPrev = 0; // PORTD value at the last change check
    public int portDLatch = 0; // data latched from $05
    // Port H (keyboard)
    public int portHInput = 0; // levels driven by external peripherals
    public int portHPrev = 0; // PORTH value at the last change check
    public int portHLatch = 0; // data latched from $24
    // Port J (key wakeup)
    public int portJInput = 0; // levels driven by external peripherals
    public int portJPrev = 0; // polarity-adjusted PORTJ value at the last change check
    public int portJLatch = 0; // data latched from $28

    /*
     Composite register current values.
     Each of these should be the result of (xxxxInput & ~ddrXX) | (xxxxLatch & ddrXX).
     All of the registers are set explicitly.
     */
    public int portAOut = 0;
    public int portBOut = 0;
    public int ddrA = 0;
    public int ddrB = 0;
    // Port D
    public int portDOut = 0;
    public int ddrD = 0;
    // IRQ enable and flags, set by falling edges on PORTD inputs
    public int irqEnable = 0;
    public int irqPending = 0;
    // Port H (keyboard)
    public int portHOut = 0;
    public int ddrH = 0;
    // Key wakeup enable and flags for PORTH
    public int keyIrqHEnable = 0;
    public int keyIrqHPending = 0;
    // Port J (key wakeup)
    public int portJOut = 0;
    public int ddrJ = 0;
    // Key wakeup enable and flags for PORTJ
    public int keyIrqJEnable = 0;
    public int keyIrqJPending = 0;
    // XORed with PORTJ before edge detection
    public int portJPolarity = 0;
    // Other registers we don't really do anything with
    public int auxRegister45 = 0;
    public int auxRegister46 = 0;

    // Other instance variables
    public final Object lock = new Object(); // synchronize access to inputs and output latches
    public Chip emulator;
    public boolean debugEnabled = false;

    /*
     Set up the link from PortBank to emulator and memory map
     */
    public final void setEmulator(Chip emulator)
    {
        this.emulator = emulator;
    }

    /*
     Write to memory-mapped I/O register
     The register offset passed should be the raw register offset, not include the generic I/O base
     */
    public final void writeRegister(int offset, int value)
    {
        switch (offset)
        {
            // PORTA
            case 0x00:
                synchronized (lock)
                {
                    // Holds the value before the write, used only to decide whether to log.
                    int previous = portAOut;
                    portALatch = value; // catches any bit values written to input pins
                    // Input bits keep their previous composite value, not portAInput;
                    // setPortAInput refreshes them. With ddrA = 0x0F, writing 0xAB puts 0xB in the
                    // low nibble and leaves the high nibble alone.
                    portAOut = (portAOut & ~ddrA) | (portALatch & ddrA); // update output only wherever DDR is set to output
                    if (previous != portAOut)
                    {
                        // Only output bits are logged.
                        logPortChange("PORTA", portAOut & ddrA);
                    }
                }
                break;
            // PORTB
            case 0x01:
                synchronized (lock)
                {
                    int previous = portBOut;
                    portBLatch = value; // catches any values written to input pins
                    portBOut = (portBOut & ~ddrB) | (portBLatch & ddrB); // update output wherever DDR is set to output
                    if (previous != portBOut)
                    {
                        logPortChange("PORTB", portBOut & ddrB);
                    }
                }
                break;
            // DDRA
            case 0x02:
                synchronized (lock)
                {
                    int previous = portAOut;
                    ddrA = value;
                    // A pin switched to output shows the value latched earlier: writing 0x55 while
                    // ddrA = 0 and then ddrA = 0xFF gives portAOut = 0x55.
                    portAOut = (portALatch & ddrA) | (portAInput & ~ddrA); // outputs take the latch, inputs the external levels
                    if (previous != portAOut)
                    {
                        // A DDR write can change the composite through input bits alone, yet the
                        // log shows only the output bits.
                        logPortChange("PORTA", portAOut & ddrA);
                    }
                }
                break;
            // DDRB
            case 0x03:
                synchronized (lock)
                {
                    int previous = portBOut;
                    ddrB = value;
                    portBOut = (portBLatch & ddrB) | (portBInput & ~ddrB); // outputs take the latch, inputs the external levels
                    if (previous != portBOut)
                    {
                        logPortChange("PORTB", portBOut & ddrB);
                    }
                }
                break;
            // PORTD
            case 0x05:
                synchronized (lock)
                {
                    int previous = portDOut;
                    portDLatch = value; // catches any values written to input pins
                    portDOut = (portDOut & ~ddrD) | (portDLatch & ddrD); // update output only wherever DDR is set to output
                    if (previous != portDOut)
                    {
                        logPortChange("PORTD", portDOut & ddrD);
                    }
                }
                break;
            // DDRD
            case 0x07:
                synchronized (lock)
                {
                    int previous = portDOut;
                    ddrD = value;
                    portDOut = (portDLatch & ddrD) | (portDInput & ~ddrD); // outputs take the latch, inputs the external levels
                    if (previous != portDOut)
                    {
                        logPortChange("PORTD", portDOut & ddrD);
                    }
                }
                break;
            // IRQ enable
            case 0x20:
                // Enable and flag registers are written without the lock; updateInterrupts
                // re-derives the interrupt lines at once.
                irqEnable = value;
                updateInterrupts();
                break;
            case 0x21:
                // Write-one-to-clear: writing 0x04 clears only bit 2, and writing 0 clears
                // nothing.
                irqPending &= ~value; // User can only reset IRQ flags, can't set them to force the same effect
                updateInterrupts();
                break;
            // PORTH (keyboard wakeup)
            case 0x24:
                synchronized (lock)
                {
                    // Storing the latch before taking the old composite is harmless, since the old
                    // value is read from portHOut.
                    portHLatch = value;
                    int previous = portHOut;
                    portHOut = (portHOut & ~ddrH) | (portHLatch & ddrH);
                    if (previous != portHOut)
                    {
                        logPortChange("PORTH", portHOut & ddrH);
                    }
                }
                break;
            // DDRH
            case 0x25:
                synchronized (lock)
                {
                    int previous = portHOut;
                    ddrH = value;
                    portHOut = (portHLatch & ddrH) | (portHInput & ~ddrH);
                    if (previous != portHOut)
                    {
                        logPortChange("PORTH", portHOut & ddrH);
                    }
                }
                break;
            // PORTH key wakeup enable
            case 0x26:
                keyIrqHEnable = value;
                updateInterrupts();
                break;
            case 0x27:
                keyIrqHPending &= ~value; // User can only reset IRQ flags, can't set them to force the same effect
                updateInterrupts();
                break;
            // PORTJ
            case 0x28:
                synchronized (lock)
                {
                    portJLatch = value;
                    int previous = portJOut;
                    portJOut = (portJOut & ~ddrJ) | (portJLatch & ddrJ);
                    if (previous != portJOut)
                    {
                        logPortChange("PORTJ", portJOut & ddrJ);
                    }
                }
                break;
            // DDRJ
            case 0x29:
                synchronized (lock)
                {
                    int previous = portJOut;
                    ddrJ = value;
                    portJOut = (portJLatch & ddrJ) | (portJInput & ~ddrJ);
                    if (previous != portJOut)
                    {
                        logPortChange("PORTJ", portJOut & ddrJ);
                    }
                }
                break;
            // PORTJ key wakeup enable
            case 0x2A:
                keyIrqJEnable = value;
                updateInterrupts();
                break;
            case 0x2B:
                keyIrqJPending &= ~value; // User can only reset IRQ flags, can't set them to force the same effect
                updateInterrupts();
                break;
            // PORTJ unknown register offset 4
            case 0x2C:
                // Polarity takes effect at the next checkPortChanges; no interrupt update happens
                // here.
                portJPolarity = value;
                break;
            // PORTJ unknown register offset 5
            case 0x2D:
                auxRegister45 = value;
                break;
            case 0x2E:
                auxRegister46 = value;
                break;
            // Writes to unlisted offsets are ignored.
            default:
                break;
        }
    }

    /**
     Set PORTJ levels from external peripherals
     */
    public final void setPortJInput(int value)
    {
        // Output bits keep their latched value; only input bits take the new level. With ddrJ =
        // 0xF0, value 0x0F sets just the low nibble.
        portJInput = value;
        synchronized (lock)
        {
            portJOut = (portJOut & ddrJ) | (value & ~ddrJ);
        }
    }

    /**
     Get PORTJ levels driven by its outputs
     */
    public final int getPortJDriven()
    {
        // Only the bits configured as outputs.
        return (portJOut & ddrJ);
    }

    /**
     Get PORTJ levels from external peripherals
     */
    public final int getPortJInput()
    {
        return (portJInput);
    }

    /**
     Get PORTJ DDR value
     */
    public final int getDdrJ()
    {
        return (ddrJ);
    }

    /**
     Set PORTH levels from external peripherals
     */
    public final void setPortHInput(int value)
    {
        portHInput = value;
        synchronized (lock)
        {
            portHOut = (portHOut & ddrH) | (value & ~ddrH);
        }
    }

    /**
     Get PORTH levels driven by its outputs
     */
    public final int getPortHDriven()
    {
        return (portHOut & ddrH);
    }

    /**
     Get PORTH levels from external peripherals
     */
    public final int getPortHInput()
    {
        return (portHInput);
    }

    /**
     Get PORTH DDR value
     */
    public final int getDdrH()
    {
        return (ddrH);
    }

    /**
     Set PORTD levels from external peripherals
     */
    public final void setPortDInput(int value)
    {
        portDInput = value;
        synchronized (lock)
        {
            portDOut = (portDOut & ddrD) | (value & ~ddrD);
        }
    }

    /**
     Get PORTD levels driven by its outputs
     */
    public final int getPortDDriven()
    {
        return (portDOut & ddrD);
    }

    /**
     Get PORTD levels from external peripherals
     */
    public final int getPortDInput()
    {
        return (portDInput);
    }

    /**
     Get PORTD DDR value
     */
    public final int getDdrD()
    {
        return (ddrD);
    }

    /**
     Set PORTB levels from external peripherals
     */
    public final void setPortBInput(int value)
    {
        portBInput = value;
        synchronized (lock)
        {
            portBOut = (portBOut & ddrB) | (value & ~ddrB);
        }
    }

    /**
     Get PORTB levels driven by its outputs
     */
    public final int getPortBDriven()
    {
        return (portBOut & ddrB);
    }

    /**
     Get PORTB levels from external peripherals
     */
    public final int getPortBInput()
    {
        return (portBInput);
    }

    /**
     Get PORTB DDR value
     */
    public final int getDdrB()
    {
        return (ddrB);
    }

    /**
     Set PORTA levels from external peripherals
     */
    public final void setPortAInput(int value)
    {
        portAInput = value;
        synchronized (lock)
        {
            portAOut = (portAOut & ddrA) | (value & ~ddrA);
        }
    }

    /**
     Get PORTA levels driven by its outputs
     */
    public final int getPortADriven()
    {
        return (portAOut & ddrA);
    }

    /**
     Get PORTA levels from external peripherals
     */
    public final int getPortAInput()
    {
        return (portAInput);
    }

    /**
     Get PORTA DDR value
     */
    public final int getDdrA()
    {
        return (ddrA);
    }

    /**
     Read from memory-mapped I/O register
     The register offset passed should be the raw register offset, not include the generic I/O base
     */
    public final int readRegister(int offset)
    {
        // Ports return the composite value, not the latch; unlisted offsets, including 0x04 and
        // 0x06, read as 0.
        switch (offset)
        {
            // PORTA
            case 0x00:
                return (portAOut);
            // PORTB
            case 0x01:
                return (portBOut);
            // DDRA
            case 0x02:
                return (ddrA);
            // DDRB
            case 0x03:
                return (ddrB);
            // PORTD
            case 0x05:
                return (portDOut);
            // DDRD
            case 0x07:
                return (ddrD);
            // IRQ enable
            case 0x20:
                return (irqEnable);
            case 0x21:
                return (irqPending);
            // PORTH (keyboard wakeup)
            case 0x24:
                return (portHOut);
            // DDRH (keyboard wakeup)
            case 0x25:
                return (ddrH);
            // PORTH key wakeup enable
            case 0x26:
                return (keyIrqHEnable);
            case 0x27:
                return (keyIrqHPending);
            // PORTJ
            case 0x28:
                return (portJOut);
            // DDRJ
            case 0x29:
                return (ddrJ);
            // PORTJ key wakeup enable
            case 0x2A:
                return (keyIrqJEnable);
            case 0x2B:
                return (keyIrqJPending);
            // PORTJ unknown register offset 4
            case 0x2C:
                return (portJPolarity);
            // PORTJ unknown register offset 5
            case 0x2D:
                return (auxRegister45);
            case 0x2E:
                return (auxRegister46);
            default:
                return (0);
        }
    }

    private final void logPortChange(String name, int driven)
    {
        if (debugEnabled)
        {
            // One CSV line: port name, cycle count, driven value in decimal, then in hex. Needs
            // setEmulator to have been called.
            Chip.traceOut.println(name + "," + emulator.getClock().getCycleCount() + "," + Integer.toString(driven) + "," + Integer.toString(driven, 16));
        }
    }

    private final void updateInterrupts()
    {
        // setEmulator must come first; every write to an enable or flag register reaches here.
        InterruptController model = emulator.getInterruptController();
        // Each key wakeup source stays asserted while any enabled bit has its flag set.
        model.setInterrupt(InterruptController.Vec_HostKeyWakeupH, ((keyIrqHEnable & keyIrqHPending) != 0));
        model.setInterrupt(InterruptController.Vec_HostKeyWakeupJ, ((keyIrqJEnable & keyIrqJPending) != 0));
        // The IRQ goes through the line, which shares the IRQ vector with the XIRQ line.
        model.setIrqLine((irqEnable & irqPending) != 0);
    }

    // Run the port change detection logic, set interrupts, etc.
    public final void checkPortChanges()
    {
        // Falling edges on PORTD input pins set IRQ flags
        if (portDPrev != portDOut)
        {
            // A falling edge is a bit that was 1 at the last check, is 0 now and is an input. prev
            // 0x03, now 0x01, ddrD 0 gives irqPending |= 0x02. A pulse that falls and rises again
            // between two checks is missed.
            irqPending |= (~portDOut) & portDPrev & ~ddrD;
            // The previous value is saved even when no flag was set, so each edge is counted only
            // once.
            portDPrev = portDOut;
            updateInterrupts();
        }
        // PORTJ edges are detected after XOR with the polarity register
        int portJOutPol = portJOut ^ portJPolarity;
        if (portJPrev != portJOutPol)
        {
            // portJPrev holds the adjusted value, so changing the polarity alone can set a flag at
            // the next check.
            keyIrqJPending |= (~portJOutPol) & portJPrev & ~ddrJ;
            portJPrev = portJOutPol;
            updateInterrupts();
        }
        // Falling edges on PORTH input pins set key wakeup flags
        if (portHPrev != portHOut)
        {
            // Same falling-edge rule as PORTD, but for the PORTH key wakeup flags.
            keyIrqHPending |= (~portHOut) & portHPrev & ~ddrH;
            portHPrev = portHOut;
            updateInterrupts();
        }
    }

    public final Chip getEmulator()
    {
        return (emulator);
    }

    public final void setDebug(boolean enableDebug)
    {
        debugEnabled = enableDebug;
    }
}
