/**
 * A simulated memory system.
 */

public class SimpleMemory implements MemoryModel {
    // flash command control register
    private static final int SPMCR     = 0xf3;

    /**
     * Writes mask 0x11 with 0xf8, so ioBase is a multiple of 0x800. The window is 0x400 bytes, but
     * both reads and writes decode only offsets up to 0x1ff.
     */
    public int ioBase, ioLimit;
    /**
     * Page-buffer window of 0x300 bytes at (upper nibble of 0x12) << 8 plus 0xd00. Example: 0x12 =
     * 1 gives 0x0d00..0x0fff. Disabled, it is 1 and 0.
     */
    public int auxBase, auxLimit;
    /**
     * 1K RAM at (0x10) << 8. Example: 0x10 = 8 gives 0x0800..0x0bff.
     */
    public int ramBase, ramLimit;
    /**
     * 32K EEPROM window with an inclusive limit: 0x0000..0x7fff, or 0x8000..0xffff when bit 1 of
     * 0x13 is set.
     */
    public int eepromBase, eepromLimit;
    
    /**
     * Latches the last page-buffer write made while SPMCR bits 0..1 equal 2. The odd second byte
     * of a word goes to pendingData instead. commitPageBuffer consumes both.
     */
    public int lastWriteAddress;
    public int lastWriteData;
    public int pendingData;
    public boolean pendingWrite;
    /**
     * Cycle count when programming started. Clearing SPMCR bit 0 before 80000 cycles have passed
     * is reported as too short.
     */
    public long programStartTime = 0;

    // Simulated IO registers
    public int[] ioRegisters;
    public int errorMode;

    // easy access to other parts of the chip
    public PeripheralBank peripheralBank;
    public PortPeripheral portPeripheral;
    public PortBank registerFile;
    public UsartPeripheral usart;
    public Chip chip;

    /**
     * Same write-once rule as the banked model, except 0x13 stays locked even in MEMUPLOAD.
     */
    public boolean register17Written, register16Written, register18Written, 
                    register19Written; // true after first write to 
    //	 memory mapping ports

    public final void reset() {
        // After reset the map is IO 0x0000..0x03ff, RAM 0x0800..0x0bff, page buffer 0x0d00..0x0fff
        // and EEPROM 0x8000..0xffff (0x13 = 15).
        ioRegisters[8] = 0;
        ioRegisters[9] = 0;
        ioRegisters[0x0a] = 144;
        ioRegisters[12] = 0;
        ioRegisters[13] = 0;
        ioRegisters[16] = 8;
        ioRegisters[17] = 0;
        ioRegisters[18] = 1;
        ioRegisters[19] = 15;
        ioRegisters[0x1f] = 0xf2;    // GIMSK
        ioRegisters[0x1e] = 0x60;    // GIFR
        ioRegisters[0x3c]= 0x20;
        ioRegisters[0x3d]= 0x00;
        ioRegisters[0x3e]= 0x3f;
        ioRegisters[0x3f]= 0xff;

        ioRegisters[53]=0;
        ioRegisters[0xf0]=0xfc;
        // All lock bits set means that storePageByte protects every region until 0xf1 is
        // rewritten.
        ioRegisters[241]=0xff;	// lock bits
        // Bit 7 set and bits 0..2 clear: no programming is in progress and page-buffer writes are
        // not latched.
        ioRegisters[SPMCR]=0x80;	// flash command control register

        register17Written = false;
        register16Written = false;
        register18Written = false;
        register19Written = false;
        // Recomputes the windows from the restored registers.
        updateMemoryMap();
    }

    public final void writeByte(int position, int value)
    throws MemoryAccessException {
        // Mode 1 marks a plain byte or the first byte of a word.
        writeMemory(position, value, errorMode,1);
    }	

    public final void writeWord(int position, int value)
    throws MemoryAccessException {
        // High byte at position, then the low byte with mode 2. Mode 2 is what lets the odd second
        // byte be held as pendingData.
        writeMemory(position, value>>8, errorMode, 1);
        writeMemory(position+1, value, errorMode, 2);
    }

    public final void updateMemoryMap() {
        // No mask is applied here, so the base relies on the 0xf8 mask applied when 0x11 is
        // written.
        ioBase = ioRegisters[0x11] << 8;
        ioLimit = ioBase + 0x400;
        ramBase = ioRegisters[0x10] << 8;
        ramLimit = ramBase + 0x400;
        if ((ioRegisters[0x12] & 0x01) != 0) {
            // The 0xd00 offset puts the buffer in the last 0x300 bytes of a 4K block.
            auxBase = ((ioRegisters[0x12] & 0xf0) << 8) + 0xd00;
            auxLimit = auxBase + 0x300;
        } else {
            auxBase = 1;
            auxLimit = 0;
        }
        if ((ioRegisters[0x13] & 0x01) != 0) {
	    if ((ioRegisters[0x13] & 0x02) != 0) {
               eepromBase = 0x8000;
               eepromLimit = 0x8000 + 0x7fff;
	    } else {
               eepromBase = 0;
               eepromLimit = 0x7fff;
	    }
        } else {
            eepromBase = 1;
            eepromLimit = 0;
        }
    }

