import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Routes every event to the owner's static handlers by comparing the event source. The checks are
 * independent ifs, so one source can trigger several handlers, which run in the listed order.
 */
public class SimEventListener implements MemoryListener, RangeListener, ActionListener, ItemListener, WindowListener, PropertyChangeListener {
  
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
   * Only the owner's own closing event is handled. Events from other windows are ignored.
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
  
  public final void propertyChange(PropertyChangeEvent event) {
    // Both the source and the property name must match. The character source is tested twice, once
    // for "characterIn" and once for "turbo".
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
  
  public final void rangeIncreased(RangeEvent event) {
    if(event.getSource() == SimHC12.getRangeSource(owner)) {
      SimHC12.handleRangeIncreased(owner, event);
    }
  }
  
  /**
   * Each check repeats the same source test, so a single event runs all five handlers in this
   * order. Reordering them changes the order of side effects.
   */
  public final void rangeDecreased(RangeEvent event) {
    if(event.getSource() == SimHC12.getRangeSource(owner)) {
      SimHC12.handleRangeDecreased(owner, event);
    }
    if(event.getSource() == SimHC12.getRangeSource(owner)) {
      SimHC12.handleRangeDecreasedSecond(owner, event);
    }
    if(event.getSource() == SimHC12.getRangeSource(owner)) {
      SimHC12.handleRangeDecreasedThird(owner, event);
    }
    if(event.getSource() == SimHC12.getRangeSource(owner)) {
      SimHC12.handleRangeDecreasedFourth(owner, event);
    }
    if(event.getSource() == SimHC12.getRangeSource(owner)) {
      SimHC12.handleRangeDecreasedFifth(owner, event);
    }
  }
  
  /**
   * The checks do not stop at the first match. An event from the second editor source runs five
   * handlers in sequence: the second-editor handler, then the second through sixth. The first
   * editor source runs two.
   */
  public final void memoryChanged(EditorAction event) {
    if(event.getSource() == SimHC12.getFirstEditorSource(owner)) {
      SimHC12.handleFirstEditorAction(owner);
    }
    if(event.getSource() == SimHC12.getSecondEditorSource(owner)) {
      SimHC12.handleSecondEditorAction(owner);
    }
    if(event.getSource() == SimHC12.getFirstEditorSource(owner)) {
      SimHC12.handleFirstEditorActionSecond(owner, event);
    }
    if(event.getSource() == SimHC12.getSecondEditorSource(owner)) {
      SimHC12.handleSecondEditorActionSecond(owner, event);
    }
    if(event.getSource() == SimHC12.getSecondEditorSource(owner)) {
      SimHC12.handleSecondEditorActionThird(owner, event);
    }
    if(event.getSource() == SimHC12.getSecondEditorSource(owner)) {
      SimHC12.handleSecondEditorActionFourth(owner, event);
    }
    if(event.getSource() == SimHC12.getSecondEditorSource(owner)) {
      SimHC12.handleSecondEditorActionFifth(owner, event);
    }
    if(event.getSource() == SimHC12.getSecondEditorSource(owner)) {
      SimHC12.handleSecondEditorActionSixth(owner);
    }
    if(event.getSource() == SimHC12.getThirdEditorSource(owner)) {
      SimHC12.handleThirdEditorAction(owner, event);
    }
  }
  
  public final void itemStateChanged(ItemEvent e) {
    if(e.getSource() == SimHC12.getItemSource(owner)) {
      SimHC12.handleItemStateChanged(owner, e);
    }
  }
  
  /**
   * Handlers for the same source are interleaved with other sources rather than grouped. For
   * example, the second action source runs five handlers, the eighth runs three, and the first
   * runs two, the last of them near the end. Moving a block changes the order in which that
   * source's handlers run.
   */
  public final void actionPerformed(ActionEvent e) {
    if(e.getSource() == SimHC12.getFirstActionSource(owner)) {
      SimHC12.handleFirstAction(owner, e);
    }
    if(e.getSource() == SimHC12.getSecondActionSource(owner)) {
      SimHC12.handleSecondAction(owner, e);
    }
    if(e.getSource() == SimHC12.getSecondActionSource(owner)) {
      SimHC12.handleSecondActionSecond(owner, e);
    }
    if(e.getSource() == SimHC12.getSecondActionSource(owner)) {
      SimHC12.handleSecondActionThird(owner, e);
    }
    if(e.getSource() == SimHC12.getThirdActionSource(owner)) {
      SimHC12.handleThirdAction(owner, e);
    }
    if(e.getSource() == SimHC12.getSecondActionSource(owner)) {
      SimHC12.handleSecondActionFourth(owner, e);
    }
    if(e.getSource() == SimHC12.getFourthActionSource(owner)) {
      SimHC12.handleFourthAction(owner, e);
    }
    if(e.getSource() == SimHC12.getFourthActionSource(owner)) {
      SimHC12.handleFourthActionSecond(owner, e);
    }
    if(e.getSource() == SimHC12.getFifthActionSource(owner)) {
      SimHC12.handleFifthAction(owner, e);
    }
    if(e.getSource() == SimHC12.getFifthActionSource(owner)) {
      SimHC12.handleFifthActionSecond(owner, e);
    }
    if(e.getSource() == SimHC12.getSixthActionSource(owner)) {
      SimHC12.handleSixthAction(owner, e);
    }
    if(e.getSource() == SimHC12.getSecondActionSource(owner)) {
      SimHC12.handleSecondActionFifth(owner, e);
    }
    if(e.getSource() == SimHC12.getSeventhActionSource(owner)) {
      SimHC12.handleSeventhAction(owner, e);
    }
    if(e.getSource() == SimHC12.getSeventhActionSource(owner)) {
      SimHC12.handleSeventhActionSecond(owner, e);
    }
    if(e.getSource() == SimHC12.getFirstActionSource(owner)) {
      SimHC12.handleFirstActionSecond(owner, e);
    }
    if(e.getSource() == SimHC12.getEighthActionSource(owner)) {
      SimHC12.handleEighthAction(owner, e);
    }
    if(e.getSource() == SimHC12.getNinthActionSource(owner)) {
      SimHC12.handleNinthAction(owner, e);
    }
    if(e.getSource() == SimHC12.getTenthActionSource(owner)) {
      SimHC12.handleTenthAction(owner, e);
    }
    if(e.getSource() == SimHC12.getTenthActionSource(owner)) {
      SimHC12.handleTenthActionSecond(owner, e);
    }
    if(e.getSource() == SimHC12.getEleventhActionSource(owner)) {
      SimHC12.handleEleventhAction(owner, e);
    }
    if(e.getSource() == SimHC12.getEleventhActionSource(owner)) {
      SimHC12.handleEleventhActionSecond(owner, e);
    }
    if(e.getSource() == SimHC12.getTwelfthActionSource(owner)) {
      SimHC12.handleTwelfthAction(owner, e);
    }
    if(e.getSource() == SimHC12.getEighthActionSource(owner)) {
      SimHC12.handleEighthActionSecond(owner, e);
    }
    if(e.getSource() == SimHC12.getEighthActionSource(owner)) {
      SimHC12.handleEighthActionThird(owner, e);
    }
    if(e.getSource() == SimHC12.getThirteenthActionSource(owner)) {
      SimHC12.handleThirteenthAction(owner, e);
    }
    if(e.getSource() == SimHC12.getThirteenthActionSource(owner)) {
      SimHC12.handleThirteenthActionSecond(owner, e);
    }
  }
  
  /**
   * The owner is fixed here. Every dispatch passes it to the static handlers.
   */
  public SimEventListener(SimHC12 sim) {
    super();
    owner = sim;
  }
  
}
