/*
 * Places a read-only monospaced text area above a left-aligned row holding the Turbo box. It then
 * registers itself as the area's key listener and the box's item listener. Output comes in through
 * printCharacter, which only appends. Input goes out as property changes fired on a lazily made
 * PropertyChangeSupport. Because the area is not editable, typed keys are never shown in it; the
 * only text it holds is what printCharacter has appended.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A terminal on the chip's serial interface. It shows what the chip sends; a key typed in it
 * fires "characterIn" with the Character, and the Turbo box fires "turbo" with its state.
 */
public class SerialView extends Panel implements ItemListener, KeyListener
{
    public TextArea outputArea = null;
    public Checkbox turboCheckbox = null;
    public transient PropertyChangeSupport changeSupport;

    /**
     * A character the chip sent.
     */
    public final void printCharacter(char ch)
    {
        // Every character, line breaks included, is appended exactly as it arrives, one at a time.
        getOutputArea().append(String.valueOf(ch));
    }

    public final void keyTyped(KeyEvent keyEvent)
    {
        // Only keys typed in this view's own output area are turned into characterIn events.
        if (keyEvent.getSource() == getOutputArea())
        {
            // The old value is null, so the same key twice fires twice.
            notifyPropertyChange("characterIn", null, Character.valueOf(keyEvent.getKeyChar()));
            keyEvent.consume();
        }
    }

    /**
     * Only typed characters matter here; presses and releases are ignored.
     */
    public final void keyPressed(KeyEvent keyEvent)
    {
    }

    public final void keyReleased(KeyEvent keyEvent)
    {
    }

    public final void itemStateChanged(ItemEvent itemEvent)
    {
        if (itemEvent.getSource() == getTurboCheckbox())
        {
            boolean state = getTurboCheckbox().getState();
            // The old value is always the negation of the new one, so the pair always differs and
            // each toggle fires, since firePropertyChange skips equal non-null values.
            notifyPropertyChange("turbo", Boolean.valueOf(!state), Boolean.valueOf(state));
        }
    }

    private final TextArea getOutputArea()
    {
        if (outputArea == null)
        {
            try
            {
                // The area is 12 rows by 60 columns, and setEditable(false) keeps typed keys from
                // changing its text.
                outputArea = new TextArea(12, 60);
                outputArea.setName("OutputArea");
                outputArea.setEditable(false);
                outputArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
            }
            catch (Throwable exception)
            {
            }
        }
        return outputArea;
    }

    private final Checkbox getTurboCheckbox()
    {
        if (turboCheckbox == null)
        {
            try
            {
                turboCheckbox = new Checkbox();
                turboCheckbox.setName("TurboCheckbox");
                turboCheckbox.setLabel("Turbo");
            }
            catch (Throwable exception)
            {
            }
        }
        return turboCheckbox;
    }

    public final PropertyChangeSupport getChangeSupport()
    {
        // Created on first use. The field is transient, so after deserialization a fresh support
        // object with no listeners is made.
        if (changeSupport == null)
        {
            changeSupport = new PropertyChangeSupport(this);
        }
        return changeSupport;
    }

    public final void notifyPropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        getChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Synchronized, so concurrent adds share one lazily created support object.
     */
    public final synchronized void addChangeListener(PropertyChangeListener listener)
    {
        getChangeSupport().addPropertyChangeListener(listener);
    }

    private final void initComponents()
    {
        try
        {
            setName("SerialView");
            setLayout(new BorderLayout());
            add(getOutputArea(), "Center");
            Panel controls = new Panel(new FlowLayout(FlowLayout.LEFT));
            controls.add(getTurboCheckbox());
            add(controls, "South");
            // Listeners are attached last, after both components exist and are placed.
            getOutputArea().addKeyListener(this);
            getTurboCheckbox().addItemListener(this);
        }
        catch (Throwable exception)
        {
        }
    }

    public SerialView()
    {
        super();
        initComponents();
    }
}
