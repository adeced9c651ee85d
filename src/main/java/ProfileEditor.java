import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * The key wakeup view: ports H (profileField) and J (settingField) of a PortBank, bit by bit. A
 * click on an input bit sets that port's input in the model and is passed on as a memory change.
 */
public class ProfileEditor extends Panel
{
    public PortBank model = null;
    public ParallelPortView profileField = null;
    public ParallelPortView settingField = null;
    public Label profileLabel = null;
    public Label settingLabel = null;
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
        getProfileField().setDirection(model.getDdrH());
        getProfileField().setOutputValue(model.getPortHDriven());
        getProfileField().setOutputState(model.getPortHInput());
        getProfileField().refreshControls();
        getSettingField().setDirection(model.getDdrJ());
        getSettingField().setOutputValue(model.getPortJDriven());
        getSettingField().setOutputState(model.getPortJInput());
        getSettingField().refreshControls();
    }

    public final void performAction(EditorAction action)
    {
        refresh();
        if (memoryListener != null)
        {
            memoryListener.memoryChanged(action);
        }
    }

    public final void addMemoryListener(MemoryListener listener)
    {
        memoryListener = ListenerMulticast.add(memoryListener, listener);
    }

    private final ParallelPortView getProfileField()
    {
        if (profileField == null)
        {
            try
            {
                profileField = new ParallelPortView();
                profileField.setName("PortHView");
                profileField.setLabelPrefix("H");
            }
            catch (Throwable exception)
            {
            }
        }
        return profileField;
    }

    private final ParallelPortView getSettingField()
    {
        if (settingField == null)
        {
            try
            {
                settingField = new ParallelPortView();
                settingField.setName("PortJView");
                settingField.setLabelPrefix("J");
            }
            catch (Throwable exception)
            {
            }
        }
        return settingField;
    }

    private final Label getProfileLabel()
    {
        if (profileLabel == null)
        {
            try
            {
                profileLabel = new Label("Port H (key wakeup H)");
            }
            catch (Throwable exception)
            {
            }
        }
        return profileLabel;
    }

    private final Label getSettingLabel()
    {
        if (settingLabel == null)
        {
            try
            {
                settingLabel = new Label("Port J (key wakeup J)");
            }
            catch (Throwable exception)
            {
            }
        }
        return settingLabel;
    }

    private final void initComponents()
    {
        try
        {
            setName("ProfileEditor");
            setLayout(new GridLayout(4, 1));
            add(getProfileLabel());
            add(getProfileField());
            add(getSettingLabel());
            add(getSettingField());
            getProfileField().addChangeListener(new ProfileChangeListener(this));
            getSettingField().addChangeListener(new SettingChangeListener(this));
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
