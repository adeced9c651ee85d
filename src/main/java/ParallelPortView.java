/*
 * Shows one 8-bit port as an AWT panel of eight checkboxes above eight read-only one-character
 * text fields, with bit 7 in the leftmost column and bit 0 in the rightmost. The constructor lays
 * out components that private getters create lazily, then attaches one shared CheckboxListener to
 * all eight checkboxes. The setDirection, setOutputState and setOutputValue setters only store
 * masks, so a caller has to call refreshControls afterwards for the panel to change. setInputValue
 * instead stores the value and fires an inputOut property change at once to listeners added
 * through addChangeListener.
 */
import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ParallelPortView extends Panel {

    /**
     * Per-bit mask where a set bit means the pin is driven by the port, so refreshControls
     * disables its checkbox and prints the outputValue bit; a clear bit enables the checkbox and
     * prints Z. Bit 7 is 0x80 and bit 0 is 0x01.
     */
    public int direction = 0x00;
    /**
     * Null until the matching private getter first runs; apart from the getters and the
     * constructor, this class reaches every checkbox and field only through those getters, so
     * creation always comes first.
     */
    public Checkbox bit0Checkbox;
    public Checkbox bit1Checkbox;
    public Checkbox bit2Checkbox;
    public Checkbox bit3Checkbox;
    public Checkbox bit4Checkbox;
    public Checkbox bit5Checkbox;
    public Checkbox bit6Checkbox;
    public Checkbox bit7Checkbox;
    /**
     * Fields follow the same lazy pattern as the checkboxes; users cannot type into them, so their
     * text changes only through code such as refreshControls.
     */
    public TextField bit0Field;
    public TextField bit1Field;
    public TextField bit2Field;
    public TextField bit3Field;
    public TextField bit4Field;
    public TextField bit5Field;
    public TextField bit6Field;
    public TextField bit7Field;
    /**
     * Transient, so it is not serialized; getChangeSupport recreates it on demand, and a
     * deserialized view therefore starts with no registered listeners.
     */
    public transient PropertyChangeSupport changeSupport;
    /**
     * Mask copied into the checkbox check marks by refreshControls for every bit, whatever its
     * direction; inside this class only setOutputState writes it.
     */
    public int outputState = 0x00;
    /**
     * Driven level per bit; refreshControls prints a bit of it as 1 or 0 only where the matching
     * direction bit is set.
     */
    public int outputValue = 0x00;
    /**
     * Last value given to setInputValue and returned by getInputValue; nothing in this class
     * changes it otherwise or shows it on the panel.
     */
    public int inputValue = 0x00;
    
  /**
   * Static wrappers that let other classes reach the private lazy getters, so calling one creates
   * the checkbox if it does not exist yet.
   */
  public static Checkbox accessBit0Checkbox(ParallelPortView view) {
    return view.getBit0Checkbox();
  }
  
  public static Checkbox accessBit1Checkbox(ParallelPortView view) {
    return view.getBit1Checkbox();
  }
  
  public static Checkbox accessBit2Checkbox(ParallelPortView view) {
    return view.getBit2Checkbox();
  }
  
  public static Checkbox accessBit3Checkbox(ParallelPortView view) {
    return view.getBit3Checkbox();
  }
  
  public static Checkbox accessBit4Checkbox(ParallelPortView view) {
    return view.getBit4Checkbox();
  }
  
  public static Checkbox accessBit5Checkbox(ParallelPortView view) {
    return view.getBit5Checkbox();
  }
  
  public static Checkbox accessBit6Checkbox(ParallelPortView view) {
    return view.getBit6Checkbox();
  }
  
  public static Checkbox accessBit7Checkbox(ParallelPortView view) {
    return view.getBit7Checkbox();
  }
  
  /**
   * Registered listeners receive the inputOut events that setInputValue fires through
   * notifyInputChange.
   */
  public final synchronized void addChangeListener(PropertyChangeListener listener) {
     getChangeSupport().addPropertyChangeListener(listener);
  }
  
  /**
   * Builds one CheckboxListener around this view and registers that single instance on all eight
   * checkboxes; the constructor already calls this, so calling it again adds a second listener to
   * each checkbox and every click is then reported twice.
   */
  public final void addItemListeners() {
     CheckboxListener listener = new CheckboxListener(this);
     getBit0Checkbox().addItemListener(listener);
     getBit1Checkbox().addItemListener(listener);
     getBit2Checkbox().addItemListener(listener);
     getBit3Checkbox().addItemListener(listener);
     getBit4Checkbox().addItemListener(listener);
     getBit5Checkbox().addItemListener(listener);
     getBit6Checkbox().addItemListener(listener);
     getBit7Checkbox().addItemListener(listener);
  }
  
  /**
   * Creates the checkbox on first call and returns the same instance after that; the label X is a
   * placeholder that setLabelPrefix replaces. Component names count from 1, so bit 0 is Checkbox1.
   * A Throwable during creation is caught and ignored, and whatever the field then holds is
   * returned.
   */
  private final Checkbox getBit0Checkbox() {
    if(bit0Checkbox == null) {
      try {
        bit0Checkbox = new Checkbox();
        bit0Checkbox.setName("Checkbox1");
        bit0Checkbox.setLabel("X");
      } catch (Throwable exception) {
      }
    }
    return bit0Checkbox;
  }
  
  /**
   * Bit 1, named Checkbox2; same lazy creation as bit 0.
   */
  private final Checkbox getBit1Checkbox() {
    if(bit1Checkbox == null) {
      try {
        bit1Checkbox = new Checkbox();
        bit1Checkbox.setName("Checkbox2");
        bit1Checkbox.setLabel("X");
      } catch (Throwable exception) {
      }
    }
    return bit1Checkbox;
  }
  
  /**
   * Bit 2, named Checkbox3; same lazy creation as bit 0.
   */
  private final Checkbox getBit2Checkbox() {
    if(bit2Checkbox == null) {
      try {
        bit2Checkbox = new Checkbox();
        bit2Checkbox.setName("Checkbox3");
        bit2Checkbox.setLabel("X");
      } catch (Throwable exception) {
      }
    }
    return bit2Checkbox;
  }
  
  /**
   * Bit 3, named Checkbox4; same lazy creation as bit 0.
   */
  private final Checkbox getBit3Checkbox() {
    if(bit3Checkbox == null) {
      try {
        bit3Checkbox = new Checkbox();
        bit3Checkbox.setName("Checkbox4");
        bit3Checkbox.setLabel("X");
      } catch (Throwable exception) {
      }
    }
    return bit3Checkbox;
  }
  
  /**
   * Bit 4, named Checkbox5; same lazy creation as bit 0.
   */
  private final Checkbox getBit4Checkbox() {
    if(bit4Checkbox == null) {
      try {
        bit4Checkbox = new Checkbox();
        bit4Checkbox.setName("Checkbox5");
        bit4Checkbox.setLabel("X");
      } catch (Throwable exception) {
      }
    }
    return bit4Checkbox;
  }
  
  /**
   * Bit 5, named Checkbox6; same lazy creation as bit 0.
   */
  private final Checkbox getBit5Checkbox() {
    if(bit5Checkbox == null) {
      try {
        bit5Checkbox = new Checkbox();
        bit5Checkbox.setName("Checkbox6");
        bit5Checkbox.setLabel("X");
      } catch (Throwable exception) {
      }
    }
    return bit5Checkbox;
  }
  
  /**
   * Bit 6, named Checkbox7; same lazy creation as bit 0.
   */
  private final Checkbox getBit6Checkbox() {
    if(bit6Checkbox == null) {
      try {
        bit6Checkbox = new Checkbox();
        bit6Checkbox.setName("Checkbox7");
        bit6Checkbox.setLabel("X");
      } catch (Throwable exception) {
      }
    }
    return bit6Checkbox;
  }
  
  /**
   * Bit 7, named Checkbox8; same lazy creation as bit 0.
   */
  private final Checkbox getBit7Checkbox() {
    if(bit7Checkbox == null) {
      try {
        bit7Checkbox = new Checkbox();
        bit7Checkbox.setName("Checkbox8");
        bit7Checkbox.setLabel("X");
      } catch (Throwable exception) {
      }
    }
    return bit7Checkbox;
  }
  
  /**
   * Creates the one-column, non-editable field on first call; its starting text Z matches what
   * refreshControls prints for a bit that is not driven. The bit 0 field is named TextField1.
   */
  private final TextField getBit0Field() {
    if(bit0Field == null) {
      try {
        bit0Field = new TextField();
        bit0Field.setName("TextField1");
        bit0Field.setText("Z");
        bit0Field.setEditable(false);
        bit0Field.setColumns(1);
      } catch (Throwable exception) {
      }
    }
    return bit0Field;
  }
  
  /**
   * Bit 1 field, named TextField2; same lazy creation as bit 0.
   */
  private final TextField getBit1Field() {
    if(bit1Field == null) {
      try {
        bit1Field = new TextField();
        bit1Field.setName("TextField2");
        bit1Field.setText("Z");
        bit1Field.setEditable(false);
        bit1Field.setColumns(1);
      } catch (Throwable exception) {
      }
    }
    return bit1Field;
  }
  
  /**
   * Bit 2 field, named TextField3; same lazy creation as bit 0.
   */
  private final TextField getBit2Field() {
    if(bit2Field == null) {
      try {
        bit2Field = new TextField();
        bit2Field.setName("TextField3");
        bit2Field.setText("Z");
        bit2Field.setEditable(false);
        bit2Field.setColumns(1);
      } catch (Throwable exception) {
      }
    }
    return bit2Field;
  }
  
  /**
   * Bit 3 field, named TextField4; same lazy creation as bit 0.
   */
  private final TextField getBit3Field() {
    if(bit3Field == null) {
      try {
        bit3Field = new TextField();
        bit3Field.setName("TextField4");
        bit3Field.setText("Z");
        bit3Field.setEditable(false);
        bit3Field.setColumns(1);
      } catch (Throwable exception) {
      }
    }
    return bit3Field;
  }
  
  /**
   * Bit 4 field, named TextField5; same lazy creation as bit 0.
   */
  private final TextField getBit4Field() {
    if(bit4Field == null) {
      try {
        bit4Field = new TextField();
        bit4Field.setName("TextField5");
        bit4Field.setText("Z");
        bit4Field.setEditable(false);
        bit4Field.setColumns(1);
      } catch (Throwable exception) {
      }
    }
    return bit4Field;
  }
  
  /**
   * Bit 5 field, named TextField6; same lazy creation as bit 0.
   */
  private final TextField getBit5Field() {
    if(bit5Field == null) {
      try {
        bit5Field = new TextField();
        bit5Field.setName("TextField6");
        bit5Field.setText("Z");
        bit5Field.setEditable(false);
        bit5Field.setColumns(1);
      } catch (Throwable exception) {
      }
    }
    return bit5Field;
  }
  
  /**
   * Bit 6 field, named TextField7; same lazy creation as bit 0.
   */
  private final TextField getBit6Field() {
    if(bit6Field == null) {
      try {
        bit6Field = new TextField();
        bit6Field.setName("TextField7");
        bit6Field.setText("Z");
        bit6Field.setEditable(false);
        bit6Field.setColumns(1);
      } catch (Throwable exception) {
      }
    }
    return bit6Field;
  }
  
  /**
   * Bit 7 field, named TextField8; same lazy creation as bit 0.
   */
  private final TextField getBit7Field() {
    if(bit7Field == null) {
      try {
        bit7Field = new TextField();
        bit7Field.setName("TextField8");
        bit7Field.setText("Z");
        bit7Field.setEditable(false);
        bit7Field.setColumns(1);
      } catch (Throwable exception) {
      }
    }
    return bit7Field;
  }
  
  /**
   * Return the changeSupport property value.
   */
  public final PropertyChangeSupport getChangeSupport() {
    // Built with this view as the event source, so getSource() on every fired PropertyChangeEvent
    // returns the panel.
    if(changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    return changeSupport;
  }
  
  /**
   * Refresh the checkboxes and textboxes based on current state.
   */
  public final void refreshControls() {
    // Each bit goes through the same three steps. Example: direction 0x0F, outputState 0x80 and
    // outputValue 0x05 give bit 7 an enabled, checked box with field Z, bits 4 to 6 enabled
    // unchecked boxes with Z, and bits 0 to 3 disabled boxes with fields 1, 0, 1, 0.
    getBit7Checkbox().setEnabled((direction & 0x80) == 0);
    getBit7Checkbox().setState((outputState & 0x80) != 0);
    getBit7Field().setText((direction & 0x80) != 0? (outputValue & 0x80) != 0? "1": "0": "Z");
    getBit6Checkbox().setEnabled((direction & 0x40) == 0);
    getBit6Checkbox().setState((outputState & 0x40) != 0);
    getBit6Field().setText((direction & 0x40) != 0? (outputValue & 0x40) != 0? "1": "0": "Z");
    getBit5Checkbox().setEnabled((direction & 0x20) == 0);
    getBit5Checkbox().setState((outputState & 0x20) != 0);
    getBit5Field().setText((direction & 0x20) != 0? (outputValue & 0x20) != 0? "1": "0": "Z");
    getBit4Checkbox().setEnabled((direction & 0x10) == 0);
    getBit4Checkbox().setState((outputState & 0x10) != 0);
    getBit4Field().setText((direction & 0x10) != 0? (outputValue & 0x10) != 0? "1": "0": "Z");
    getBit3Checkbox().setEnabled((direction & 0x08) == 0);
    getBit3Checkbox().setState((outputState & 0x08) != 0);
    getBit3Field().setText((direction & 0x08) != 0? (outputValue & 0x08) != 0? "1": "0": "Z");
    getBit2Checkbox().setEnabled((direction & 0x04) == 0);
    getBit2Checkbox().setState((outputState & 0x04) != 0);
    getBit2Field().setText((direction & 0x04) != 0? (outputValue & 0x04) != 0? "1": "0": "Z");
    getBit1Checkbox().setEnabled((direction & 0x02) == 0);
    getBit1Checkbox().setState((outputState & 0x02) != 0);
    getBit1Field().setText((direction & 0x02) != 0? (outputValue & 0x02) != 0? "1": "0": "Z");
    getBit0Checkbox().setEnabled((direction & 0x01) == 0);
    getBit0Checkbox().setState((outputState & 0x01) != 0);
    getBit0Field().setText((direction & 0x01) != 0? (outputValue & 0x01) != 0? "1": "0": "Z");
  }
  
  /**
   * Return the inputValue property value.
   */
  public final int getInputValue() {
    return inputValue;
  }
  
  /**
   * Places the components in a GridBagLayout and then attaches the listeners; a Throwable anywhere
   * stops the remaining steps without any report, leaving later components unadded and the
   * listeners unattached.
   */
  private final void initComponents() {
    try {
      setName("ParallelPortView");
      setLayout(new GridBagLayout());
      // This is only an initial size; a parent container's layout manager can still change it.
      setSize(426, 240);
      // Row 1 holds the checkboxes, with grid columns 1 to 8 assigned to bits 7 down to 0, so the
      // row reads most significant bit first; each gets a small internal padding.
      GridBagConstraints constraintsBit7Checkbox = new GridBagConstraints();
      constraintsBit7Checkbox.gridx = 1;
      constraintsBit7Checkbox.gridy = 1;
      constraintsBit7Checkbox.ipadx = 1;
      constraintsBit7Checkbox.ipady = 1;
      add(getBit7Checkbox(), constraintsBit7Checkbox);
      GridBagConstraints constraintsBit6Checkbox = new GridBagConstraints();
      constraintsBit6Checkbox.gridx = 2;
      constraintsBit6Checkbox.gridy = 1;
      constraintsBit6Checkbox.ipadx = 1;
      constraintsBit6Checkbox.ipady = 1;
      add(getBit6Checkbox(), constraintsBit6Checkbox);
      GridBagConstraints constraintsBit5Checkbox = new GridBagConstraints();
      constraintsBit5Checkbox.gridx = 3;
      constraintsBit5Checkbox.gridy = 1;
      constraintsBit5Checkbox.ipadx = 1;
      constraintsBit5Checkbox.ipady = 1;
      add(getBit5Checkbox(), constraintsBit5Checkbox);
      GridBagConstraints constraintsBit4Checkbox = new GridBagConstraints();
      constraintsBit4Checkbox.gridx = 4;
      constraintsBit4Checkbox.gridy = 1;
      constraintsBit4Checkbox.ipadx = 1;
      constraintsBit4Checkbox.ipady = 1;
      add(getBit4Checkbox(), constraintsBit4Checkbox);
      GridBagConstraints constraintsBit3Checkbox = new GridBagConstraints();
      constraintsBit3Checkbox.gridx = 5;
      constraintsBit3Checkbox.gridy = 1;
      constraintsBit3Checkbox.ipadx = 1;
      constraintsBit3Checkbox.ipady = 1;
      add(getBit3Checkbox(), constraintsBit3Checkbox);
      GridBagConstraints constraintsBit2Checkbox = new GridBagConstraints();
      constraintsBit2Checkbox.gridx = 6;
      constraintsBit2Checkbox.gridy = 1;
      constraintsBit2Checkbox.ipadx = 1;
      constraintsBit2Checkbox.ipady = 1;
      add(getBit2Checkbox(), constraintsBit2Checkbox);
      GridBagConstraints constraintsBit1Checkbox = new GridBagConstraints();
      constraintsBit1Checkbox.gridx = 7;
      constraintsBit1Checkbox.gridy = 1;
      constraintsBit1Checkbox.ipadx = 1;
      constraintsBit1Checkbox.ipady = 1;
      add(getBit1Checkbox(), constraintsBit1Checkbox);
      GridBagConstraints constraintsBit0Checkbox = new GridBagConstraints();
      constraintsBit0Checkbox.gridx = 8;
      constraintsBit0Checkbox.gridy = 1;
      constraintsBit0Checkbox.ipadx = 1;
      constraintsBit0Checkbox.ipady = 1;
      // Bit 0 in the last column gets a 2-pixel right inset, in both rows, which keeps a gap at
      // the panel's right edge.
      constraintsBit0Checkbox.insets = new Insets(0, 0, 0, 2);
      add(getBit0Checkbox(), constraintsBit0Checkbox);
      // Row 2 holds the fields in the same column order; only the fields set weightx 1.0, so all
      // eight columns share any extra horizontal space equally.
      GridBagConstraints constraintsBit7Field = new GridBagConstraints();
      constraintsBit7Field.gridx = 1;
      constraintsBit7Field.gridy = 2;
      constraintsBit7Field.weightx = 1.0;
      constraintsBit7Field.ipadx = 1;
      constraintsBit7Field.ipady = 1;
      add(getBit7Field(), constraintsBit7Field);
      GridBagConstraints constraintsBit6Field = new GridBagConstraints();
      constraintsBit6Field.gridx = 2;
      constraintsBit6Field.gridy = 2;
      constraintsBit6Field.weightx = 1.0;
      constraintsBit6Field.ipadx = 1;
      constraintsBit6Field.ipady = 1;
      add(getBit6Field(), constraintsBit6Field);
      GridBagConstraints constraintsBit5Field = new GridBagConstraints();
      constraintsBit5Field.gridx = 3;
      constraintsBit5Field.gridy = 2;
      constraintsBit5Field.weightx = 1.0;
      constraintsBit5Field.ipadx = 1;
      constraintsBit5Field.ipady = 1;
      add(getBit5Field(), constraintsBit5Field);
      GridBagConstraints constraintsBit4Field = new GridBagConstraints();
      constraintsBit4Field.gridx = 4;
      constraintsBit4Field.gridy = 2;
      constraintsBit4Field.weightx = 1.0;
      constraintsBit4Field.ipadx = 1;
      constraintsBit4Field.ipady = 1;
      add(getBit4Field(), constraintsBit4Field);
      GridBagConstraints constraintsBit3Field = new GridBagConstraints();
      constraintsBit3Field.gridx = 5;
      constraintsBit3Field.gridy = 2;
      constraintsBit3Field.weightx = 1.0;
      constraintsBit3Field.ipadx = 1;
      constraintsBit3Field.ipady = 1;
      add(getBit3Field(), constraintsBit3Field);
      GridBagConstraints constraintsBit2Field = new GridBagConstraints();
      constraintsBit2Field.gridx = 6;
      constraintsBit2Field.gridy = 2;
      constraintsBit2Field.weightx = 1.0;
      constraintsBit2Field.ipadx = 1;
      constraintsBit2Field.ipady = 1;
      add(getBit2Field(), constraintsBit2Field);
      GridBagConstraints constraintsBit1Field = new GridBagConstraints();
      constraintsBit1Field.gridx = 7;
      constraintsBit1Field.gridy = 2;
      constraintsBit1Field.weightx = 1.0;
      constraintsBit1Field.ipadx = 1;
      constraintsBit1Field.ipady = 1;
      add(getBit1Field(), constraintsBit1Field);
      GridBagConstraints constraintsBit0Field = new GridBagConstraints();
      constraintsBit0Field.gridx = 8;
      constraintsBit0Field.gridy = 2;
      constraintsBit0Field.weightx = 1.0;
      constraintsBit0Field.ipadx = 1;
      constraintsBit0Field.ipady = 1;
      constraintsBit0Field.insets = new Insets(0, 0, 0, 2);
      add(getBit0Field(), constraintsBit0Field);
      // Runs last, so it is skipped if any earlier layout step throws.
      initListeners();
    } catch (Throwable exception) {
    }
  }
  
  /**
   * Wraps addItemListeners so that a failure there is caught and ignored instead of ending
   * initComponents.
   */
  private final void initListeners() {
    try {
      addItemListeners();
    } catch (Throwable exception) {
    }
  }
  
  /**
   * Fire a property change event.
   */
  public final void notifyInputChange(String propertyName, Object oldValue, Object newValue) {
     // PropertyChangeSupport fires nothing when the old and new values are equal and non-null, so
     // repeating the same value notifies no one.
     getChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
  }
  
  /**
   * Set the direction indicators for this object.
   */
  public final void setDirection(int value) {
    // Stores the mask only; the checkboxes and fields follow it at the next refreshControls.
    direction = value;
  }
  
  /**
   * Set the input value and notify listeners.
   */
  public final void setInputValue(int value) {
    int oldValue = inputValue;
    inputValue = value;
    // Boxes both values for the event; for example, calling setInputValue(5) twice fires only
    // once, since the second call's old and new Integer values are equal.
    notifyInputChange("inputOut", new Integer(oldValue), new Integer(value));
  }
  
  /**
   * Set the state shown by the checkboxes.
   */
  public final void setOutputState(int value) {
    // Like setDirection, this only stores the mask; refreshControls applies it to the check marks.
    outputState = value;
  }
  
  /**
   * Set the driven value of the textboxes.  Note that when in input mode, this value will not be displayed.
   */
  public final void setOutputValue(int value) {
    // Stored only; the fields change at the next refreshControls.
    outputValue = value;
  }
  
  /**
   * Set common label prefix for all checkboxes in panel.
   */
  public final void setLabelPrefix(String prefix) {
    // Each label is P, then the prefix, then the bit number: prefix A gives PA0 through PA7, and a
    // null prefix is appended as the text null.
    getBit0Checkbox().setLabel(new StringBuffer("P").append(prefix).append("0").toString());
    getBit1Checkbox().setLabel(new StringBuffer("P").append(prefix).append("1").toString());
    getBit2Checkbox().setLabel(new StringBuffer("P").append(prefix).append("2").toString());
    getBit3Checkbox().setLabel(new StringBuffer("P").append(prefix).append("3").toString());
    getBit4Checkbox().setLabel(new StringBuffer("P").append(prefix).append("4").toString());
    getBit5Checkbox().setLabel(new StringBuffer("P").append(prefix).append("5").toString());
    getBit6Checkbox().setLabel(new StringBuffer("P").append(prefix).append("6").toString());
    getBit7Checkbox().setLabel(new StringBuffer("P").append(prefix).append("7").toString());
  }
  
  /**
   * Creates a new parallel port view.
   */
  public ParallelPortView() {
     super();
     // With every component field null, each getter that initComponents calls builds a fresh
     // component.
     bit0Checkbox = null;
     bit1Checkbox = null;
     bit2Checkbox = null;
     bit3Checkbox = null;
     bit4Checkbox = null;
     bit5Checkbox = null;
     bit6Checkbox = null;
     bit7Checkbox = null;
     bit0Field = null;
     bit1Field = null;
     bit2Field = null;
     bit3Field = null;
     bit4Field = null;
     bit5Field = null;
     bit6Field = null;
     bit7Field = null;
     initComponents();
  }
  
}