    public final void setErrorMode(int mode) {
        errorMode = mode;
    }

    /**
     * Position is a buffer offset from 0x000 to 0x2ff. Example: writing 0x10 to 0xf1 stores 0xf0,
     * which protects 0x000..0x0ff and leaves the rest writable. Writing 0x00 stores 0xe0, which
     * unlocks every region.
     */
    private final void storePageByte(int position, int value) {
        int lock_bits = ioRegisters[241];
        // Each region of the buffer is tested against its own bit of register 0xf1: 0x000..0x0ff
        // bit 4, 0x100..0x1ff bit 3, 0x200..0x27f bit 2, 0x280..0x2bf bit 1, and the rest bit 0.
        // A set bit protects its region.
        if (position >= 0 && position <= 0xff) {
	    if ((lock_bits & 0x10) != 0) {return;}
        } else if (position >= 0x100 && position <= 0x1ff) {
	    if ((lock_bits & 0x08) != 0) {return;}
        } else if (position >= 0x200 && position <= 0x27f) {
	    if ((lock_bits & 0x04) != 0) {return;}
        } else if (position >= 0x280 && position <= 0x2bf) {
	    if ((lock_bits & 0x02) != 0) {return;}
        } else {
	    if ((lock_bits & 0x01) != 0) {return;}
        }
        pageBuffer[position] = value;
    }

