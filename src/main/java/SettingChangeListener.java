/*
 * Responds to any property change by copying the port J view's input value into the editor's
 * model, then performing an editor action built with code 40.
 */
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class SettingChangeListener
    implements PropertyChangeListener
{
    public final ProfileEditor editor;

    public final void propertyChange(PropertyChangeEvent event)
    {
        editor.getModel().setPortJInput(editor.portJView.getInputValue());
        editor.performAction(new EditorAction(editor, 40));
    }

    public SettingChangeListener(ProfileEditor editor)
    {
        this.editor = editor;
    }
}
