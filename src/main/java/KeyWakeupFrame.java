/*
 * A fixed-size AWT window that holds one ProfileEditor in its centre and disposes itself when the
 * user closes it. During construction it creates the editor, registers as its own window listener,
 * and records the editor as parallelPortView, which fires a "parallelPortView" change. Later
 * setParallelPortView calls replace that reference and fire again.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class KeyWakeupFrame extends Frame implements WindowListener
{
    /**
     * Created on the first getKeyWakeupView call. This is the component actually displayed.
     */
    public ProfileEditor keyWakeupView = null;
    /**
     * The reference reported to change listeners. After construction it is the same object as
     * keyWakeupView until it is set to another editor.
     */
    public ProfileEditor parallelPortView = null;
    public transient PropertyChangeSupport changeSupport;

    public final void windowOpened(WindowEvent windowEvent)
    {
    }

    public final void windowIconified(WindowEvent windowEvent)
    {
    }

    public final void windowDeiconified(WindowEvent windowEvent)
    {
    }

    public final void windowDeactivated(WindowEvent windowEvent)
    {
    }

    /**
     * Only a close request from this frame disposes it. The other window callbacks do nothing.
     */
    public final void windowClosing(WindowEvent windowEvent)
    {
        if (windowEvent.getSource() == this)
        {
            closeWindow(windowEvent);
        }
    }

    public final void windowClosed(WindowEvent windowEvent)
    {
    }

    public final void windowActivated(WindowEvent windowEvent)
    {
    }

    /**
     * Fires only when the reference really changes, and passes the previous and new editor as the
     * old and new values.
     */
    private final void updateParallelPortView(ProfileEditor parallelPortView)
    {
        if (this.parallelPortView != parallelPortView)
        {
            try
            {
                ProfileEditor parallelPortViewPrevious = this.parallelPortView;
                this.parallelPortView = parallelPortView;
                notifyPropertyChange("parallelPortView", parallelPortViewPrevious, parallelPortView);
            }
            catch (Throwable exception)
            {
            }
        }
    }

    public final void setParallelPortView(ProfileEditor parallelPortView)
    {
        updateParallelPortView(parallelPortView);
    }

    private final void initUi()
    {
        try
        {
            setName("KeyWakeupViewFrame");
            setTitle("68HC12 Simulator");
            setLayout(new BorderLayout());
            // Fixes the window at 426 by 240, and the user cannot resize it.
            setSize(426, 240);
            setResizable(false);
            // The getter creates the editor here, so attachView later receives this same instance.
            add(getKeyWakeupView(), "Center");
            registerListeners();
        }
        catch (Throwable exception)
        {
        }
    }

    private final void registerListeners()
    {
        addWindowListener(this);
        // This runs inside the constructor, before anyone can call addChangeListener, so
        // this first change reaches no listener.
        attachView();
    }

    public KeyWakeupFrame()
    {
        super();
        initUi();
    }

    public final PropertyChangeSupport getChangeSupport()
    {
        if (changeSupport == null)
        {
            changeSupport = new PropertyChangeSupport(this);
        }
        return (changeSupport);
    }

    public final ProfileEditor getParallelPortView()
    {
        return (parallelPortView);
    }

    private final ProfileEditor getKeyWakeupView()
    {
        if (keyWakeupView == null)
        {
            try
            {
                keyWakeupView = new ProfileEditor();
                keyWakeupView.setName("KeyWakeupView1");
            }
            catch (Throwable exception)
            {
            }
        }
        return (keyWakeupView);
    }

    public final void notifyPropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        getChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
    }

    private final void attachView()
    {
        try
        {
            updateParallelPortView(getKeyWakeupView());
        }
        catch (Throwable exception)
        {
        }
    }

    private final void closeWindow(WindowEvent windowEvent)
    {
        try
        {
            // Releases the window's native resources, and the close path tears down nothing else.
            dispose();
        }
        catch (Throwable exception)
        {
        }
    }

    public final synchronized void addChangeListener(PropertyChangeListener propertyChangeListener)
    {
        getChangeSupport().addPropertyChangeListener(propertyChangeListener);
    }
}
