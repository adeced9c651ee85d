/**
 * A simulated memory system with flash bank switching.
 */

public class BankedMemory implements MemoryModel {
    /**
     * Window bounds set only by updateMemoryMap. Each access tests IO first, then RAM, then aux,
     * then flash, so the first window that matches hides any overlapping one.
     */
    public int ioBase, ioLimit;
    /**
     * When aux is disabled the pair is set to 1 and 0, so no position can satisfy base <= position
     * < limit.
     */
    public int auxBase, auxLimit;
    public int ramBase, ramLimit;
    /**
     * The flash test uses an inclusive limit, and the disabled pair 1 and 0 still matches nothing.
     */
    public int flashBase, flashLimit;

    // Simulated IO registers
    public int[] ioRegisters;
    /**
     * Mode used by writeByte, writeWord, readByte and readWord. Any value the switches do not list
     * raises "Unknown memory error reporting mode".
     */
    public int errorMode;

    // easy access to other parts of the chip
    public PeripheralBank peripheralBank;
    /**
     * These references are set by bindComponents. Until then, any access routed to them throws
     * NullPointerException.
     */
    public PortPeripheral portPeripheral;
    public PortBank registerFile;
    public UsartPeripheral usart;
    public Chip chip;

    /**
     * After the first write to 0x10, 0x11 or 0x13, later writes are dropped unless the mode is
     * MEMUPLOAD. For 0x12, later writes change only bit 0.
     */
    public boolean register17Written, register16Written, register18Written, 
                    register19Written; // true after first write to 
    //	 memory mapping ports

    public void reset() {
        // Restores the power-on register values. Unlike the constructor it leaves 0x1c and 0x1d
        // untouched and clears 0x08, 0x09, 0x0c, 0x0d and the bank select at 0x30.
        ioRegisters[0x0a] = 0x10;
        ioRegisters[0x0b] = 0x80;
        ioRegisters[0x10] = 9;
        ioRegisters[0x11] = 0;
        ioRegisters[0x12] = 1;
        ioRegisters[0x13] = 13;
        
        ioRegisters[0x1F] = 0xf2; // EIMSK
        ioRegisters[0x1E] = 0x40; // EICRB
        ioRegisters[0x08] = 0;
        ioRegisters[0x09] = 0;
        ioRegisters[0x0c] = 0;
        ioRegisters[0x0d] = 0;
        // With the bank select at 0, the bank is below 48, so block 2 (0x8000..0xbfff) maps to
        // nothing until 0x30 is written.
        ioRegisters[0x30] = 0;	// flash bank select
        // Clearing these flags lets software write 0x10..0x13 once more.
        register17Written = false;
        register16Written = false;
        register18Written = false;
        register19Written = false;
        // The windows must be recomputed from the restored registers. With 0x10=9, 0x11=0, 0x12=1
        // and 0x13=13 this gives IO 0x0000..0x03ff, RAM 0x1000..0x3fff, aux 0x0000..0x0fff and
        // flash 0x0000..0xffff.
        updateMemoryMap();
    }

    public final void writeByte(int position, int value)
    throws MemoryAccessException {
        // Mode 1 marks a plain byte or the first byte of a word.
        writeMemory(position, value, errorMode,1);
    }	

    public final void writeWord(int position, int value)
    throws MemoryAccessException {
        // Big-endian: the high byte goes to position and the low byte to position+1 with mode 2.
        // Example: 0x1234 written to RAM at 0x2000 stores 0x12, then 0x34 at 0x2001, because RAM
        // masks the passed 0x1234 with 0xff.
        writeMemory(position, value>>8, errorMode, 1);
        writeMemory(position+1, value, errorMode, 2);
    }	


