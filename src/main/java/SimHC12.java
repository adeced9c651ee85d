/*
 * Wires the simulator window together. The constructor builds a Chip on a BankedMemory model. The
 * lazy getters then create each part as initUi adds it, and registerListeners hooks one
 * SimEventListener to the window, the chip, the USART, the memory view, the model choice, both
 * frames and every menu item. The static get...Source methods return the objects SimEventListener
 * compares event sources with. The static handle... methods are the small steps it runs, several
 * per event. Most instance helpers wrap one call in a try that logs failures with
 * HexUtil.logError, so a failing step does not throw back to its caller.
 */
import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;

/**
 * The main window: a chip with its memory view, interrupt panel, memory model choice, status line
 * and menus. SimEventListener routes every event of these parts to the static handlers here.
 */
public class SimHC12 extends Frame
{
    /**
     * The chip object lasts as long as the window; only its memory model is swapped, by
     * handleItemStateChanged.
     */
    public Chip chip;
    /**
     * Null until registerListeners runs. handleSerialViewChange and handleParallelPortViewChange
     * hand it to the views, so they must run after it is set.
     */
    public SimEventListener eventListener;
    public MemoryViewPanel memoryView = null;
    public InterruptPanel interruptPanel = null;
    public Choice modelChoice = null;
    public Panel modelPanel = null;
    public Label statusLabel = null;
    public KeyWakeupFrame keyWakeupFrame = null;
    public SerialFrame serialFrame = null;
    // the views that the two frames publish
    public ProfileEditor keyWakeupView = null;
    public SerialView serialView = null;
    /**
     * Built once by getSimMenuBar, which also fills the menu item fields below.
     */
    public MenuBar simMenuBar = null;
    /**
     * These fields are null until getSimMenuBar runs. registerListeners reads them, so initUi sets
     * the menu bar before it registers listeners.
     */
    public MenuItem keyWakeupItem, resetItem, exitItem, serialItem, runItem, stopItem,
            ignoreErrorsItem, fillPatternItem, tracePortsItem, logErrorsItem, strictErrorsItem,
            traceOffItem, nextInterruptItem;

    public SimHC12()
    {
        super();
        // The Chip constructor binds BankedMemory to the chip's parts, so the model is ready
        // before any view is built on it.
        chip = new Chip(new BankedMemory());
        initUi();
    }

    public static void main(String[] args)
    {
        // Only an exact "-debug" as the first argument turns debugging on; any other arguments are
        // ignored. It is set before the window is built, so logging during construction already
        // follows it.
        HexUtil.debug = args.length > 0 && args[0].equals("-debug");
        SimHC12 sim = new SimHC12();
        // Added here rather than in initUi, so only the window started by main ends the JVM when
        // closed.
        sim.addWindowListener(new ExitWindowAdapter());
        sim.setVisible(true);
    }

    private final void initUi()
    {
        try
        {
            setName("SimHC12");
            setTitle("68HC12 Simulator");
            setLayout(new BorderLayout());
            // The menu bar is built before registerListeners, which needs the menu item fields it
            // fills.
            setMenuBar(getSimMenuBar());
            add(getModelPanel(), "North");
            add(getMemoryView(), "Center");
            add(getInterruptPanel(), "East");
            add(getStatusLabel(), "South");
            // The window is 760 by 330 pixels.
            setSize(760, 330);
            // Runs last, once every part above exists.
            registerListeners();
        }
        catch (Throwable exception)
        {
            // A failure is only logged. Parts added before it stay in place, and the window is
            // still shown by main.
            HexUtil.logDebug("SimHC12: " + exception);
        }
    }

