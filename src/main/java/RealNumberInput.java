/*
 * A text field that keeps a double in step with its text. Each text event from the field is parsed
 * and range-checked, then the number is stored and announced as a "value" property change, and the
 * background shows whether the last text was accepted. setValue works the other way round: it
 * writes the text, then stores and announces the number. Listeners join through
 * addValueChangeListener and share the one PropertyChangeSupport made in the constructor.
 */
import java.awt.Color;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class RealNumberInput extends TextField
    implements TextListener
{
    /**
     * The normal background; initComponent fills it from the field's own background when it is
     * null.
     */
    public Color loBackground;
    public Color errorBackground;
    public double value;
    /**
     * The bounds only apply when minValue < maxValue; with both at the default 0, any number is
     * accepted.
     */
    public double minValue;
    public double maxValue;
    public transient PropertyChangeSupport changeSupport;

    public final void notifyChange(String propertyName, Object oldValue, Object newValue)
    {
        // PropertyChangeSupport fires nothing when the old and new values are equal and non-null,
        // so entering the same number again notifies no one.
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    private final void setValueFromText(String text)
            throws NumberFormatException
    {
        double newvalue;
        text = text.trim();
        // Blank or whitespace-only text fails just like unparsable text, so it gets the error
        // background and no value is stored.
        if (text.length() == 0)
            throw new NumberFormatException("empty string");
        else
            newvalue = Double.valueOf(text).doubleValue();
        // the range is only checked when min < max
        if ((getMinValue() < getMaxValue()) &&
                ((newvalue < getMinValue()) ||
                (newvalue > getMaxValue())))
            throw new NumberFormatException("number out of range");
        // This is reached only after parsing and the range check pass; for example, with min 1 and
        // max 5, "7" is rejected and "2.5" is stored.
        updateValue(newvalue);
    }

    private final void applyBaseBackground()
    {
        // Any throwable is swallowed here, so an accepted value is never followed by the error
        // background.
        try {
            setBackground(getBaseBackground());
        } catch (Throwable ivjExc) {
        }
    }

    private final void showErrorBackground(Throwable error)
    {
        try {
            setBackground(getErrorBackground());
        } catch (Throwable ivjExc) {
        }
    }

    public final void setBaseBackground(Color color)
    {
        this.loBackground = color;
    }

    private final void registerTextListener()
    {
        addTextListener(this);
    }

    private final void handleTextChange(TextEvent event)
    {
        try {
            setValueFromText(getText());
            applyBaseBackground();
        } catch (Throwable e) {
            // The stored value keeps its last accepted number; only the colour marks the bad text.
            showErrorBackground(e);
        }
    }

    public final void textValueChanged(TextEvent event)
    {
        // Only events whose source is this field itself are parsed.
        if (event.getSource() == this)
            handleTextChange(event);
    }

    public final Color getBaseBackground()
    {
        return loBackground;
    }

    public final Color getErrorBackground()
    {
        return errorBackground;
    }

    public final double getMaxValue()
    {
        return maxValue;
    }

    public final double getMinValue()
    {
        return minValue;
    }

    public final double getValue()
    {
        return value;
    }

    public final void setMaxValue(double newValue)
    {
        maxValue = newValue;
    }

    private final void updateValue(double newValue)
    {
        double oldvalue = this.value;
        this.value = newValue;
        notifyChange("value", new Double(oldvalue), new
                Double(newValue));
        setBackground(getBaseBackground());
        return;
    }

    public final void setValue(double newValue)
    {
        double oldvalue = this.value;
        String newtext = Double.toString(newValue);
        // The whole number is shown, so the text event that setText raises parses back the same
        // value.
        setText(newtext);
        // The value is assigned directly, so it ends as newValue even if the text event's parse
        // rejects it, for example a number outside min and max.
        this.value = newValue;
        notifyChange("value", new Double(oldvalue), new
                Double(newValue));
        setBackground(getBaseBackground());
        return;
    }

    private final void initComponent()
    {
        try {
            // The constructor nulls loBackground just before this call, so the field's default
            // background becomes the normal colour.
            if (getBaseBackground() == null)
                setBaseBackground(getBackground());
            setName("RealNumberInput");
            setSize(24, 23);
            registerTextListener();
        } catch (Throwable e) {;}
        setBackground(getBaseBackground());
    }

    public RealNumberInput()
    {
        super();
        changeSupport = new PropertyChangeSupport(this);
        errorBackground = Color.red;
        loBackground = null;
        value = 0;
        // Because min and max are both 0, the range check stays off until setMaxValue raises the
        // maximum; setMaxValue(10) then limits input to 0..10.
        minValue = 0;
        maxValue = 0;
        initComponent();
    }

    /**
     * Add a {@link PropertyChangeListener} for property named "value".
     * There exists no method to remove this listener. To remove the
     * listener, release all references to this object.
     * 
     * @param pcl
     *            {@link PropertyChangeListener} to add
     */
    public final synchronized void addValueChangeListener(PropertyChangeListener pcl)
    {
        changeSupport.addPropertyChangeListener(pcl);
    }
}
