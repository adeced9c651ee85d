/*
 * Lays the panel out as a single column: a label above each port view. setModel redraws at once
 * from the PortBank it is given. The model is held by reference, so refresh must run again
 * whenever the PortBank changes elsewhere. A port view's change reaches this editor through the
 * listener attached in initComponents. performAction redraws before passing the action on, so
 * memory listeners run after the view is current.
 */
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * The key wakeup view: ports H (portHView) and J (portJView) of a PortBank, bit by bit. A
 * click on an input bit sets that port's input in the model and is passed on as a memory change.
 */
public class ProfileEditor extends Panel
{
    /**
     * Stays null until setModel is called; refresh returns early while it is null.
     */
    public PortBank model = null;
    public ParallelPortView portHView = null;
    public ParallelPortView portJView = null;
    public Label portHLabel = null;
    public Label portJLabel = null;
    /**
     * Holds either a single listener or a ListenerMulticast chain built by addMemoryListener; null
     * means nobody is told of changes.
     */
    public transient MemoryListener memoryListener = null;

    public final PortBank getModel()
    {
        return model;
    }

    public final void setModel(PortBank newModel)
    {
        model = newModel;
        refresh();
    }

    /**
     * Shows each port's directions, the levels it drives and its input levels. Without a model
     * there is nothing to show.
     */
    public final void refresh()
    {
        if (model == null)
        {
            return;
        }
        getPortHView().setDirection(model.getDdrH());
        getPortHView().setOutputValue(model.getPortHDriven());
        // The view's output state is fed from the port's input levels, while the line above gave
        // it the levels the port drives.
        getPortHView().setOutputState(model.getPortHInput());
        getPortHView().refreshControls();
        getPortJView().setDirection(model.getDdrJ());
        getPortJView().setOutputValue(model.getPortJDriven());
        getPortJView().setOutputState(model.getPortJInput());
        getPortJView().refreshControls();
    }

    public final void performAction(EditorAction action)
    {
        // The redraw comes first, so any listener that reads the views sees the new port levels.
        refresh();
        if (memoryListener != null)
        {
            memoryListener.memoryChanged(action);
        }
    }

    public final void addMemoryListener(MemoryListener listener)
    {
        // Listeners run in the order they were added, and adding null leaves the chain as it was.
        memoryListener = ListenerMulticast.add(memoryListener, listener);
    }

    private final ParallelPortView getPortHView()
    {
        // Each lazy getter builds its part on the first call. If construction throws, the field
        // stays null, null is returned, and the next call tries again.
        if (portHView == null)
        {
            try
            {
                portHView = new ParallelPortView();
                portHView.setName("PortHView");
                portHView.setLabelPrefix("H");
            }
            catch (Throwable exception)
            {
            }
        }
        return portHView;
    }

    private final ParallelPortView getPortJView()
    {
        if (portJView == null)
        {
            try
            {
                portJView = new ParallelPortView();
                portJView.setName("PortJView");
                portJView.setLabelPrefix("J");
            }
            catch (Throwable exception)
            {
            }
        }
        return portJView;
    }

    private final Label getPortHLabel()
    {
        if (portHLabel == null)
        {
            try
            {
                portHLabel = new Label("Port H (key wakeup H)");
            }
            catch (Throwable exception)
            {
            }
        }
        return portHLabel;
    }

    private final Label getPortJLabel()
    {
        if (portJLabel == null)
        {
            try
            {
                portJLabel = new Label("Port J (key wakeup J)");
            }
            catch (Throwable exception)
            {
            }
        }
        return portJLabel;
    }

    private final void initComponents()
    {
        try
        {
            setName("ProfileEditor");
            // Four rows in one column, filled in the order of the add calls: H label, H view, J
            // label, J view.
            setLayout(new GridLayout(4, 1));
            add(getPortHLabel());
            add(getPortHView());
            add(getPortJLabel());
            add(getPortJView());
            // The two views get different listener classes, each constructed with this editor.
            getPortHView().addChangeListener(new ProfileChangeListener(this));
            getPortJView().addChangeListener(new SettingChangeListener(this));
        }
        catch (Throwable exception)
        {
        }
    }

    public ProfileEditor()
    {
        super();
        initComponents();
    }
}