    /**
     * Called after every write to 0x10..0x13, and by reset and the constructor, so the windows
     * always follow the registers.
     */
    public final void updateMemoryMap() {
        // Bits 3..6 of 0x11 place the 1K IO window on a 2K boundary. Example: 0x08 gives
        // 0x0800..0x0bff.
        ioBase = (ioRegisters[0x11] & 0x78) << 8;
        ioLimit = ioBase + 0x400;
        // Bits 6..7 of 0x10 choose a 16K boundary, and bit 0 adds 0x1000. Example: 0x41 gives
        // 0x4000 + 0x1000 = 0x5000, with the limit at 0x8000.
        ramBase = (ioRegisters[0x10] & 0xc0) << 8;
        if ((ioRegisters[0x10] & 0x01) != 0) ramBase += 0x1000;
        ramLimit = ramBase + 0x3000;
        // Bit 0 of 0x12 enables the 4K aux window, and its upper nibble picks the base. Example:
        // 0x21 gives 0x2000..0x2fff.
        if ((ioRegisters[0x12] & 0x01) != 0) {
            auxBase = (ioRegisters[0x12] & 0xf0) << 8;
            auxLimit = auxBase + 0x1000;
        } else {
            auxBase = 1;
            auxLimit = 0;
        }
        // Bit 0 of 0x13 enables flash and bit 1 moves its start from 0 to 0x8000. The inclusive
        // limit is 0xffff either way.
        if ((ioRegisters[0x13] & 0x01) != 0) {
            flashBase =  (ioRegisters[0x13] & 0x02) != 0 ? 0x8000 : 0;
            flashLimit = 0xffff;
        } else {
	    flashBase = 1;
	    flashLimit = 0;
	}
    }
    
    public final void setErrorMode(int mode) {
        errorMode = mode;
    }