    private final void registerListeners()
    {
        // Created before any registration and before the two view handlers below, which both read
        // it.
        eventListener = new SimEventListener(this);
        addWindowListener(eventListener);
        // Chip.start and Chip.stop fire their range events to this listener.
        chip.addRangeListener(eventListener);
        chip.getUsart().addMemoryListener(eventListener);
        getMemoryView().addMemoryListener(eventListener);
        getModelChoice().addItemListener(eventListener);
        // Any later republication of a frame's view arrives through these property listeners.
        getKeyWakeupFrame().addChangeListener(eventListener);
        getSerialFrame().addChangeListener(eventListener);
        MenuItem[] items = {keyWakeupItem, resetItem, exitItem, serialItem, runItem, stopItem,
                ignoreErrorsItem, fillPatternItem, tracePortsItem, logErrorsItem, strictErrorsItem,
                traceOffItem, nextInterruptItem};
        // The same listener is attached to all thirteen items; it tells them apart through the
        // get...ItemSource methods.
        for (int i = 0; i < items.length; i++)
        {
            items[i].addActionListener(eventListener);
        }
        // Both frames published their views inside their constructors, before this listener.
        handleParallelPortViewChange(this);
        // Each of these reads the frame's current view and attaches it to the chip and
        // eventListener.
        handleSerialViewChange(this);
    }

    private final MemoryViewPanel getMemoryView()
    {
        if (memoryView == null)
        {
            try
            {
                memoryView = new MemoryViewPanel();
                // The view starts on the chip's current model; handleItemStateChanged points it at
                // each new one.
                memoryView.setMemory(chip.getMemoryModel());
            }
            catch (Throwable exception)
            {
            }
        }
        return memoryView;
    }

    private final InterruptPanel getInterruptPanel()
    {
        if (interruptPanel == null)
        {
            try
            {
                interruptPanel = new InterruptPanel();
                // The panel's checkboxes are drawn from the chip's interrupt controller.
                interruptPanel.setDefaultModel(chip.getInterruptController());
            }
            catch (Throwable exception)
            {
            }
        }
        return interruptPanel;
    }

    private final Choice getModelChoice()
    {
        if (modelChoice == null)
        {
            try
            {
                // Each item is the class name of a memory model.
                modelChoice = new Choice();
                modelChoice.setName("ModelChoice");
                // The first item matches the model the constructor gives the chip, so the
                // selection is right from the start.
                modelChoice.add("BankedMemory");
                modelChoice.add("HexUtil");
                modelChoice.add("SimpleMemory");
            }
            catch (Throwable exception)
            {
            }
        }
        return modelChoice;
    }

    private final Panel getModelPanel()
    {
        if (modelPanel == null)
        {
            try
            {
                modelPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
                modelPanel.add(new Label("Memory model"));
                modelPanel.add(getModelChoice());
            }
            catch (Throwable exception)
            {
            }
        }
        return modelPanel;
    }

    private final Label getStatusLabel()
    {
        if (statusLabel == null)
        {
            try
            {
                // Starts as "Stopped", matching a chip that has not been started.
                statusLabel = new Label("Stopped");
                statusLabel.setName("StatusLabel");
            }
            catch (Throwable exception)
            {
            }
        }
        return statusLabel;
    }

    private final KeyWakeupFrame getKeyWakeupFrame()
    {
        if (keyWakeupFrame == null)
        {
            try
            {
                // registerListeners calls this, so the frame exists before
                // handleParallelPortViewChange reads its view.
                keyWakeupFrame = new KeyWakeupFrame();
            }
            catch (Throwable exception)
            {
            }
        }
        return keyWakeupFrame;
    }

    private final SerialFrame getSerialFrame()
    {
        if (serialFrame == null)
        {
            try
            {
                // Also created during registerListeners, before handleSerialViewChange reads its
                // view.
                serialFrame = new SerialFrame();
            }
            catch (Throwable exception)
            {
            }
        }
        return serialFrame;
    }

