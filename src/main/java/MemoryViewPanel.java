/*
 * Shows and edits a 64 KB memory model as a hex dump of four 16-byte rows under a header line,
 * with page, line and address controls and a range-fill form. The constructor builds every AWT
 * child through lazy getters and registers the panel itself as action, text, key and mouse
 * listener, so all events come back through the dispatch methods here. Every scroll goes through
 * setBaseAddress, which keeps baseAddress 16-aligned, updates the address field and redraws the
 * rows through refreshRows. Typed hex digits and fills write through the MemoryModel and then
 * notify the registered MemoryListener. setMemory must be called before any rows can show content.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * A Java Bean class to display a 64K memory space.
 */
public class MemoryViewPanel extends Panel
        implements ActionListener, KeyListener, MouseListener, TextListener {
    /**
     * The component fields stay null until their private getter first runs, and later calls return
     * that same instance. This is what lets actionPerformed and the other listener methods compare
     * an event source with a getter's result.
     */
    public Panel sideButtonPanel = null;
    public HexInputField displayAddressInput = null;
    public Label memoryDisplayLabel = null;
    public Panel topPanel = null;
    public MemoryModel memory;
    /**
     * Address of the first displayed row. setBaseAddress keeps it 16-aligned in 0x0000 to 0xFFF0,
     * and the starting value 0x800 matches the default text of the address fields.
     */
    public int baseAddress = 0x800;
    public Button downLineButton = null;
    public Button downPageButton = null;
    public Button showButton = null;
    public Button upLineButton = null;
    public Button upPageButton = null;
    /**
     * Being transient, the listener is not serialized, so a deserialized panel starts with no
     * memory listeners.
     */
    public transient MemoryListener memoryListener = null;
    public Label addressLabel = null;
    public HexInputField addressEndInput = null;
    public HexInputField addressStartInput = null;
    public Button fillButton = null;
    public Label fillStartLabel = null;
    public Label fillEndLabel = null;
    public Label valueLabel = null;
    public Panel controlPanel = null;
    public HexInputField valueFillInput = null;
    public boolean headerWritten = false;
    public HexDumpView memView = null;

    /**
     * 0x40 is four rows of 16 bytes. setBaseAddress's mask wraps the result, so from 0x0020 the
     * view moves to (-0x20 & 0xFFF0) = 0xFFE0.
     */
    public final void pageUp() {
        setBaseAddress(baseAddress - 0x40);
    }

    /**
     * Scrolls the view up one row and moves the cursor down one line so it stays on the same byte.
     * On the bottom line (4) the cursor cannot move down, so it lands one row higher in memory.
     */
    public final void lineUp() {
        setBaseAddress(baseAddress - 0x10);
        final Point p = getMemView().getCursorPosition();
        if (p.y < 4) {
            getMemView().setCursorPosition(p.x, p.y + 1);
        }
    }

    /**
     * The mask both aligns and wraps. For example, 0x1234 becomes 0x1230, and -0x10 (from
     * scrolling up at 0x0000) becomes 0xFFF0. The address field is rewritten with the aligned
     * value before the rows are redrawn.
     */
    private final void setBaseAddress(final int b) {
        baseAddress = b & 0xfff0;
        getDisplayAddressInput().setValue(baseAddress);
        refreshRows();
    }

    private final void refreshRows() {
        // Any exception is swallowed and ends the redraw early. For example, with no memory model
        // set, formatRow fails on the first row and the header may be the only line drawn.
        try {
            if (!headerWritten) {
                getMemView().setLine("ADDR   0  1  2  3  4  5  6  7   8  9  A  B  C  D  E  F   0123456789ABCDEF", 0);
                headerWritten = true;
            }
            getMemView().setLine(formatRow(baseAddress), 1);
            // Each row address is masked so the window wraps around the top of memory. With
            // baseAddress 0xFFE0, the rows show 0xFFE0, 0xFFF0, 0x0000 and 0x0010.
            getMemView().setLine(formatRow(((baseAddress + 0x10) & 0xffff)), 2);
            getMemView().setLine(formatRow(((baseAddress + 0x20) & 0xffff)), 3);
            getMemView().setLine(formatRow(((baseAddress + 0x30) & 0xffff)), 4);
        } catch (final Throwable t) {
        }
    }

    /**
     * Invoked when there is a change in the address end, address start or value textfields.
     */
    public final void textValueChanged(TextEvent e) {
        // Each of the three fill fields leads to the same Fill-button re-evaluation. The checks
        // are independent ifs, and only one can match a given source.
        if (e.getSource() == getAddressStartInput())
            onAddressStartChanged(e);
        if (e.getSource() == getAddressEndInput())
            onAddressEndChanged(e);
        if (e.getSource() == getValueFillInput())
            onValueFillChanged(e);
    }

    /**
     * Replaces the model and redraws at once, keeping the current baseAddress.
     */
    public final void setMemory(MemoryModel newMemory) {
        memory = newMemory;
        refreshRows();
    }

    /**
     * A memory change needs to be checked to see we need to refresh the display.
     */
    public final void onMemoryChanged(EditorAction editorAction) {
        // Refreshes when the changed range overlaps the 0x40 bytes shown; both may wrap past
        // 0xFFFF, so offsets are taken modulo 0x10000.
        final int changeEnd = editorAction.getEndAddress();
        final int changeStart = editorAction.getStartAddress();
        // The first test catches a change that starts inside the window. The second catches a
        // change that starts before the window and reaches baseAddress. For example, with base
        // 0x800 and a change from 0x7F0 to 0x805, the first gives 0xFFF0 (not below 0x40), but the
        // second gives 0x10 <= 0x15, so the rows are refreshed.
        if (((changeStart - baseAddress) & 0xffff) < 0x40
                || ((baseAddress - changeStart) & 0xffff) <= ((changeEnd - changeStart) & 0xffff))
            refreshRows();
    }

    /**
     * Public entry for callers that changed memory without going through onMemoryChanged.
     */
    public final void refresh() {
        refreshRows();
    }

    public final void mouseReleased(MouseEvent mouseEvent) {}

    /**
     * Only presses on the hex view are handled. The other mouse callbacks are empty because the
     * panel implements MouseListener in full.
     */
    public final void mousePressed(MouseEvent mouseEvent) {
        if (mouseEvent.getSource() == getMemView()) {
            handleMousePressed(mouseEvent);
        }
    }

    public final void mouseExited(MouseEvent mouseEvent) {}

    public final void mouseEntered(MouseEvent mouseEvent) {}

    public final void mouseClicked(MouseEvent mouseEvent) {}

    /**
     * A row is laid out as a 4-digit address and two spaces (six columns), then bytes 0 to 7 at
     * three columns each (high nibble, low nibble, space), one extra gap column, then bytes 8 to
     * 15. The code subtracts 6 and removes the gap so that shift / 3 is the byte and shift % 3 the
     * column within it. A click is then moved to the nearest editable nibble.
     */
    public final void handleClick(MouseEvent e) {
        final Point p = getMemView().toCellPosition(e.getPoint());
        // Consumed even when the click lands outside the editable area.
        e.consume();
        if (p.y >= 1 && p.y <= 4) {
            int shift = p.x - 6;
            int adjust = 0;

            // Shift 23 (the space after byte 7) and shift 24 (the gap) both move right to byte 8's
            // high nibble at shift 25. For 23, this takes the adjust of 1 here plus 1 more from
            // the space test below, giving 2. Positions past the gap are shifted down one to undo
            // the gap.
            if (shift == 23 || shift == 24) {
                adjust = 1;
            } else if (shift > 24) {
                --shift;
            }

            // A click on a separator space moves right onto the next byte's high nibble. For
            // example, shift 8 (the space after byte 2) gives x+1, which is shift 9, byte 3's high
            // nibble.
            if (shift % 3 == 2) {
                adjust += 1;
            }

            // This rejects clicks on the address column and anything at or past the space after
            // byte 15 (shift 47 once the gap is removed).
            if (shift < 0 || shift >= (16 * 3 - 1)) {
                return;
            }

            getMemView().setCursorPosition(p.x + adjust, p.y);
        }
    }

    /**
     * Maps the cursor to a byte and nibble using the same column scheme as handleClick. It
     * replaces that nibble with the typed hex digit and then advances the cursor, scrolling down
     * one row when it runs off the bottom line.
     */
    public final void handleHexKey(KeyEvent e) {
        char ch = e.getKeyChar();
        int digit;

        // Consumed before validation, so non-hex keys are swallowed as well as rejected with a
        // beep.
        e.consume();
        if (ch >= '0' && ch <= '9') {
            digit = ch - '0';
        } else if (ch >= 'A' && ch <= 'F') {
            digit = (ch - 'A' + 10);
        } else if (ch >= 'a' && ch <= 'f') {
            digit = (ch - 'a' + 10);
        } else {
            getToolkit().beep();
            return;
        }

        final Point p = getMemView().getCursorPosition();
        // Removing the gap column past byte 7 makes bytes 8 to 15 follow the same three-column
        // pattern as bytes 0 to 7.
        int shift = p.x - 6;
        if (shift > 24) {
            --shift;
        }

        int rem = (shift % 3);
        int div = (shift / 3);

        int address = (baseAddress + div + 0x10 * (p.y - 1)) & 0xffff;

        try {
            Integer num = memory.peekByte(address);
            // An unreadable byte (null from peekByte) goes down the same path as a failed write: a
            // beep and no event. The cursor still advances below.
            if (num == null) {
                throw new MemoryAccessException();
            }
            int val = num.intValue();
            // Only the selected nibble is replaced. With a current value of 0x3C and digit 7, rem
            // 1 writes 0x37 and any other rem writes 0x7C.
            if (rem == 1) {
                memory.writeByte(address,
                        (val & 0xf0) + digit);
            } else {
                memory.writeByte(address,
                        (val & 0x0f) + (digit * 16));
            }
            // The action names only the single edited address.
            fireMemoryChanged(new EditorAction(this, address));
        } catch (MemoryAccessException e2) {
            getToolkit().beep();
        }
        // From a high nibble, the cursor steps onto the same byte's low nibble. From a low nibble,
        // it jumps to the next byte's high nibble.
        if (rem == 0) {
            getMemView().setCursorPosition(p.x + 1, p.y);
            refreshRows();
        } else {
            // div * 3 + 3 is the next byte's high-nibble column in gap-free terms. It reaches 48
            // only after byte 15.
            int xNew = div * 3 + 3;

            if (xNew >= (16 * 3)) {
                if (p.y == 4) {
                    setBaseAddress(baseAddress + 0x10);
                    getMemView().setCursorPosition(6, 4);
                } else {
                    refreshRows();
                    getMemView().setCursorPosition(6, p.y + 1);
                }
            } else {
                // Puts the gap column back for bytes 8 to 15. For example, from byte 7's low
                // nibble, xNew is 24, becomes 25, and the cursor lands at x = 31, byte 8's high
                // nibble.
                if (xNew >= 24)
                    ++xNew;
                refreshRows();
                getMemView().setCursorPosition(xNew + 6, p.y);
            }
        }
    }

    /**
     * Keys other than the four arrows are ignored here.
     */
    public final void handleArrowKey(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                {
                    moveCursorLeft();
                    break;
                }
            case KeyEvent.VK_UP:
                {
                    moveCursorUp();
                    break;
                }
            case KeyEvent.VK_RIGHT:
                {
                    moveCursorRight();
                    break;
                }
            case KeyEvent.VK_DOWN:
                {
                    moveCursorDown();
                    break;
                }
        }
    }

    /**
     * Typed characters carry the hex digits, while pressed keys carry the arrow key codes. Both
     * are accepted only from the hex view.
     */
    public final void keyTyped(KeyEvent keyEvent) {
        if (keyEvent.getSource() == getMemView())
            handleKeyTyped(keyEvent);
    }

    public final void keyReleased(KeyEvent keyEvent) {}

    public final void keyPressed(KeyEvent keyEvent) {
        if (keyEvent.getSource() == getMemView())
            handleKeyPressed(keyEvent);
    }

    /**
     * Children are created through their getters, which build them on first use. Any failure while
     * building is swallowed, leaving a partly built panel.
     */
    private final void initComponents() {
        try {
            setName("MemoryView");
            setLayout(new BorderLayout());
            setBackground(SystemColor.control);
            setSize(556, 240);
            add(getSideButtonPanel(), "East");
            add(getControlPanel(), "South");
            add(getTopPanel(), "North");
            add(getMemView(), "Center");

            // Runs after every component exists, so each getter called here returns the instance
            // already placed in the layout.
            registerListeners();
        } catch (Throwable error) {
        }
    }

    /**
     * Buttons and the address field report actions. The three fill fields report text changes so
     * the Fill button can be enabled or disabled, and the hex view reports keys and mouse presses.
     */
    private final void registerListeners() {
        getShowButton().addActionListener(this);
        getUpPageButton().addActionListener(this);
        getUpLineButton().addActionListener(this);
        getDownLineButton().addActionListener(this);
        getDownPageButton().addActionListener(this);
        getDisplayAddressInput().addActionListener(this);
        getFillButton().addActionListener(this);
        getAddressStartInput().addTextListener(this);
        getAddressEndInput().addTextListener(this);
        getValueFillInput().addTextListener(this);
        getMemView().addKeyListener(this);
        getMemView().addMouseListener(this);
    }

    /**
     * Return the ValueFillInput property value.
     * 
     * @return HexInputField
     */
    private final HexInputField getValueFillInput() {
        // Limited to one byte (0x00 to 0xFF, two digits). This bounds the value that fillRange
        // writes.
        if (valueFillInput == null) {
            try {
                valueFillInput = new HexInputField();
                valueFillInput.setName("ValueFillInput");
                valueFillInput.setText("00");
                valueFillInput.setValue(0x0);
                valueFillInput.setMaximum(0xff);
                valueFillInput.setColumns(2);
                valueFillInput.setMaxDigits(2);
            } catch (Throwable error) {
            }
        }
        return valueFillInput;
    }

    /**
     * Return the UpPage property value.
     * 
     * @return Button
     */
    private final Button getUpPageButton() {
        if (upPageButton == null) {
            try {
                upPageButton = new Button();
                upPageButton.setName("UpPage");
                upPageButton.setFont(new Font("dialog", Font.BOLD, 12));
                upPageButton.setLabel("^");
            } catch (Throwable error) {
            }
        }
        return upPageButton;
    }

    /**
     * Return the UpLine property value.
     * 
     * @return Button
     */
    private final Button getUpLineButton() {
        if (upLineButton == null) {
            try {
                upLineButton = new Button();
                upLineButton.setName("UpLine");
                upLineButton.setLabel("^");
            } catch (Throwable error) {
            }
        }
        return upLineButton;
    }

    /**
     * Return the ShowButton property value.
     * 
     * @return Button
     */
    private final Button getShowButton() {
        if (showButton == null) {
            try {
                showButton = new Button();
                showButton.setName("ShowButton");
                showButton.setLabel("Show");
            } catch (Throwable error) {
            }
        }
        return showButton;
    }

    /**
     * Return the Panel6 property value.
     * 
     * @return Panel
     */
    private final Panel getControlPanel() {
        if (controlPanel == null) {
            try {
                controlPanel = new Panel();
                controlPanel.setName("Panel6");
                controlPanel.setLayout(new FlowLayout());
                controlPanel.add(getFillStartLabel());
                // The inner getControlPanel() calls return the panel just assigned, because the
                // field is no longer null.
                getControlPanel().add(getAddressStartInput(), getAddressStartInput().getName());
                getControlPanel().add(getFillEndLabel(), getFillEndLabel().getName());
                getControlPanel().add(getAddressEndInput(), getAddressEndInput().getName());
                getControlPanel().add(getValueLabel(), getValueLabel().getName());
                getControlPanel().add(getValueFillInput(), getValueFillInput().getName());
                getControlPanel().add(getFillButton(), getFillButton().getName());
            } catch (Throwable error) {
            }
        }
        return controlPanel;
    }

    /**
     * Return the Panel3 property value.
     * 
     * @return Panel
     */
    private final Panel getTopPanel() {
        if (topPanel == null) {
            try {
                topPanel = new Panel();
                topPanel.setName("Panel3");
                topPanel.setLayout(new FlowLayout());
                topPanel.setBackground(SystemColor.control);
                topPanel.add(getMemoryDisplayLabel());
                getTopPanel().add(getAddressLabel(), getAddressLabel().getName());
                getTopPanel().add(getDisplayAddressInput(), getDisplayAddressInput().getName());
                getTopPanel().add(getShowButton(), getShowButton().getName());
            } catch (Throwable error) {
            }
        }
        return topPanel;
    }

    /**
     * Return the Panel1 property value.
     * 
     * @return Panel
     */
    private final Panel getSideButtonPanel() {
        if (sideButtonPanel == null) {
            try {
                sideButtonPanel = new Panel();
                sideButtonPanel.setName("Panel1");
                // Column 0 holds, top to bottom: page up (row 0), line up (1), line down (2), page
                // down (3). Only the line buttons carry weights, so they take any extra height,
                // with line up anchored to the top of its cell and line down to the bottom.
                sideButtonPanel.setLayout(new GridBagLayout());
                GridBagConstraints constraintsUpLineButton = new GridBagConstraints();
                constraintsUpLineButton.gridx = 0;
                constraintsUpLineButton.gridy = 1;
                constraintsUpLineButton.fill = GridBagConstraints.HORIZONTAL;
                constraintsUpLineButton.anchor = GridBagConstraints.NORTH;
                constraintsUpLineButton.weightx = 1.0;
                constraintsUpLineButton.weighty = 1.0;
                getSideButtonPanel().add(getUpLineButton(),
                        constraintsUpLineButton);

                GridBagConstraints constraintsDownLineButton = new GridBagConstraints();
                constraintsDownLineButton.gridx = 0;
                constraintsDownLineButton.gridy = 2;
                constraintsDownLineButton.fill = GridBagConstraints.HORIZONTAL;
                constraintsDownLineButton.anchor = GridBagConstraints.SOUTH;
                constraintsDownLineButton.weightx = 1.0;
                constraintsDownLineButton.weighty = 1.0;
                getSideButtonPanel().add(getDownLineButton(),
                        constraintsDownLineButton);

                GridBagConstraints constraintsUpPageButton = new GridBagConstraints();
                constraintsUpPageButton.gridx = 0;
                constraintsUpPageButton.gridy = 0;
                constraintsUpPageButton.fill = GridBagConstraints.HORIZONTAL;
                constraintsUpPageButton.anchor = GridBagConstraints.NORTH;
                getSideButtonPanel().add(getUpPageButton(),
                        constraintsUpPageButton);

                GridBagConstraints constraintsDownPageButton = new GridBagConstraints();
                constraintsDownPageButton.gridx = 0;
                constraintsDownPageButton.gridy = 3;
                constraintsDownPageButton.fill = GridBagConstraints.HORIZONTAL;
                getSideButtonPanel().add(getDownPageButton(),
                        constraintsDownPageButton);
            } catch (Throwable error) {
            }
        }
        return sideButtonPanel;
    }

    private final HexDumpView getMemView() {
        if (memView == null) {
            try {
                memView = new HexDumpView();
                memView.setName("MemView");
                memView.setBackground(Color.white);
            } catch (Throwable error) {
            }
        }
        return memView;
    }

    public final MemoryModel getMemory() {
        return memory;
    }

    /**
     * Return the ValueLabel property value.
     * 
     * @return Label
     */
    private final Label getValueLabel() {
        if (valueLabel == null) {
            try {
                valueLabel = new Label();
                valueLabel.setName("Label7");
                valueLabel.setAlignment(Label.RIGHT);
                valueLabel.setText("Value");
            } catch (Throwable error) {
            }
        }
        return valueLabel;
    }

    /**
     * Return the FillEndLabel property value.
     * 
     * @return Label
     */
    private final Label getFillEndLabel() {
        if (fillEndLabel == null) {
            try {
                fillEndLabel = new Label();
                fillEndLabel.setName("Label6");
                fillEndLabel.setAlignment(Label.RIGHT);
                fillEndLabel.setText("Fill End");
            } catch (Throwable error) {
            }
        }
        return fillEndLabel;
    }

    /**
     * Return the FillStartLabel property value.
     * 
     * @return Label
     */
    private final Label getFillStartLabel() {
        if (fillStartLabel == null) {
            try {
                fillStartLabel = new Label();
                fillStartLabel.setName("Label5");
                fillStartLabel.setAlignment(Label.RIGHT);
                fillStartLabel.setText("Fill Start");
            } catch (Throwable error) {
            }
        }
        return fillStartLabel;
    }

    /**
     * Return the MemoryDisplayLabel property value.
     * 
     * @return Label
     */
    private final Label getMemoryDisplayLabel() {
        if (memoryDisplayLabel == null) {
            try {
                memoryDisplayLabel = new Label();
                memoryDisplayLabel.setName("Label3");
                memoryDisplayLabel.setAlignment(Label.LEFT);
                memoryDisplayLabel.setFont(new Font("dialog", Font.BOLD, 12));
                memoryDisplayLabel.setText("Memory Display");
            } catch (Throwable error) {
            }
        }
        return memoryDisplayLabel;
    }

    /**
     * Return the AddressLabel property value.
     * 
     * @return Label
     */
    private final Label getAddressLabel() {
        if (addressLabel == null) {
            try {
                addressLabel = new Label();
                addressLabel.setName("Label11");
                addressLabel.setAlignment(Label.RIGHT);
                addressLabel.setText("Address");
            } catch (Throwable error) {
            }
        }
        return addressLabel;
    }

    /**
     * Return the FillButton property value.
     * 
     * @return Button
     */
    private final Button getFillButton() {
        if (fillButton == null) {
            try {
                fillButton = new Button();
                fillButton.setName("FillButton");
                fillButton.setLabel("Fill");
            } catch (Throwable error) {
            }
        }
        return fillButton;
    }

    /**
     * Return the DownPage property value.
     * 
     * @return Button
     */
    private final Button getDownPageButton() {
        if (downPageButton == null) {
            try {
                downPageButton = new Button();
                downPageButton.setName("DownPage");
                downPageButton.setFont(new Font("dialog", Font.BOLD, 12));
                downPageButton.setLabel("v");
            } catch (Throwable error) {
            }
        }
        return downPageButton;
    }

    /**
     * Return the DownLine property value.
     * 
     * @return Button
     */
    private final Button getDownLineButton() {
        if (downLineButton == null) {
            try {
                downLineButton = new Button();
                downLineButton.setName("DownLine");
                downLineButton.setLabel("v");
            } catch (Throwable error) {
            }
        }
        return downLineButton;
    }

    /**
     * Return the DisplayAddressInput property value.
     * 
     * @return HexInputField
     */
    private final HexInputField getDisplayAddressInput() {
        // Four digits and a maximum of 0xFFFF cover the whole address space. The text and value
        // start at 0x800, matching the initial baseAddress.
        if (displayAddressInput == null) {
            try {
                displayAddressInput = new HexInputField();
                displayAddressInput.setName("DisplayAddressInput");
                displayAddressInput.setText("800");
                displayAddressInput.setValue(0x800);
                displayAddressInput.setMaximum(0xffff);
                displayAddressInput.setColumns(4);
                displayAddressInput.setMaxDigits(4);
            } catch (Throwable error) {
            }
        }
        return displayAddressInput;
    }

    /**
     * Return the AddressStart property value.
     * 
     * @return HexInputField
     */
    private final HexInputField getAddressStartInput() {
        if (addressStartInput == null) {
            try {
                addressStartInput = new HexInputField();
                addressStartInput.setName("AddressStart");
                addressStartInput.setText("800");
                addressStartInput.setValue(0x800);
                addressStartInput.setMaximum(0xffff);
                addressStartInput.setColumns(4);
                addressStartInput.setMaxDigits(4);
            } catch (Throwable error) {
            }
        }
        return addressStartInput;
    }

    /**
     * Return the AddressEnd property value.
     * 
     * @return HexInputField
     */
    private final HexInputField getAddressEndInput() {
        if (addressEndInput == null) {
            try {
                addressEndInput = new HexInputField();
                addressEndInput.setName("AddressEnd");
                addressEndInput.setText("800");
                addressEndInput.setValue(0x800);
                addressEndInput.setMaximum(0xffff);
                addressEndInput.setColumns(4);
                addressEndInput.setMaxDigits(4);
            } catch (Throwable error) {
            }
        }
        return addressEndInput;
    }

    /**
     * Format a row of 16 bytes of memory.
     */
    private final String formatRow(final int address) {
        // The address must be a 16-aligned row start no higher than 0xFFF0, as refreshRows
        // supplies. Then address + s never passes 0xFFFF, so no masking is needed inside the row.
        StringBuffer sb = new StringBuffer(HexUtil.toHex4(address));
        StringBuffer chars = new StringBuffer();

        sb.append("  ");
        for (int s = 0; s < 8; ++s) {
            Integer num;
            // Each byte is two hex characters (from HexUtil.toHexByteOrNull, which also covers an
            // unreadable null byte) plus a space, giving the three columns per byte that the
            // cursor code relies on.
            sb.append(HexUtil.toHexByteOrNull(num =
                    getMemory().peekByte(address + s)));
            sb.append(' ');
            if (num != null) {
                // byteValue is signed, so values 0x80 to 0xFF become char values above 126 and,
                // like control codes, are shown as a space. Only 0x20 to 0x7E appear as themselves
                // in the text column.
                char ch = (char) num.byteValue();
                if (ch >= 32 && ch <= 126)
                    chars.append(ch);
                else
                    chars.append(' ');
            } else
                chars.append(' ');
        }
        // The extra space between bytes 7 and 8 is the gap column that the cursor code removes
        // from its arithmetic when the position is past shift 24.
        sb.append(" ");
        for (int s = 8; s < 16; ++s) {
            Integer num;
            sb.append(HexUtil.toHexByteOrNull(num =
                    getMemory().peekByte(address + s)));
            sb.append(' ');
            if (num != null) {
                char ch = (char) num.byteValue();
                if (ch >= 32 && ch <= 126)
                    chars.append(ch);
                else
                    chars.append(' ');
            } else
                chars.append(' ');
        }
        sb.append(" |");
        sb.append(chars);
        sb.append('|');
        return sb.toString();
    }

    /**
     * Does nothing when no listener was added. Otherwise it makes a single call on the object
     * built up by addMemoryListener.
     */
    public final void fireMemoryChanged(EditorAction action) {
        if (memoryListener == null)
            return;
        memoryListener.memoryChanged(action);
    }

    /**
     * Writes value to every address from startAddress to endAddress inclusive, stepping up and
     * wrapping from 0xFFFF to 0x0000. For example, 0xFFFE to 0x0001 writes 0xFFFE, 0xFFFF, 0x0000
     * and 0x0001, and equal bounds write one byte. endAddress must lie in 0 to 0xFFFF, because
     * only then is the loop guaranteed to reach it and stop.
     */
    public final void fillRange(final int startAddress,
            final int endAddress,
            final int value) {
        int a = startAddress;
        for (;;) {
            try {
                memory.writeByte(a, value);
            } catch (MemoryAccessException e) {
            }
            // The end is checked after the write, which makes it inclusive.
            if (a == endAddress)
                break;
            a = (a + 1) & 0xffff;
        }
        // One event covers the whole range, even if some writes failed and were skipped. This
        // method does not redraw the rows itself.
        fireMemoryChanged(new EditorAction(this, startAddress, endAddress));
    }

    /**
     * The mirror of pageUp: from 0xFFE0, adding 0x40 and masking gives 0x0020.
     */
    public final void pageDown() {
        setBaseAddress(baseAddress + 0x40);
    }

    public final void lineDown() {
        setBaseAddress(baseAddress + 0x10);
        final Point p = getMemView().getCursorPosition();
        if (p.y > 1) {
            getMemView().setCursorPosition(p.x, p.y - 1);
        }
    }

    /**
     * All three field handlers recompute the same state from all three fields. This way an edit to
     * any one of them re-enables or disables Fill based on the whole form.
     */
    private final void onValueFillChanged(TextEvent e) {
        try {
            getFillButton().setEnabled(
                    areFillInputsValid(getAddressStartInput().isValueValid(),
                            getAddressEndInput().isValueValid(),
                            getValueFillInput().isValueValid()));
        } catch (final Throwable t) {
        }
    }

    private final void onAddressEndChanged(TextEvent e) {
        try {
            getFillButton().setEnabled(
                    areFillInputsValid(getAddressStartInput().isValueValid(),
                            getAddressEndInput().isValueValid(),
                            getValueFillInput().isValueValid()));
        } catch (final Throwable t) {
        }
    }

    /**
     * Convenience method to indicate whether all the inputs for the fill region
     * are valid.
     */
    public final boolean areFillInputsValid(final boolean startValid,
            final boolean endValid,
            final boolean valueValid) {
        // Non-short-circuit & is harmless here, since all three arguments are already evaluated.
        // The result is true only when all three are true.
        return startValid & endValid & valueValid;
    }

    private final void onAddressStartChanged(TextEvent e) {
        try {
            getFillButton().setEnabled(
                    areFillInputsValid(getAddressStartInput().isValueValid(),
                            getAddressEndInput().isValueValid(),
                            getValueFillInput().isValueValid()));
        } catch (final Throwable t) {
        }
    }

    /**
     * Triggered by an action event from the address field, and does the same as Show. The typed
     * value is aligned down to 16, so 0x1234 shows rows from 0x1230, and the field is rewritten to
     * match.
     */
    private final void onDisplayAddressAction(ActionEvent e) {
        try {
            setBaseAddress(getDisplayAddressInput().getValue());
        } catch (final Throwable t) {
        }
    }

    /**
     * This wrapper and the ones after it swallow any exception, so a failure in navigation or
     * editing never leaves the event handler.
     */
    private final void handleKeyPressed(KeyEvent e) {
        try {
            handleArrowKey(e);
        } catch (final Throwable t) {
        }
    }

    private final void onPageDown(ActionEvent e) {
        try {
            pageDown();
        } catch (final Throwable t) {
        }
    }

    private final void onLineDown(ActionEvent e) {
        try {
            lineDown();
        } catch (final Throwable t) {
        }
    }

    private final void onLineUp(ActionEvent e) {
        try {
            lineUp();
        } catch (final Throwable t) {
        }
    }

    private final void onPageUp(ActionEvent e) {
        try {
            pageUp();
        } catch (final Throwable t) {
        }
    }

    private final void handleMousePressed(MouseEvent e) {
        try {
            handleClick(e);
        } catch (final Throwable t) {
        }
    }

    private final void handleKeyTyped(KeyEvent e) {
        try {
            handleHexKey(e);
        } catch (final Throwable t) {
        }
    }

    /**
     * Reads the current values of all three fields. The Fill button is enabled only while all
     * three are valid.
     */
    private final void onFillAction(ActionEvent e) {
        try {
            fillRange(getAddressStartInput().getValue(),
                    getAddressEndInput().getValue(),
                    getValueFillInput().getValue());
        } catch (final Throwable t) {
        }
    }

    private final void onShowAction(ActionEvent e) {
        try {
            setBaseAddress(getDisplayAddressInput().getValue());
        } catch (final Throwable t) {
        }
    }

    /**
     * The single field holds whatever ListenerMulticast.add returns from combining the current
     * value with the new listener.
     */
    public final void addMemoryListener(MemoryListener listener) {
        memoryListener =
                ListenerMulticast.add(memoryListener,
                        listener);
    }

    /**
     * The getters return the existing components here, so each comparison is an identity check
     * against the component that produced the event.
     */
    public final void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource() == getShowButton())
            onShowAction(actionEvent);
        if (actionEvent.getSource() == getUpPageButton())
            onPageUp(actionEvent);
        if (actionEvent.getSource() == getUpLineButton())
            onLineUp(actionEvent);
        if (actionEvent.getSource() == getDownLineButton())
            onLineDown(actionEvent);
        if (actionEvent.getSource() == getDownPageButton())
            onPageDown(actionEvent);
        if (actionEvent.getSource() == getDisplayAddressInput())
            onDisplayAddressAction(actionEvent);
        if (actionEvent.getSource() == getFillButton())
            onFillAction(actionEvent);
    }

    /**
     * Construct a new memory panel.
     */
    public MemoryViewPanel() {
        // The panel shows no rows until setMemory or a navigation call triggers the first refresh.
        super();
        initComponents();
    }

    private final void moveCursorUp() {
        final Point p = getMemView().getCursorPosition();
        if (p.y == 1) {
            setBaseAddress(baseAddress - 0x10);
            getMemView().setCursorPosition(p.x, 1);
        } else {
            getMemView().setCursorPosition(p.x, p.y - 1);
        }
    }

    /**
     * Steps over the hex digits only, never landing on a space or the gap.
     */
    private final void moveCursorRight() {
        final Point p = getMemView().getCursorPosition();
        int shift = p.x - 6;
        if (shift == 16 * 3 - 1) {
            getMemView().setCursorPosition(6, p.y);
            moveCursorDown();
            return;
        }
        if (shift > 24) {
            --shift;
        }
        if (shift % 3 == 0) {
            getMemView().setCursorPosition(p.x + 1, p.y);
        } else if (shift == 22) {
            getMemView().setCursorPosition(p.x + 3, p.y);
        } else {
            getMemView().setCursorPosition(p.x + 2, p.y);
        }
    }

    private final void moveCursorLeft() {
        final Point p = getMemView().getCursorPosition();
        int shift = p.x - 6;
        if (shift == 0) {
            getMemView().setCursorPosition(6 + (16 * 3 - 1), p.y);
            moveCursorUp();
            return;
        }
        if (shift > 24) {
            --shift;
        }
        if (shift % 3 == 1) {
            getMemView().setCursorPosition(p.x - 1, p.y);
        } else if (shift == 24) {
            getMemView().setCursorPosition(p.x - 3, p.y);
        } else {
            getMemView().setCursorPosition(p.x - 2, p.y);
        }
    }

    private final void moveCursorDown() {
        final Point p = getMemView().getCursorPosition();
        if (p.y == 4) {
            setBaseAddress(baseAddress + 0x10);
            getMemView().setCursorPosition(p.x, 4);
        } else {
            getMemView().setCursorPosition(p.x, p.y + 1);
        }
    }
}
