/*
 * Runs the chip's clock against wall time and checks start and stop, the range events they fire,
 * whole-millisecond cycle steps, turbo mode, reset, and rebinding the interrupt controller and
 * register file to a new memory model.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ChipTest {

    private final BankedMemory memory = new BankedMemory();
    private final Chip chip = new Chip(memory);
    private final List<String> events = new ArrayList<String>();

    /**
     * Returns the run's wall time in whole milliseconds; the division truncates, so callers allow
     * one extra millisecond.
     */
    private long runFor(long millis) throws InterruptedException {
        long start = System.nanoTime();
        chip.start();
        Thread.sleep(millis);
        chip.stop();
        return (System.nanoTime() - start) / 1000000;
    }

    @Test
    public void runAdvancesTheClockAndDetectsPortEdges() throws Exception {
        chip.addRangeListener(new RangeListener() {
            public void rangeIncreased(RangeEvent e) {
                events.add("started by " + (e.getSource() == chip ? "chip" : "other"));
            }

            public void rangeDecreased(RangeEvent e) {
                events.add("stopped at " + chip.getClock().getCycleCount());
            }
        });
        chip.getRegisterFile().setPortHInput(0x01);
        chip.start();
        // The single start event in the expected list shows the repeated start fires nothing and
        // adds no clock; the repeated stop likewise fires nothing.
        chip.start(); // no second clock
        Thread.sleep(20);
        chip.getRegisterFile().setPortHInput(0x00);
        Thread.sleep(20);
        chip.stop();
        chip.stop();
        long cycles = chip.getClock().getCycleCount();
        // The clock advances in steps of CYCLES_PER_MS, so the count is a positive multiple of it.
        assertTrue(cycles > 0 && cycles % Chip.CYCLES_PER_MS == 0);
        assertEquals("[started by chip, stopped at " + cycles + "]", events.toString());
        // The change of port H bit 0 from 1 to 0 during the run is recorded as 0x01 in register
        // 0x27.
        assertEquals(0x01, memory.readByte(0x27));
        Thread.sleep(10);
        // Once stopped, the cycle count no longer moves.
        assertEquals(cycles, chip.getClock().getCycleCount());
    }

    @Test
    public void runKeepsToRealTimeUnlessTurbo() throws Exception {
        long elapsed = runFor(50);
        assertTrue(chip.getClock().getCycleCount() <= (elapsed + 1) * Chip.CYCLES_PER_MS);
        // cycleCount is a public field, zeroed by hand so the turbo run is measured alone.
        chip.getClock().cycleCount = 0;
        chip.setTurbo(true);
        elapsed = runFor(50);
        // In turbo the clock outruns wall time, breaking the bound the first run kept.
        assertTrue(chip.getClock().getCycleCount() > (elapsed + 1) * Chip.CYCLES_PER_MS);
    }

    @Test
    public void resetRestoresMemoryInterruptsAndClock() throws Exception {
        memory.writeByte(0x11, 0x08);
        chip.getInterruptController().setInterrupt(InterruptController.Vec_Reset, true);
        chip.getClock().cycleCount = 12345;
        // One reset restores the IO window, clears pending interrupts and zeroes the clock.
        chip.reset();
        assertEquals(0, memory.ioBase);
        assertEquals(0, chip.getInterruptController().getPendingCount());
        assertEquals(0, chip.getClock().getCycleCount());
    }

    @Test
    public void aNewModelIsBoundToTheChipsParts() throws Exception {
        SimpleMemory other = new SimpleMemory();
        // After this call both the interrupt controller and the register file see writes made to
        // other.
        chip.setMemoryModel(other);
        other.writeByte(0x1f, 0xce);
        chip.getInterruptController().setInterrupt(InterruptController.Vec_HostKeyWakeupH, true);
        chip.getInterruptController().setInterrupt(InterruptController.Vec_HostKeyWakeupJ, true);
        // the controller reads register 0x1F of the new model
        assertEquals(InterruptController.Vec_HostKeyWakeupH, chip.getInterruptController().nextInterrupt());
        // Register 0x25 of the new model is what getDdrH returns.
        other.writeByte(0x24 + 1, 0xff);
        assertEquals(0xff, chip.getRegisterFile().getDdrH());
    }
}