    private final MenuBar getSimMenuBar()
    {
        if (simMenuBar == null)
        {
            try
            {
                Menu file = new Menu("File");
                // Each item is stored in its field as it is added, because the source getters and
                // registerListeners refer to those fields.
                file.add(resetItem = new MenuItem("Reset"));
                file.add(exitItem = new MenuItem("Exit"));
                Menu run = new Menu("Run");
                run.add(runItem = new MenuItem("Run"));
                run.add(stopItem = new MenuItem("Stop"));
                run.add(nextInterruptItem = new MenuItem("Next Interrupt"));
                Menu memory = new Menu("Memory");
                memory.add(ignoreErrorsItem = new MenuItem("Ignore Errors"));
                memory.add(logErrorsItem = new MenuItem("Log Errors"));
                memory.add(strictErrorsItem = new MenuItem("Strict Errors"));
                // Separates the three error modes from the fill action.
                memory.addSeparator();
                memory.add(fillPatternItem = new MenuItem("Fill RAM Pattern"));
                Menu ports = new Menu("Ports");
                ports.add(tracePortsItem = new MenuItem("Trace Ports"));
                ports.add(traceOffItem = new MenuItem("Trace Off"));
                Menu windows = new Menu("Windows");
                windows.add(keyWakeupItem = new MenuItem("Key Wakeup..."));
                windows.add(serialItem = new MenuItem("Serial..."));
                simMenuBar = new MenuBar();
                simMenuBar.add(file);
                simMenuBar.add(run);
                simMenuBar.add(memory);
                simMenuBar.add(ports);
                simMenuBar.add(windows);
            }
            catch (Throwable exception)
            {
            }
        }
        return simMenuBar;
    }

    // What the handlers below share; each catches as the views do.