    public final void writeMemory(int position, int value, int errorMode,
                                  int mode)
    throws MemoryAccessException {
        // An offset of 0x400 equals ioLimit but fails the 1023 test, so writes decode exactly
        // 0x400 IO offsets. Peripherals receive the offset, not the absolute address.
        if (position >= ioBase && position <= ioLimit &&
                position- ioBase <= 1023) {
            position = position-ioBase;
            if (position >= 0x14 && position <= 0x17 ||
                position >= 0x80 && position <= 0xa3 ||
                position >= 0xad && position <= 0xaf) {
                peripheralBank.writeRegister(position, value);
            } else if (position >= 0xc0 && position <= 0xc7) {
                usart.writeRegister(position, value);
            } else if (position <= 0x05 || position == 0x07 ||
                        (position >= 0x20 && position <= 0x2e)) {
                registerFile.writeRegister(position, value);
            } else if ((position >= 0x60 && position <= 0x69) ||
                        (position >= 0x6f && position <= 0x7f)) {
                portPeripheral.writeRegister(position, value);
            } else {
                // Registers not owned by a peripheral are kept in ioRegisters, each with its own
                // write mask.
                switch (position) {
                    case 0x0b:	// read only
                        break;
                    case 0x08:
                        // masked by registers 9 and 10
                        ioRegisters[position] = value & ioRegisters[9] & 
                                                ~(ioRegisters[10] ^ 16);
                        break;
                    case 0x09:
                        ioRegisters[position] = value & 0xff;
                        break;
                    case 0x0a:
                        ioRegisters[position] = value & 0xbc;
                        break;
                    case 0x0c:
                        ioRegisters[position] = value & 0x93;
                        break;
                    case 0x0d:
                        ioRegisters[position] = value & 0x93;
                        break;
                    case 0x10:
                        // The flag and the map refresh run even when the write is dropped.
                        if (!register16Written || errorMode == MEMUPLOAD) {
                            ioRegisters[position] = value & 0xf9;
                        }
                        register16Written = true;
                        updateMemoryMap();
                        //update memory map
                        break;
                    case 0x11:
                        if (!register17Written || errorMode == MEMUPLOAD)
                          ioRegisters[position] = value & 0x78;
                        register17Written = true;
                        updateMemoryMap();
                        //update memory map
                        break;
                    case 0x12:
                        if (!register18Written || errorMode == MEMUPLOAD) {
                            ioRegisters[position] = value & 0xf9;
                        } else {
                            // Later writes keep bits 3..7, including the base nibble, and replace
                            // only the enable bit 0.
                            ioRegisters[position] = 
                                (ioRegisters[position] & 0xf8) | (value & 0x01);
                        }
                        register18Written = true;
                        updateMemoryMap();
                        //update memory map
                        break;
                    case 0x13:
                        if (!register19Written || errorMode == MEMUPLOAD) {
                            // Only the low nibble is stored. updateMemoryMap uses bits 0 and 1.
                            ioRegisters[position] = value & 0x0f;
                        }
                        register19Written = true;
                        updateMemoryMap();
                        //update memory map
                        break;
                    case 0x1e:  //EICRB
                        ioRegisters[position] = (value & 0xc0);
                        break;
                    case 0x1f:  //EIMSK
                        ioRegisters[position] = (value & 0xfe);
                        break;
                    case 0x30:
                        // The whole byte is stored, but decoding uses only its low 6 bits as the
                        // bank number.
                        ioRegisters[position] = (value & 0xff);
                        break;
                    default:
                        // For other offsets, MEMNORMAL and MEMUPLOAD store silently, and MEMFILL
                        // logs the absolute address and then stores. MEMSTRICT throws, and MEMDUMP
                        // falls to the default branch and also throws.
                        switch (errorMode) {
                            case MEMNORMAL: 
                            case MEMUPLOAD:
                                ioRegisters[position] = value & 0xff;
                                break;
                            case MEMFILL:
                                //ERROR: Attempt to write unknown port
                                Chip.log.println("Write to port address " + 
                                    Integer.toString(position+ ioBase, 16) + 
                                    " of " + Integer.toString(value & 0xff, 16));
                            ioRegisters[position] = value & 0xff;
                            break;
                            case MEMSTRICT:
                                throw new MemoryAccessException(
                                    "Invalid write to port " + 
                                    Integer.toString(position+ ioBase, 16));
                            default:
                                throw new MemoryAccessException(
                                    "Unknown memory error reporting mode");
                        }
                }
            }
        } else if (position >= ramBase && position < ramLimit) {
            ram[position-ramBase] = value & 0xff;
        } else if (position >= auxBase && position < auxLimit
                && errorMode == MEMUPLOAD) {
		// Aux and flash accept writes only in MEMUPLOAD. In any other mode they reach the
		// invalid-write handling at the end.
		auxRam[position-auxBase] = value & 0xff;
        } else if (position >= flashBase &&  position <= flashLimit
                && errorMode == MEMUPLOAD) {
                    // The byte is stored where its CPU block maps to, the same mapping reads use.
                    // The 64K space splits into four 16K blocks. Blocks 0, 1 and 3 map to flash
                    // blocks 13, 14 and 15 (offsets 0x34000, 0x38000, 0x3c000).
                    switch (position >> 14) {
                        case 0: // block 0 is not switchable
                            // Example: position 0x0100 stores at flash 0x34100.
                            flash[position + 0x34000] = (short) (value & 0xff);
                            return;
                        case 1: // block 1 is not switchable
                            flash[position - 0x4000 + 0x38000] = (short) (value & 0xff);
                            return;
                        case 2: // block 2 is selectable
                            // Only banks 48..63 map: bank n selects flash offset (n - 48) << 14.
                            // Example: with bank 50, position 0x9234 goes to 0x1234 + 0x8000 =
                            // 0x9234. For a bank below 48 the switch exits, nothing is stored and
                            // no error is raised.
                            int bank = ioRegisters[0x30] & 0x3f;
                            if (bank >= 48) {
				flash[position - 0x8000 +
                                      ((bank - 48) << 14) ] = 
                                                          (short) (value & 0xff);
				return;
                            }
                            break;
                        default: // block 3 is not switchable
                            flash[position - 0xc000 + 0x3c000] = (short) (value & 0xff);
                            return;
                    }
        } else {
            // Reached when no window matches. Here MEMUPLOAD throws as well, unlike the
            // unknown-port case, which stores.
            switch (errorMode) {
                case MEMNORMAL: 
                    return;
                case MEMFILL: 
                    Chip.log.println("Invalid write of location " + Integer.toString(position, 16));
                    return;
                case MEMUPLOAD:
                case MEMSTRICT:
                    throw new MemoryAccessException("Invalid write of location " +
                                                    Integer.toString(position, 16));
                default:
                    throw new MemoryAccessException("Unknown memory error reporting mode");
            }
        }
    }

    /**
     * Forces MEMUPLOAD so that write-once registers, aux and flash take the byte. Any failure is
     * then filtered by this object's own errorMode, where MEMUPLOAD or MEMDUMP lead to the
     * "Unknown" exception.
     */
    public final void storeByte(int position, int value)
    throws MemoryAccessException {
        try {
            writeMemory(position, value, MEMUPLOAD, 0);

        } catch (MemoryAccessException e) {
            switch (errorMode) {
                case MEMNORMAL:
                    return;
                case MEMFILL:
                    Chip.log.println(e);
                    return;
                case MEMSTRICT:
                    throw e;
                default:
                    throw new MemoryAccessException("Unknown memory error reporting mode");
            }
        }
    }

