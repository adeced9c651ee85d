/*
 * Builds the frame in its constructor: it lazily creates the terminal view, places it in the
 * centre, attaches a QuietWindowAdapter and then publishes the view through serialView1.
 * serialView holds the component that was built and serialView1 the published value; after
 * construction both refer to the same view. Property listeners live in a PropertyChangeSupport
 * that is created on first use.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Frame holding one SerialView, which is also published as the serialView1 property. A close
 * request is ignored.
 */
public class SerialFrame extends Frame
{
    public SerialView serialView = null;
    public SerialView serialView1 = null;
    public transient PropertyChangeSupport changeSupport;

    /**
     * The field is set before the event fires, so a listener that calls getSerialView1 during the
     * event already gets the new view.
     */
    private final void updateSerialView1(SerialView serialView1)
    {
        // The same reference changes nothing and fires nothing.
        if (this.serialView1 != serialView1)
        {
            try
            {
                SerialView serialView1Previous = this.serialView1;
                this.serialView1 = serialView1;
                notifyPropertyChange("serialView1", serialView1Previous, serialView1);
            }
            catch (Throwable exception)
            {
            }
        }
    }

    public final SerialView getSerialView1()
    {
        return (serialView1);
    }

    private final SerialView getSerialView()
    {
        if (serialView == null)
        {
            try
            {
                // If construction throws, the field stays null and the next call tries again.
                serialView = new SerialView();
                serialView.setName("SerialView1");
            }
            catch (Throwable exception)
            {
            }
        }
        return (serialView);
    }

    private final void initUi()
    {
        try
        {
            setName("SerialFrame");
            setTitle("68HC12 Serial Terminal");
            setLayout(new BorderLayout());
            // The window is 480 by 260 pixels.
            setSize(480, 260);
            add(getSerialView(), "Center");
            addWindowListener(new QuietWindowAdapter());
            // Inside the constructor, so this first change reaches no listener.
            updateSerialView1(getSerialView());
        }
        catch (Throwable exception)
        {
        }
    }

    public SerialFrame()
    {
        super();
        initUi();
    }

    public final PropertyChangeSupport getChangeSupport()
    {
        // Created on the first fire or add. The field is transient, so after deserialization it is
        // null again and the next call makes a fresh one with no listeners.
        if (changeSupport == null)
        {
            changeSupport = new PropertyChangeSupport(this);
        }
        return (changeSupport);
    }

    public final void notifyPropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        getChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Synchronized, so two adds cannot each create their own support object and lose a listener.
     */
    public final synchronized void addChangeListener(PropertyChangeListener propertyChangeListener)
    {
        getChangeSupport().addPropertyChangeListener(propertyChangeListener);
    }
}