    private final void setStatus(String text)
    {
        try
        {
            // Runs on whatever thread fires the event, including the chip's start and stop
            // callers.
            getStatusLabel().setText(text);
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    private final void refreshMemoryView()
    {
        try
        {
            getMemoryView().refresh();
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    private final void showMemoryChange(EditorAction e)
    {
        try
        {
            // Only the changed range is shown again, not the whole view.
            getMemoryView().onMemoryChanged(e);
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    private final void refreshInterruptBoxes()
    {
        try
        {
            getInterruptPanel().updateCheckboxes();
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    private final void refreshKeyWakeupView()
    {
        try
        {
            // keyWakeupView is null if handleParallelPortViewChange failed. The resulting
            // exception is caught and logged like any other.
            keyWakeupView.refresh();
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    private final void checkPorts()
    {
        try
        {
            // Runs the port edge detection now rather than waiting for the clock's next pass,
            // which never comes while the chip is stopped.
            chip.getRegisterFile().checkPortChanges();
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    private final void stopChip()
    {
        try
        {
            // stop waits for the clock thread's last pass, so the caller blocks until that pass
            // ends.
            chip.stop();
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    private final void setErrorMode(int mode)
    {
        try
        {
            // Applies to the model the chip holds now. A model chosen later starts in whatever
            // mode its own class gives it.
            chip.getMemoryModel().setErrorMode(mode);
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    private final void setPortTrace(boolean on)
    {
        try
        {
            chip.getRegisterFile().setDebug(on);
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    private static String describeWrite(EditorAction e)
    {
        // Each address goes through HexUtil.toHex4 after a dollar sign. A one-byte change shows
        // the same address twice.
        return "Wrote $" + HexUtil.toHex4(e.getStartAddress()) + "-$" + HexUtil.toHex4(e.getEndAddress());
    }

    // The sources that SimEventListener compares events with

    public static Object getSerialViewSource(SimHC12 sim)
    {
        // The frame fires the serialView1 property changes.
        return sim.serialFrame;
    }

    public static Object getCharacterSource(SimHC12 sim)
    {
        // The terminal view fires "characterIn" and "turbo".
        return sim.serialView;
    }

    public static Object getParallelPortSource(SimHC12 sim)
    {
        // The frame that publishes the key wakeup view.
        return sim.keyWakeupFrame;
    }

    public static Object getRangeSource(SimHC12 sim)
    {
        return sim.chip;
    }

    public static Object getKeyWakeupViewSource(SimHC12 sim)
    {
        // The key wakeup view fires memory changes when an input bit is clicked.
        return sim.keyWakeupView;
    }

    public static Object getMemoryViewSource(SimHC12 sim)
    {
        // The memory view fires a memory change on each write made in it.
        return sim.memoryView;
    }

    public static Object getUsartSource(SimHC12 sim)
    {
        // The USART fires memory changes when it receives a character.
        return sim.chip.getUsart();
    }

    public static Object getItemSource(SimHC12 sim)
    {
        return sim.modelChoice;
    }

    public static Object getKeyWakeupItemSource(SimHC12 sim)
    {
        return sim.keyWakeupItem;
    }

    public static Object getResetItemSource(SimHC12 sim)
    {
        return sim.resetItem;
    }

    public static Object getExitItemSource(SimHC12 sim)
    {
        return sim.exitItem;
    }

    public static Object getSerialItemSource(SimHC12 sim)
    {
        return sim.serialItem;
    }

    public static Object getRunItemSource(SimHC12 sim)
    {
        return sim.runItem;
    }

    public static Object getStopItemSource(SimHC12 sim)
    {
        return sim.stopItem;
    }

    public static Object getIgnoreErrorsItemSource(SimHC12 sim)
    {
        return sim.ignoreErrorsItem;
    }

    public static Object getFillPatternItemSource(SimHC12 sim)
    {
        return sim.fillPatternItem;
    }

    public static Object getTracePortsItemSource(SimHC12 sim)
    {
        return sim.tracePortsItem;
    }

    public static Object getLogErrorsItemSource(SimHC12 sim)
    {
        return sim.logErrorsItem;
    }

    public static Object getStrictErrorsItemSource(SimHC12 sim)
    {
        return sim.strictErrorsItem;
    }

    public static Object getTraceOffItemSource(SimHC12 sim)
    {
        return sim.traceOffItem;
    }

    public static Object getNextInterruptItemSource(SimHC12 sim)
    {
        return sim.nextInterruptItem;
    }

    // The window, the two frames' views and the serial terminal

    public static void handleWindowClosing(SimHC12 sim, WindowEvent e)
    {
        // Closing the main window stops the clock first. stopChip waits for the clock thread's
        // last pass.
        sim.stopChip();
    }

    public static void handleSerialViewChange(SimHC12 sim)
    {
        try
        {
            // Each call attaches eventListener to the view it reads and makes that view the
            // USART's output.
            sim.serialView = sim.getSerialFrame().getSerialView1();
            sim.serialView.addChangeListener(sim.eventListener);
            sim.chip.getUsart().setSerialView(sim.serialView);
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    public static void handleCharacterIn(SimHC12 sim, PropertyChangeEvent e)
    {
        try
        {
            // The new value is the Character that SerialView.keyTyped fired; its char is handed to
            // the USART's receive.
            sim.chip.getUsart().receive(((Character) e.getNewValue()).charValue());
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    public static void handleTurboChange(SimHC12 sim, PropertyChangeEvent e)
    {
        try
        {
            // The new value is the Turbo box's new state. Turbo lets the clock loop skip its
            // one-millisecond wait.
            sim.chip.setTurbo(((Boolean) e.getNewValue()).booleanValue());
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    public static void handleParallelPortViewChange(SimHC12 sim)
    {
        try
        {
            sim.keyWakeupView = sim.getKeyWakeupFrame().getParallelPortView();
            // setModel redraws at once, so the view shows the register file's ports as soon as it
            // is attached.
            sim.keyWakeupView.setModel(sim.chip.getRegisterFile());
            sim.keyWakeupView.addMemoryListener(sim.eventListener);
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    // The chip's run started or stopped

    public static void handleStartedStatus(SimHC12 sim, RangeEvent e)
    {
        // Reached through the rangeIncreased that Chip.start fires after launching its clock
        // thread.
        sim.setStatus("Running");
    }

    public static void handleStoppedRefreshMemoryView(SimHC12 sim, RangeEvent e)
    {
        sim.refreshMemoryView();
    }

    public static void handleStoppedRefreshInterrupts(SimHC12 sim, RangeEvent e)
    {
        sim.refreshInterruptBoxes();
    }

    public static void handleStoppedRefreshKeyWakeup(SimHC12 sim, RangeEvent e)
    {
        sim.refreshKeyWakeupView();
    }

    public static void handleStoppedEnableRun(SimHC12 sim, RangeEvent e)
    {
        // Turns the Run item back on after handleRunDisableItem turned it off.
        sim.runItem.setEnabled(true);
    }

    public static void handleStoppedStatus(SimHC12 sim, RangeEvent e)
    {
        // Each clock pass adds 8000 cycles, so a chip stopped after 250 passes shows 2000000.
        sim.setStatus("Stopped at cycle " + sim.chip.getClock().getCycleCount());
    }

    // The key wakeup view: a port input changed

    public static void handleKeyWakeupViewCheckPorts(SimHC12 sim)
    {
        // The new input level reaches the edge detection at once, even while the chip is stopped.
        sim.checkPorts();
    }

    public static void handleKeyWakeupViewShowChange(SimHC12 sim, EditorAction e)
    {
        sim.showMemoryChange(e);
    }

    // The memory view wrote memory

    public static void handleMemoryViewRefreshKeyWakeup(SimHC12 sim)
    {
        // A write in the memory view may hit the port registers, so the port bits are redrawn.
        sim.refreshKeyWakeupView();
    }

    public static void handleMemoryViewShowChange(SimHC12 sim, EditorAction e)
    {
        sim.showMemoryChange(e);
    }

    public static void handleMemoryViewStatus(SimHC12 sim, EditorAction e)
    {
        sim.setStatus(describeWrite(e));
    }

    public static void handleMemoryViewLog(SimHC12 sim, EditorAction e)
    {
        HexUtil.logDebug(describeWrite(e));
    }

    public static void handleMemoryViewCheckPorts(SimHC12 sim, EditorAction e)
    {
        // A write to a port register is checked for edges at once, not at the next clock pass.
        sim.checkPorts();
    }

    public static void handleMemoryViewRefreshInterrupts(SimHC12 sim)
    {
        // The write may have changed interrupt registers, so the checkboxes are read again.
        sim.refreshInterruptBoxes();
    }

    // The serial interface received a character

    public static void handleUsartShowChange(SimHC12 sim, EditorAction e)
    {
        // The received character changed memory, so the view shows that range again.
        sim.showMemoryChange(e);
    }

    public static void handleItemStateChanged(SimHC12 sim, ItemEvent e)
    {
        try
        {
            // The chosen item names the model's class.
            MemoryModel model = (MemoryModel) Class.forName(sim.getModelChoice().getSelectedItem())
                    .getDeclaredConstructor().newInstance();
            // The chip is switched first, so the model is bound to the chip's parts before the
            // view reads it. If the class is not found, cannot be built or is not a MemoryModel,
            // the exception is caught and the chip keeps its old model.
            sim.chip.setMemoryModel(model);
            sim.getMemoryView().setMemory(model);
            sim.setStatus("Memory model " + sim.getModelChoice().getSelectedItem());
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    // Menu items

    public static void handleKeyWakeupShow(SimHC12 sim, ActionEvent e)
    {
        // Shows the frame; handleKeyWakeupToFront raises it if it is already open behind the main
        // window.
        sim.getKeyWakeupFrame().setVisible(true);
    }

    public static void handleKeyWakeupToFront(SimHC12 sim, ActionEvent e)
    {
        sim.getKeyWakeupFrame().toFront();
    }

    public static void handleResetChip(SimHC12 sim, ActionEvent e)
    {
        try
        {
            // Clears memory, the interrupt controller and the cycle count. The reset handlers
            // after this one then redraw each view and set the status.
            sim.chip.reset();
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    public static void handleResetRefreshMemoryView(SimHC12 sim, ActionEvent e)
    {
        sim.refreshMemoryView();
    }

    public static void handleResetRefreshInterrupts(SimHC12 sim, ActionEvent e)
    {
        sim.refreshInterruptBoxes();
    }

    public static void handleResetRefreshKeyWakeup(SimHC12 sim, ActionEvent e)
    {
        sim.refreshKeyWakeupView();
    }

    public static void handleResetStatus(SimHC12 sim, ActionEvent e)
    {
        sim.setStatus("Reset");
    }

    public static void handleExit(SimHC12 sim, ActionEvent e)
    {
        // The clock thread is a daemon thread, so it does not keep the JVM alive; exit ends
        // everything anyway.
        sim.dispose();
        System.exit(0);
    }

    public static void handleSerialShow(SimHC12 sim, ActionEvent e)
    {
        // Shows the terminal frame; its close button does nothing, so this item is how it is
        // reopened.
        sim.getSerialFrame().setVisible(true);
    }

    public static void handleSerialToFront(SimHC12 sim, ActionEvent e)
    {
        sim.getSerialFrame().toFront();
    }

    public static void handleRunStart(SimHC12 sim, ActionEvent e)
    {
        try
        {
            // start does nothing if the chip is already running. Otherwise it fires
            // rangeIncreased, which sets the status to Running.
            sim.chip.start();
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    public static void handleRunDisableItem(SimHC12 sim, ActionEvent e)
    {
        // Run stays off while the clock runs, until a stop turns it back on.
        sim.runItem.setEnabled(false);
    }

    public static void handleStopChip(SimHC12 sim, ActionEvent e)
    {
        sim.stopChip();
    }

    public static void handleIgnoreErrors(SimHC12 sim, ActionEvent e)
    {
        // In this mode an unclaimed write is dropped and an unclaimed read gives 0xff.
        sim.setErrorMode(MemoryModel.MEMNORMAL);
    }

    public static void handleIgnoreErrorsStatus(SimHC12 sim, ActionEvent e)
    {
        sim.setStatus("Memory errors ignored");
    }

    public static void handleFillPattern(SimHC12 sim, ActionEvent e)
    {
        try
        {
            // Only the chip's current model is filled; the handlers after this one redraw the view
            // and set the status.
            sim.chip.getMemoryModel().fillRamPattern();
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    public static void handleFillPatternRefresh(SimHC12 sim, ActionEvent e)
    {
        sim.refreshMemoryView();
    }

    public static void handleFillPatternStatus(SimHC12 sim, ActionEvent e)
    {
        sim.setStatus("RAM filled with a pattern");
    }

    public static void handleTracePorts(SimHC12 sim, ActionEvent e)
    {
        // Turns the register file's debug flag on; Trace Off turns it off again.
        sim.setPortTrace(true);
    }

    public static void handleLogErrors(SimHC12 sim, ActionEvent e)
    {
        // Unclaimed accesses behave as in normal mode and are also logged on Chip.log.
        sim.setErrorMode(MemoryModel.MEMFILL);
    }

    public static void handleLogErrorsStatus(SimHC12 sim, ActionEvent e)
    {
        sim.setStatus("Memory errors logged");
    }

    public static void handleStrictErrors(SimHC12 sim, ActionEvent e)
    {
        // In this mode an unclaimed access throws MemoryAccessException.
        sim.setErrorMode(MemoryModel.MEMSTRICT);
    }

    public static void handleStrictErrorsStatus(SimHC12 sim, ActionEvent e)
    {
        sim.setStatus("Memory errors strict");
    }

    public static void handleTraceOff(SimHC12 sim, ActionEvent e)
    {
        sim.setPortTrace(false);
    }

    public static void handleNextInterrupt(SimHC12 sim, ActionEvent e)
    {
        try
        {
            // The controller's next interrupt is shown as an address through HexUtil.toHex4.
            sim.setStatus("Next interrupt: $" + HexUtil.toHex4(sim.chip.getInterruptController().nextInterrupt()));
        }
        catch (Exception ex)
        {
            HexUtil.logError(ex);
        }
    }

    public static void handleNextInterruptRefresh(SimHC12 sim, ActionEvent e)
    {
        // Asking for the next interrupt is followed by rereading the interrupt checkboxes.
        sim.refreshInterruptBoxes();
    }
}