    public final int readWord(int position) throws MemoryAccessException {
        // Big-endian like writeWord. The second read uses mode 2, so for a word starting at an odd
        // aux address its even second byte calls noteAuxRead.
        int result = readMemory(position, errorMode, 1) << 8;
        result += readMemory(position+1, errorMode, 2);
        return result;
    }

    public final int readByte(int position) throws MemoryAccessException {
        return readMemory(position, errorMode,1);
    }

    /**
     * MEMDUMP reads peripherals through peekRegister instead of readRegister. Any access error
     * becomes a null result instead of an exception.
     */
    public final Integer peekByte(int position) {
        try {
            return new Integer(readMemory(position, MEMDUMP,0));
        } catch (MemoryAccessException e) {
            return null;
        }
    }

    public final int readIoRegister(int position) {
        // Takes a register offset, not an address, and skips decoding and masking.
        return ioRegisters[position];
    }

    public final int readMemory(int position, int errorMode, int mode)
    throws MemoryAccessException {
        // Reads decode only IO offsets 0x000..0x1ff. Higher offsets in the window go on to the
        // RAM, aux and flash tests.
        if (position >= ioBase && position < ioLimit && position- ioBase <= 0x1ff)
        {
            position = position-ioBase;
            if (position >= 0x14 && position <= 0x17 ||
                position >= 0x80 && position <= 0xa3 ||
                position >= 0xad && position <= 0xaf) {
                return errorMode == MEMDUMP  ? peripheralBank.peekRegister(position) :
                        peripheralBank.readRegister(position);
            } else if (position >= 0xc0 && position <= 0xc7) {
                return errorMode == MEMDUMP ? usart.peekRegister(position) :
                        usart.readRegister(position);
            } else if ((position >= 0x60 && position <= 0x69) ||
                        (position >= 0x6f && position <= 0x7f)) {
                return errorMode == MEMDUMP  ? portPeripheral.peekRegister(position) :
                        portPeripheral.readRegister(position);
            } else if (position <= 0x05 || position == 0x07 ||
                        (position >= 0x20 && position <= 0x2e)) {
                // The register file has no peek variant, so MEMDUMP reads it the same way as
                // normal reads.
                return registerFile.readRegister(position);
            } else if (position == 0x08) {
                // Bit 1 reflects the IRQ pin and bit 0 the XIRQ pin. The stored latch is added
                // after the same masking that writes use.
                return (chip.getPinState().isHigh(InterruptController.Vec_IRQ)
                        ? 0x02 : 0) +
                        (chip.getPinState().isHigh(InterruptController.Vec_XIRQ)
                        ? 0x01 : 0) +
                        (ioRegisters[8] & ioRegisters[9]
                        & ~(ioRegisters[10]  ^ 16));
            } else
                switch (position) {
                    case 0x09:
                    case 0x0a:
                    case 0x0b:
                    case 0x0c:
                    case 0x0d:
                    case 0x10:	
                    case 0x11:	
                    case 0x12:	
                    case 0x13:	
                    case 0x1c:
                    case 0x1d:
                    case 0x1e:
                    case 0x1f:
                    case 0x30:
                        // These registers return their stored value in every mode, without any
                        // error report.
                        return ioRegisters[position];
                    default:
                        // MEMNORMAL returns the stored value silently, and MEMFILL logs and then
                        // returns it. MEMDUMP and MEMSTRICT throw.
                        switch (errorMode) {
                            case MEMNORMAL: 
                                break;
                            case MEMFILL:
                                //ERROR: Attempt to read unsimulated port
                                Chip.log.println("Read from unsimulated register location "
                                        + Integer.toString(position+ ioBase, 16));
                                break;
                            case MEMDUMP:
                            case MEMSTRICT:
                                throw new MemoryAccessException(
                                        "Read of unsimulated register location " +
                                        Integer.toString(position+ ioBase, 16));
                            default:
                                throw new MemoryAccessException(
                                        "Unknown memory error reporting mode");
                        }
                        return ioRegisters[position];
                }
        } else if (position >= ramBase && position < ramLimit) {
            return ram[position-ramBase];
        } else if (position >= auxBase && position < auxLimit) {
            // Only the second byte of a word read (mode 2) at an even aux address calls
            // noteAuxRead.
            if (mode == 2 && (position & 1) != 1)
                peripheralBank.noteAuxRead();
            return auxRam[position-auxBase];
        } else if (position >= flashBase &&  position <= flashLimit) {
            // The mapping matches writeMemory. Since the constructor fills flash block k with 48 +
            // k, fixed block 0 (flash 0x34000, block 13) reads 61.
            switch (position >> 14) {
                case 0: // block 0 is not switchable
	        return flash[position + 0x34000];
                case 1: // block 1 is not switchable
	        return flash[position - 0x4000 + 0x38000];
                case 2: // block 2 is selectable
                    int bank = ioRegisters[0x30] & 0x3f;
                    if (bank >= 48) {
                        return flash[position - 0x8000 +
                                      ((bank - 48) << 14) ] ;
		    }
		    // When block 2 has a bank below 48, control falls to the error handling below.
		    break;
                default: // block 3 is not switchable
	        return flash[position - 0xc000 + 0x3c000];
            }
        }
        switch (errorMode) {
            case MEMNORMAL:
                break;
            case MEMFILL: 
                Chip.log.println("Invalid read of location " + 
                    Integer.toString(position, 16));
                break;
            case MEMDUMP:
            case MEMSTRICT:
                throw new MemoryAccessException(
                    "Invalid read of location " +
                    Integer.toString(position, 16));
            default:
                throw new MemoryAccessException(
                    "Unknown memory error reporting mode");
        }
        // Unmapped reads that did not throw return 0xff.
        return 0xff;
    }
    
