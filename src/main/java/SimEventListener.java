/*
 * Routes events from the simulator's windows, menu items, views and run state to static handlers
 * on the owning SimHC12. Each callback compares the event source by identity with sources that
 * SimHC12 hands out for the owner. It checks every block in turn with no else, so one event can
 * run several handlers in fixed textual order, while an unrecognized source runs none. Property
 * changes must also match a property name, and the window callbacks other than windowClosing do
 * nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SimEventListener implements MemoryListener, RangeListener, ActionListener, ItemListener, WindowListener, PropertyChangeListener {
  
  /**
   * Simulator that supplies both the sources to compare against and the handlers; the constructor
   * sets it once and it is never replaced.
   */
  public final SimHC12 owner;
  
  public final void windowOpened(WindowEvent e) {
  }
  
  public final void windowIconified(WindowEvent e) {
  }
  
  public final void windowDeiconified(WindowEvent e) {
  }
  
  public final void windowDeactivated(WindowEvent e) {
  }
  
  /**
   * Reacts only when the owner itself is closing, so other windows this listener watches close
   * without triggering the handler.
   */
  public final void windowClosing(WindowEvent e) {
    if(e.getSource() == owner) {
      SimHC12.handleWindowClosing(owner, e);
    }
  }
  
  public final void windowClosed(WindowEvent e) {
  }
  
  public final void windowActivated(WindowEvent e) {
  }
  
  /**
   * The character source raises two properties, characterIn and turbo, so the name alone decides
   * which handler runs; a matching source with any other name runs nothing.
   */
  public final void propertyChange(PropertyChangeEvent event) {
    if(event.getSource() == SimHC12.getSerialViewSource(owner) && event.getPropertyName().equals("serialView1")) {
      SimHC12.handleSerialViewChange(owner);
    }
    if(event.getSource() == SimHC12.getCharacterSource(owner) && event.getPropertyName().equals("characterIn")) {
      SimHC12.handleCharacterIn(owner, event);
    }
    if(event.getSource() == SimHC12.getCharacterSource(owner) && event.getPropertyName().equals("turbo")) {
      SimHC12.handleTurboChange(owner, event);
    }
    if(event.getSource() == SimHC12.getParallelPortSource(owner) && event.getPropertyName().equals("parallelPortView")) {
      SimHC12.handleParallelPortViewChange(owner);
    }
  }
  
  /**
   * Only events from the owner's range source count, and they run the started-status handler.
   */
  public final void rangeIncreased(RangeEvent event) {
    if(event.getSource() == SimHC12.getRangeSource(owner)) {
      SimHC12.handleStartedStatus(owner, event);
    }
  }
  
  /**
   * Five separate checks on the same source, so one decrease from the range source runs all five
   * in order: refresh the memory view, interrupts and key wakeup, then re-enable run, and update
   * the status last.
   */
  public final void rangeDecreased(RangeEvent event) {
    if(event.getSource() == SimHC12.getRangeSource(owner)) {
      SimHC12.handleStoppedRefreshMemoryView(owner, event);
    }
    if(event.getSource() == SimHC12.getRangeSource(owner)) {
      SimHC12.handleStoppedRefreshInterrupts(owner, event);
    }
    if(event.getSource() == SimHC12.getRangeSource(owner)) {
      SimHC12.handleStoppedRefreshKeyWakeup(owner, event);
    }
    if(event.getSource() == SimHC12.getRangeSource(owner)) {
      SimHC12.handleStoppedEnableRun(owner, event);
    }
    if(event.getSource() == SimHC12.getRangeSource(owner)) {
      SimHC12.handleStoppedStatus(owner, event);
    }
  }
  
  /**
   * The checks do not stop at the first match. An event from the memory view runs six handlers in
   * sequence, and one from the key wakeup view runs two, interleaved with them.
   */
  public final void memoryChanged(EditorAction event) {
    // Key wakeup view events check ports before showing the change. Memory view events first
    // refresh the key wakeup display, then show the change, status, log and port check, and
    // finally refresh interrupts.
    if(event.getSource() == SimHC12.getKeyWakeupViewSource(owner)) {
      SimHC12.handleKeyWakeupViewCheckPorts(owner);
    }
    if(event.getSource() == SimHC12.getMemoryViewSource(owner)) {
      SimHC12.handleMemoryViewRefreshKeyWakeup(owner);
    }
    if(event.getSource() == SimHC12.getKeyWakeupViewSource(owner)) {
      SimHC12.handleKeyWakeupViewShowChange(owner, event);
    }
    if(event.getSource() == SimHC12.getMemoryViewSource(owner)) {
      SimHC12.handleMemoryViewShowChange(owner, event);
    }
    if(event.getSource() == SimHC12.getMemoryViewSource(owner)) {
      SimHC12.handleMemoryViewStatus(owner, event);
    }
    if(event.getSource() == SimHC12.getMemoryViewSource(owner)) {
      SimHC12.handleMemoryViewLog(owner, event);
    }
    if(event.getSource() == SimHC12.getMemoryViewSource(owner)) {
      SimHC12.handleMemoryViewCheckPorts(owner, event);
    }
    if(event.getSource() == SimHC12.getMemoryViewSource(owner)) {
      SimHC12.handleMemoryViewRefreshInterrupts(owner);
    }
    // USART events are checked last and run a single handler.
    if(event.getSource() == SimHC12.getUsartSource(owner)) {
      SimHC12.handleUsartShowChange(owner, event);
    }
  }
  
  /**
   * Item events are forwarded only from the one item source the owner exposes.
   */
  public final void itemStateChanged(ItemEvent e) {
    if(e.getSource() == SimHC12.getItemSource(owner)) {
      SimHC12.handleItemStateChanged(owner, e);
    }
  }
  
  /**
   * Handlers for the same source are interleaved with other sources rather than grouped. For
   * example, the Reset item runs five handlers, Fill RAM Pattern three, and Key Wakeup two, the
   * last of them near the end. Moving a block changes the order in which that source's handlers
   * run.
   */
  public final void actionPerformed(ActionEvent e) {
    if(e.getSource() == SimHC12.getKeyWakeupItemSource(owner)) {
      SimHC12.handleKeyWakeupShow(owner, e);
    }
    // For Reset the chip is reset first; the memory view, interrupt and key wakeup refreshes
    // follow, and the status update comes last in a later block.
    if(e.getSource() == SimHC12.getResetItemSource(owner)) {
      SimHC12.handleResetChip(owner, e);
    }
    if(e.getSource() == SimHC12.getResetItemSource(owner)) {
      SimHC12.handleResetRefreshMemoryView(owner, e);
    }
    if(e.getSource() == SimHC12.getResetItemSource(owner)) {
      SimHC12.handleResetRefreshInterrupts(owner, e);
    }
    if(e.getSource() == SimHC12.getExitItemSource(owner)) {
      SimHC12.handleExit(owner, e);
    }
    if(e.getSource() == SimHC12.getResetItemSource(owner)) {
      SimHC12.handleResetRefreshKeyWakeup(owner, e);
    }
    // Serial item: show the view, then bring it to front.
    if(e.getSource() == SimHC12.getSerialItemSource(owner)) {
      SimHC12.handleSerialShow(owner, e);
    }
    if(e.getSource() == SimHC12.getSerialItemSource(owner)) {
      SimHC12.handleSerialToFront(owner, e);
    }
    // Run item: start running, then disable the item.
    if(e.getSource() == SimHC12.getRunItemSource(owner)) {
      SimHC12.handleRunStart(owner, e);
    }
    if(e.getSource() == SimHC12.getRunItemSource(owner)) {
      SimHC12.handleRunDisableItem(owner, e);
    }
    if(e.getSource() == SimHC12.getStopItemSource(owner)) {
      SimHC12.handleStopChip(owner, e);
    }
    if(e.getSource() == SimHC12.getResetItemSource(owner)) {
      SimHC12.handleResetStatus(owner, e);
    }
    // Ignore Errors, Log Errors and Strict Errors each change the setting first and update the
    // status after it.
    if(e.getSource() == SimHC12.getIgnoreErrorsItemSource(owner)) {
      SimHC12.handleIgnoreErrors(owner, e);
    }
    if(e.getSource() == SimHC12.getIgnoreErrorsItemSource(owner)) {
      SimHC12.handleIgnoreErrorsStatus(owner, e);
    }
    if(e.getSource() == SimHC12.getKeyWakeupItemSource(owner)) {
      SimHC12.handleKeyWakeupToFront(owner, e);
    }
    // Fill RAM Pattern fills here, and its refresh and status handlers run only after the trace
    // and error blocks below.
    if(e.getSource() == SimHC12.getFillPatternItemSource(owner)) {
      SimHC12.handleFillPattern(owner, e);
    }
    if(e.getSource() == SimHC12.getTracePortsItemSource(owner)) {
      SimHC12.handleTracePorts(owner, e);
    }
    if(e.getSource() == SimHC12.getLogErrorsItemSource(owner)) {
      SimHC12.handleLogErrors(owner, e);
    }
    if(e.getSource() == SimHC12.getLogErrorsItemSource(owner)) {
      SimHC12.handleLogErrorsStatus(owner, e);
    }
    if(e.getSource() == SimHC12.getStrictErrorsItemSource(owner)) {
      SimHC12.handleStrictErrors(owner, e);
    }
    if(e.getSource() == SimHC12.getStrictErrorsItemSource(owner)) {
      SimHC12.handleStrictErrorsStatus(owner, e);
    }
    if(e.getSource() == SimHC12.getTraceOffItemSource(owner)) {
      SimHC12.handleTraceOff(owner, e);
    }
    if(e.getSource() == SimHC12.getFillPatternItemSource(owner)) {
      SimHC12.handleFillPatternRefresh(owner, e);
    }
    if(e.getSource() == SimHC12.getFillPatternItemSource(owner)) {
      SimHC12.handleFillPatternStatus(owner, e);
    }
    // Next Interrupt acts first and refreshes afterwards.
    if(e.getSource() == SimHC12.getNextInterruptItemSource(owner)) {
      SimHC12.handleNextInterrupt(owner, e);
    }
    if(e.getSource() == SimHC12.getNextInterruptItemSource(owner)) {
      SimHC12.handleNextInterruptRefresh(owner, e);
    }
  }
  
  /**
   * The listener keeps no state besides the owner.
   */
  public SimEventListener(SimHC12 sim) {
    super();
    owner = sim;
  }
  
}
