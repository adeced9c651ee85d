/*
 * Shows an InterruptController as Reset, XIRQ and IRQ checkboxes plus a pending-count label, and
 * pushes checkbox clicks back into that controller. Clicks reach itemStateChanged, which first
 * changes the controller and then refreshes the label. The controller's "interrupt" events reach
 * propertyChange, which reloads every checkbox from the controller. The panel also listens to its
 * own "model" events, so replacing the default model rebinds it. The updating flag keeps binding
 * from re-entering itself while a model change is in progress.
 */
import java.awt.Checkbox;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 Interrupt panel shows state of interrupt model and lets user toggle external interrupt lines and pending internal via GUI.
 */
public class InterruptPanel extends Panel implements ItemListener, PropertyChangeListener
{
    /**
     * The controller the panel is registered on. It stays null until the constructor's first bind
     * sets it to defaultModel.
     */
    public InterruptController model = null;
    public InterruptController defaultModel = new InterruptController();
    public transient PropertyChangeSupport changeSupport;
    public Checkbox resetCheckbox = null;
    public Checkbox irqCheckbox = null;
    public Checkbox xirqCheckbox = null;
    public Label pendingLabel = null;
    public Label titleLabel = null;
    /**
     * Set while bindModel or applyModel runs, and either one returns without acting while it is
     * set. This breaks the loop of model set, then "model" event, then rebind.
     */
    public boolean updating = false;

    /**
     * Moves the listener from the old controller to the new one and reloads the checkboxes, then
     * fires "model". Because bindModel already holds updating, the applyModel call here and the
     * rebind that the "model" event triggers both do nothing. Passing the current controller does
     * nothing at all.
     */
    private final void setModel(InterruptController newModel)
    {
        if (model != newModel)
        {
            try
            {
                InterruptController oldModel = model;
                if (model != null)
                {
                    model.removeChangeListener(this);
                }
                model = newModel;
                if (model != null)
                {
                    model.addChangeListener(this);
                    updateCheckboxes();
                }
                applyModel();
                notifyPropertyChange("model", oldModel, newModel);
            }
            catch (Throwable exception)
            {
            }
        }
    }

    /**
     * The panel hears this "model" event itself and rebinds to the new controller through
     * bindModel. PropertyChangeSupport sends no event when old and new are the same non-null
     * object, so setting the same controller again does not rebind.
     */
    public final void setDefaultModel(InterruptController defaultModel)
    {
        InterruptController oldValue = this.defaultModel;
        this.defaultModel = defaultModel;
        notifyPropertyChange("model", oldValue, defaultModel);
    }

    private final void updatePendingLabel()
    {
        getPendingLabel().setText("Pending: " + model.getPendingCount());
    }

    /**
     * Needs a bound controller. In AWT, setState does not raise an ItemEvent, so a refresh does
     * not feed back into the controller.
     */
    public final void updateCheckboxes()
    {
        getResetCheckbox().setState(model.isPending(InterruptController.Vec_Reset));
        getIrqCheckbox().setState(model.isXirqLine());
        getXirqCheckbox().setState(model.isPending(InterruptController.Vec_XIRQ));
        updatePendingLabel();
    }

    public final void propertyChange(PropertyChangeEvent event)
    {
        // The panel's own "model" event means the default controller changed and the panel must
        // rebind.
        if (event.getSource() == this && event.getPropertyName().equals("model"))
        {
            bindModel();
        }
        // The controller fires "interrupt" only for the Reset, IRQ and XIRQ vectors, and on reset.
        if (event.getSource() == model && event.getPropertyName().equals("interrupt"))
        {
            onInterruptChanged(event);
        }
    }

