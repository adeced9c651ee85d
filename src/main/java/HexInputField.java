import java.awt.Color;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * A text field for a hexadecimal number of at most maxDigits digits, not above maximum. A bad
 * entry turns the background red and keeps the last good value.
 */
public class HexInputField extends TextField
    implements TextListener
{
    public Color loBackground;
    public Color errorBackground;
    public int value;
    public int maximum;
    public int maxDigits;

    /**
     * Throws unless the text is 1 to maxDigits hex digits, surrounding blanks aside, and the
     * number is not above maximum.
     */
    private final int parseText(String text)
            throws NumberFormatException
    {
        text = text.trim();
        if (text.length() == 0 || text.length() > maxDigits || !text.matches("[0-9a-fA-F]+"))
            throw new NumberFormatException("not a hex number of at most " + maxDigits + " digits");
        int newvalue = Integer.parseInt(text, 16);
        if (newvalue > maximum)
            throw new NumberFormatException("number out of range");
        return newvalue;
    }

    public final boolean isValueValid()
    {
        try {
            parseText(getText());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public final void textValueChanged(TextEvent event)
    {
        // Reacts only to this field's own text events; others are ignored.
        if (event.getSource() == this)
            handleTextChange(event);
    }

    private final void handleTextChange(TextEvent event)
    {
        try {
            value = parseText(getText());
            setBackground(loBackground);
        } catch (Throwable e) {
            setBackground(errorBackground);
        }
    }

    public final int getValue()
    {
        return value;
    }

    /**
     * Shows the value in lower-case hex, as the memory rows do.
     */
    public final void setValue(int newValue)
    {
        value = newValue;
        setText(Integer.toString(newValue, 16));
        setBackground(loBackground);
    }

    public final void setMaximum(int newMaximum)
    {
        maximum = newMaximum;
    }

    public final void setMaxDigits(int newMaxDigits)
    {
        maxDigits = newMaxDigits;
    }

    private final void initComponent()
    {
        try {
            setName("HexInputField");
            setBackground(loBackground);
            addTextListener(this);
        } catch (Throwable e) {;}
    }

    public HexInputField()
    {
        super();
        loBackground = SystemColor.text;
        errorBackground = Color.red;
        value = 0;
        maximum = 0xffff;
        maxDigits = 4;
        initComponent();
    }
}