    public final void writeMemory(int position, int value,
                                    int errorMode, int mode)
    throws MemoryAccessException {
        // Offsets above 0x1ff in the 1K window are not decoded and go on to the later tests.
        if (position >= ioBase && position <= ioLimit &&
                position- ioBase <= 0x1ff) {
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
                switch (position) {
                    case 0x0b:  // read only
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
                        // 0x0d has no case of its own and is handled by the default branch.
                        ioRegisters[position] = value&0x13;
                        break;
                    case 0x10:
                        if (!register16Written || errorMode == MEMUPLOAD) {
                            // The 0xf8 mask keeps the RAM base on a 2K boundary.
                            ioRegisters[position] = value & 0xf8;
                        }
                        register16Written = true;
                        updateMemoryMap();
                        //update memory map
                        break;
                    case 0x11:
                        if (!register17Written || errorMode == MEMUPLOAD) {
                            ioRegisters[position] = value & 0xf8;
                        }
                        register17Written = true;
                        updateMemoryMap();
                        //update memory map
                        break;
                    case 0x12:
                        if (!register18Written || errorMode == MEMUPLOAD) {
                            // The first write keeps the base nibble and the enable bit 0. Later
                            // writes replace only bit 0.
                            ioRegisters[position] = value & 0xf1;
                        } else {
                            ioRegisters[position] = 
                                (ioRegisters[position] & 0xf0) | (value & 0x01);
                        }
                        register18Written = true;
                        updateMemoryMap();
                        //update memory map
                        break;
                    case 0x13:
                        // Unlike the other mapping registers, 0x13 takes only one write even in
                        // MEMUPLOAD, and it stores the full byte.
                        if (!register19Written) {
                            ioRegisters[position] = value & 0xff;
                        }
                        register19Written = true;
                        updateMemoryMap();
                        //update memory map
                        break;
                    case 0x1e:  //GIFR
                        ioRegisters[position] = value & 0xe0;
                        break;
                    case 0x1f:  //GIMSK
                        // Bits 6..7 are forced on, bit 0 is forced off, and bits 1..5 come from
                        // the value.
                        ioRegisters[position] = 0xc0 | (value & 0x3e);
                        break;
                    case 0xF0:
                        // Bits 3..7 are forced on and bit 1 is forced off. Example: writing 0
                        // stores 0xf8, and writing 0xff stores 0xfd.
                        ioRegisters[position] = (value | 0xf8) & 0xfd;
                        break;
                    case 0xF1:
                        // Takes the value only while SPMCR bit 0 is clear.
                        if ((ioRegisters[SPMCR] & 0x01) == 0) {
                            // Bits 5..7 are always set, so only the five region bits that
                            // storePageByte tests can be cleared.
                            ioRegisters[position] = 0xe0 | (value & 0xff);
                        }
                        break;
                    case 0xF2:   // read only
                        return;
                    case SPMCR:   //SPMCR
                        // While programming (bit 0 set), only bit 0 can change. The register is
                        // updated before the timing check, so bit 0 is already clear even when an
                        // exception follows.
                        if ((ioRegisters[SPMCR] & 0x01) != 0) {
                            ioRegisters[SPMCR] = (ioRegisters[SPMCR] & 0xfe) |
                                                  (value & 0x01);
                            if ((value & 0x01) == 0 &&
                                    peripheralBank.getCycleCount() - programStartTime 
                                    < 80000)
                                switch (errorMode) {
                                    case MEMNORMAL: 
                                        break;
                                    case MEMFILL:
                                        Chip.log.println(
                                        "Programming time too short by "
                                        + ((80000 - (peripheralBank.getCycleCount() - programStartTime))/
                                                 8000.0) + "ms");
                                        break;
                                    case MEMUPLOAD:
                                    case MEMSTRICT:
                                        throw new MemoryAccessException(
                                        "Programming time too short by "
                                        + ((80000 - (peripheralBank.getCycleCount() - programStartTime))/
                                            8000.0) + "ms");
                                    default:
                                        throw new MemoryAccessException(
                                        "Unknown memory error reporting mode");
                            }
                        } else if ((value & 0x01) != 0 &&
                        (ioRegisters[SPMCR] & 0x02) != 0) {
                            ioRegisters[SPMCR] = value & 0xff;
                            programStartTime = peripheralBank.getCycleCount();
                            // The latched data is committed as soon as programming starts, using
                            // the command bits just stored.
                            commitPageBuffer();
                        } else {
                            // Any write that does not start programming leaves bit 0 clear.
                            ioRegisters[SPMCR] = value & 0xfe;
                        }
                        break;
                    default:
                        // MEMNORMAL and MEMUPLOAD store silently, and MEMFILL logs and then
                        // stores. MEMSTRICT throws, and MEMDUMP reaches the default branch and
                        // throws.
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
                // Upload writes go straight into the buffer, bypassing the latch and the lock
                // bits.
                pageBuffer[position-auxBase] = value & 0xff;
        } else if (position >= auxBase && position < auxLimit
                && (ioRegisters[SPMCR] & 3) == 2) {
                // Example: writeWord(0xd10, 0x1234) latches 0x12 at 0xd10. The second byte then
                // arrives at odd address 0xd11 with mode 2 and is held as pendingData 0x34.
                if (position == lastWriteAddress + 1
                        && (position & 1) != 0
                        && mode == 2) {
                    pendingWrite = true;
                    pendingData = value & 0xff;
                } else {
                    // Any other write replaces the latch and drops a pending second byte.
                    lastWriteAddress = position;
                    lastWriteData = value & 0xff;
                    pendingWrite = false;
                }
        } else if (position >= eepromBase &&  position <= eepromLimit
                && errorMode == MEMUPLOAD) {
                // The EEPROM accepts only upload writes. Any other write here reaches the
                // invalid-write handling.
                eeprom[position-eepromBase] = value & 0xff;
        } else {
            // MEMUPLOAD throws here as well, unlike the unknown-port case, which stores.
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

    public final void storeByte(int position, int value)
    throws MemoryAccessException {
        try {
            // Forces MEMUPLOAD, then reports failures according to this object's errorMode.
            // MEMUPLOAD or MEMDUMP there raise the "Unknown" exception.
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

    public final void commitPageBuffer() {
        int control_reg = ioRegisters[SPMCR];
        // With SPMCR bit 2 clear, latched bytes are ANDed into the buffer, so bits can only go
        // from 1 to 0. Example: 0xff then 0x12 gives 0x12, and a later 0x34 gives 0x10. Lock bits
        // still apply.
        if ((control_reg & 0x04) == 0) {
           if (pendingWrite) {
              // The pending odd byte goes to the offset just after the latched address.
              storePageByte(lastWriteAddress - auxBase + 1,
                            pendingData & pageBuffer[
                               lastWriteAddress+1 - auxBase]);
              pendingWrite = false;
           }
           storePageByte(lastWriteAddress - auxBase,
                         lastWriteData & pageBuffer[lastWriteAddress - auxBase]);
           return;
        }

        // With bit 2 and bit 4 set, only the latched word is reset to 0xff.
        if ((control_reg & 0x10) != 0) {
           // erase the last written word
           if (pendingWrite) {
              storePageByte(lastWriteAddress + 1 - auxBase, 0xff);
              pendingWrite = false;
           }
           storePageByte(lastWriteAddress - auxBase, 0xff);
           return;
        }

        // Any pending byte is dropped before a range erase. With bit 7 set, nothing is erased.
        pendingWrite = false;
        if ((control_reg & 0x80) != 0) return;
        // erase a page or the whole buffer by filling with ff
        int begin, end;
        if ((control_reg & 0x08) != 0) {
           // With bit 3 set, the 32-byte page holding the latch is erased. Example: latch 0xd45
           // with auxBase 0xd00 gives offset 0x45, so bytes 0x40..0x5f are erased.
           begin = (lastWriteAddress - auxBase) & 0xffe0;
           end   = begin + 31;
        } else {
           begin = 0;
           // Otherwise the whole 0x300-byte buffer is erased.
           end   = 0x2ff;
        }
        for (int i = begin; i <= end; i++) {
            // Each byte goes through storePageByte, so locked regions survive the erase.
            storePageByte(i, 0xff);
        }
    }

    public final int readWord(int position) throws MemoryAccessException {
        // Big-endian. The second read uses mode 2, so an even second byte in the buffer window
        // calls noteAuxRead.
        int result = readMemory(position, errorMode,1) << 8;
        result += readMemory(position+1, errorMode,2);
        return result;
    }

    public final int readByte(int position) throws MemoryAccessException {
        return readMemory(position, errorMode,1);
    }

    public final Integer peekByte(int position) {
        try {
            // MEMDUMP reads peripherals through peekRegister. Any access error becomes a null
            // result.
            return new Integer(readMemory(position, MEMDUMP,0));
        } catch (MemoryAccessException e) {
            return null;
        }
    }

    public final int readIoRegister(int position) {
        // Takes a register offset, not an address, and skips decoding.
        return ioRegisters[position];
    }

    public final int readMemory(int position, int errorMode, int mode)
    throws MemoryAccessException {
        if (position >= ioBase && position < ioLimit &&
            position- ioBase <= 0x1ff)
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
            }
            else if (position <= 0x05 || position == 0x07 ||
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
                    case 0x1e:
                    case 0x1f:
                    case 0xF0:
                    case 0xF1:
                    case 0xF2:
                    case SPMCR:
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
            if (mode == 2 && (position & 1) != 1)
                peripheralBank.noteAuxRead();
            // The buffer is readable only while SPMCR bit 1 is clear. Otherwise the read drops to
            // the EEPROM test and returns EEPROM data if that window covers the address, or else
            // goes to the error handling.
            if ((ioRegisters[SPMCR] & 0x02) == 0) {
                return pageBuffer[position-auxBase];
            }
        }
        if (position >= eepromBase &&  position <= eepromLimit) {
            return eeprom[position-eepromBase];
        } else {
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
        }
        // Unmapped reads that did not throw return 0xff.
        return 0xff;
    }
    
    public final void fillRamPattern() {
        // fill ram with a recognisable pattern
        for (int i = 0; i < 0x400; i+=4) {
            ram[i] = 0xbe;
            ram[i+1] = 0xad;
            ram[i+2] = 0xfa;
            ram[i+3] = 0xce;
        }
    }

    // 1k ram, page buffer and 32k eeprom
    public int[] ram = new int[0x400];
    /**
     * Its size matches the 0x300-byte window.
     */
    public int[] pageBuffer = new int[0x300];
    /**
     * Its size matches the 32K EEPROM window.
     */
    public int[] eeprom = new int[0x8000];

    /**
     * Creates the Memory model.
     */
    public SimpleMemory() {
        // The 0x200 entries cover every offset that reads and writes decode.
        ioRegisters = new int[0x200];
        errorMode = MEMNORMAL;
	pendingWrite = false;
	// Matches the initial auxBase, so a commit before any latched write targets buffer offset 0.
	lastWriteAddress = 0xd00; // = 13*16*16

        ioRegisters[0x0a] = 0x90;
        // Only the constructor sets 0x0b. Writes to it are ignored.
        ioRegisters[0x0b] = 0x90;
        ioRegisters[0x10] = 8;
        ioRegisters[0x11] = 0;
        ioRegisters[0x12] = 1;
        ioRegisters[0x13] = 15;
        ioRegisters[0x1f] = 0xf2; // GIMSK
        ioRegisters[0x1e] = 0x60;  // GIFR
        ioRegisters[0xf0] = 0xfc;
        ioRegisters[0xf1] = 0xff;  // lock bits
        ioRegisters[SPMCR] = 0x80;  // flash command control register

        // Gives IO 0x0000..0x03ff, RAM 0x0800..0x0bff, page buffer 0x0d00..0x0fff and EEPROM
        // 0x8000..0xffff.
        updateMemoryMap();

        for (int i = 0; i < pageBuffer.length; ++i) {
            // The buffer starts erased to 0xff, so the first programming AND keeps the latched
            // bits.
            pageBuffer[i] = 0xff;
        }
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