    /**
     * For each checkbox, two handlers run in order: the first changes the controller and the
     * second refreshes the label, so the label reads the count after the change. Example: ticking
     * Reset with nothing pending raises the count from 0 to 1, and the label shows "Pending: 1".
     */
    public final void itemStateChanged(ItemEvent itemEvent)
    {
        if (itemEvent.getSource() == getResetCheckbox())
        {
            onResetChanged(itemEvent);
        }
        if (itemEvent.getSource() == getIrqCheckbox())
        {
            onIrqChanged(itemEvent);
        }
        if (itemEvent.getSource() == getXirqCheckbox())
        {
            onXirqChanged(itemEvent);
        }
        if (itemEvent.getSource() == getResetCheckbox())
        {
            onResetStateChanged(itemEvent);
        }
        if (itemEvent.getSource() == getXirqCheckbox())
        {
            onXirqStateChanged(itemEvent);
        }
        if (itemEvent.getSource() == getIrqCheckbox())
        {
            onIrqStateChanged(itemEvent);
        }
    }

    /**
     * Lays the components out in one column: the title in row 0, then Reset, XIRQ, IRQ and the
     * pending label in rows 1 to 4. Listener registration comes last, after every component is
     * placed.
     */
    private final void initUi()
    {
        try
        {
            GridBagConstraints consResetCheckbox = new GridBagConstraints();
            GridBagConstraints consIrqCheckbox = new GridBagConstraints();
            GridBagConstraints consXirqCheckbox = new GridBagConstraints();
            GridBagConstraints consPendingLabel = new GridBagConstraints();
            GridBagConstraints consTitleLabel = new GridBagConstraints();
            setName("InterruptView");
            setLayout(new GridBagLayout());
            this.setBackground(SystemColor.control);
            setSize(156, 142);
            consResetCheckbox.gridx = 0;
            consResetCheckbox.gridy = 1;
            consResetCheckbox.anchor = GridBagConstraints.WEST;
            add(getResetCheckbox(), consResetCheckbox);
            consIrqCheckbox.gridx = 0;
            consIrqCheckbox.gridy = 3;
            consIrqCheckbox.anchor = GridBagConstraints.WEST;
            add(getIrqCheckbox(), consIrqCheckbox);
            consXirqCheckbox.gridx = 0;
            consXirqCheckbox.gridy = 2;
            consXirqCheckbox.anchor = GridBagConstraints.WEST;
            add(getXirqCheckbox(), consXirqCheckbox);
            consPendingLabel.gridx = 0;
            consPendingLabel.gridy = 4;
            consPendingLabel.anchor = GridBagConstraints.WEST;
            add(getPendingLabel(), consPendingLabel);
            consTitleLabel.gridx = 0;
            consTitleLabel.gridy = 0;
            add(getTitleLabel(), consTitleLabel);
            registerListeners();
        }
        catch (Throwable exception)
        {
        }
    }

    private final void registerListeners()
    {
        // The panel registers for its own events before binding, so later setDefaultModel calls
        // reach propertyChange.
        addChangeListener(this);
        getResetCheckbox().addItemListener(this);
        getIrqCheckbox().addItemListener(this);
        getXirqCheckbox().addItemListener(this);
        bindModel();
    }

    public InterruptPanel()
    {
        super();
        initUi();
    }

    /**
     * Creates the checkbox on the first call and returns that same instance afterwards, so layout,
     * listener registration and source checks all refer to one object.
     */
    private final Checkbox getXirqCheckbox()
    {
        if (xirqCheckbox == null)
        {
            try
            {
                xirqCheckbox = new Checkbox();
                xirqCheckbox.setName("XIRQCheckbox");
                xirqCheckbox.setLabel("XIRQ");
            }
            catch (Throwable exception)
            {
            }
        }
        return (xirqCheckbox);
    }

    private final Checkbox getResetCheckbox()
    {
        if (resetCheckbox == null)
        {
            try
            {
                resetCheckbox = new Checkbox();
                resetCheckbox.setName("ResetCheckbox");
                resetCheckbox.setLabel("Reset");
            }
            catch (Throwable exception)
            {
            }
        }
        return (resetCheckbox);
    }