    public void fillRamPattern() {
        // fill ram with a recognisable pattern
        for (int i = 0; i < ram.length; i+=4) {
            ram[i] = 0xbe;
            ram[i+1] = 0xad;
            ram[i+2] = 0xfa;
            ram[i+3] = 0xce;
        }
    }

    // 12K ram, 4K aux ram and 512K of flash
    public int[] ram = new int[0x3000];
    /**
     * Its size matches the 0x1000-byte aux window.
     */
    public int[] auxRam = new int[4096];
    /**
     * Holds 512K entries, which is 32 blocks of 16K.
     */
    public short[] flash = new short[1024 * 512];


    /**
     * Creates the Memory model.
     */
    public BankedMemory() {
        // Sized so that every write offset from 0x000 to 0x3ff has a slot.
        ioRegisters = new int[0x400];
        errorMode = MEMNORMAL;

        ioRegisters[0x0a] = 0x10;
        ioRegisters[0x0b] = 0x80;
        ioRegisters[0x10] = 9;
        ioRegisters[0x11] = 0;
        ioRegisters[0x12] = 1;
        ioRegisters[0x13] = 13;
        
        ioRegisters[0x1F] = 0xf2; // EIMSK
        ioRegisters[0x1E] = 0x40; // EICRB
        // Only the constructor sets 0x1c and 0x1d. Reads return them from the stored list.
        ioRegisters[0x1c] = 0x25;
        ioRegisters[0x1d] = 0x81;
        // Gives the same windows as reset: IO at 0, RAM 0x1000..0x3fff, aux 0..0xfff and flash
        // 0..0xffff.
        updateMemoryMap();

        for (int i = 0; i < auxRam.length; ++i) {
            // Aux RAM starts out erased to 0xff.
            auxRam[i] = 0xff;
        }
        for (int i = 0; i < flash.length; ++i) {
	    if (i < 0x3ff80)
            { // fill each 16K block with its bank number
	        // Example: entry 0x34000 is in block 13 and holds 61. Entries from 0x3ff80 upward are
	        // set to 0.
	        flash[i] = (short) (48 + (i / (1 << 14)));
            } else {
	        flash[i] = 0x00;
            }
        }
        // RAM gets the 0xbeadface pattern so that reads of uninitialised memory are easy to spot.
        fillRamPattern();
   } 

    public final void bindComponents(Chip chip) {
        // Must be called before any access to peripheral, USART, port or register-file offsets, or
        // any read of 0x08, because those go through these references.
        this.chip = chip;
        peripheralBank = this.chip.getPeripheralBank();
        usart = this.chip.getUsart();
        registerFile = this.chip.getRegisterFile();
        portPeripheral = this.chip.getPortPeripheral();
    }

    /**
     * Does nothing; tracing has no effect in this model.
     */
    public final void setTracing(boolean tracing) {
    }
}