    public final PropertyChangeSupport getChangeSupport()
    {
        if (changeSupport == null)
        {
            changeSupport = new PropertyChangeSupport(this);
        }
        return (changeSupport);
    }

    public final InterruptController getDefaultModel()
    {
        return (defaultModel);
    }

    private final Label getTitleLabel()
    {
        if (titleLabel == null)
        {
            try
            {
                titleLabel = new Label();
                titleLabel.setName("Label2");
                titleLabel.setFont(new Font("dialog", Font.BOLD, 12));
                titleLabel.setText("Interrupts");
            }
            catch (Throwable exception)
            {
            }
        }
        return (titleLabel);
    }

    private final Label getPendingLabel()
    {
        if (pendingLabel == null)
        {
            try
            {
                pendingLabel = new Label();
                pendingLabel.setName("Label1");
                pendingLabel.setText("Pending: 0");
            }
            catch (Throwable exception)
            {
            }
        }
        return (pendingLabel);
    }

    private final Checkbox getIrqCheckbox()
    {
        if (irqCheckbox == null)
        {
            try
            {
                irqCheckbox = new Checkbox();
                irqCheckbox.setName("IRQCheckbox");
                irqCheckbox.setLabel("IRQ");
            }
            catch (Throwable exception)
            {
            }
        }
        return (irqCheckbox);
    }

    public final void notifyPropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        getChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Attaches to the default controller unless a bind is already running. The catch clears
     * updating, so one failed bind does not block every later one.
     */
    private final void bindModel()
    {
        try
        {
            if (!updating)
            {
                updating = true;
                setModel(getDefaultModel());
                updating = false;
            }
        }
        catch (Throwable exception)
        {
            updating = false;
        }
    }

    private final void applyModel()
    {
        try
        {
            if (!updating)
            {
                updating = true;
                if (model != null)
                {
                    setDefaultModel(model);
                }
                updating = false;
            }
        }
        catch (Throwable exception)
        {
            updating = false;
        }
    }

    /**
     * Any "interrupt" event from the bound controller reloads all three checkboxes and the label,
     * including the event fired by its reset.
     */
    private final void onInterruptChanged(PropertyChangeEvent propertyChangeEvent)
    {
        try
        {
            updateCheckboxes();
        }
        catch (Throwable exception)
        {
        }
    }

    private final void onXirqChanged(ItemEvent itemEvent)
    {
        try
        {
            // Changes only the XIRQ vector's pending flag and leaves the controller's line states
            // alone.
            model.setInterrupt(InterruptController.Vec_XIRQ, getXirqCheckbox().getState());
        }
        catch (Throwable exception)
        {
        }
    }

    private final void onIrqChanged(ItemEvent itemEvent)
    {
        try
        {
            model.setXirqLine(getIrqCheckbox().getState());
        }
        catch (Throwable exception)
        {
        }
    }

    private final void onResetChanged(ItemEvent itemEvent)
    {
        try
        {
            // When the controller's nextInterrupt later services the reset vector, it clears this
            // flag and fires "interrupt", and that refresh unticks the box.
            model.setInterrupt(InterruptController.Vec_Reset, getResetCheckbox().getState());
        }
        catch (Throwable exception)
        {
        }
    }

    private final void onIrqStateChanged(ItemEvent itemEvent)
    {
        try
        {
            updatePendingLabel();
        }
        catch (Throwable exception)
        {
        }
    }

    private final void onXirqStateChanged(ItemEvent itemEvent)
    {
        try
        {
            updatePendingLabel();
        }
        catch (Throwable exception)
        {
        }
    }

    private final void onResetStateChanged(ItemEvent itemEvent)
    {
        try
        {
            updatePendingLabel();
        }
        catch (Throwable exception)
        {
        }
    }

    /**
     * Listeners added here receive the panel's "model" events, and the panel itself is one of
     * them.
     */
    public final synchronized void addChangeListener(PropertyChangeListener propertyChangeListener)
    {
        getChangeSupport().addPropertyChangeListener(propertyChangeListener);
    }
}
