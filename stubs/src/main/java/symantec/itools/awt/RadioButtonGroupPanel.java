/*
 * Stand-in for the AWT component library's radio button group panel
 * (symantec.itools.awt.RadioButtonGroupPanel), which cannot be had: a
 * bordered panel whose check boxes form one radio group. Buttons are
 * counted from 0 in the order they were added.
 */
package symantec.itools.awt;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.beans.PropertyVetoException;
import java.util.Vector;

public class RadioButtonGroupPanel extends BorderPanel
{
    private CheckboxGroup group = new CheckboxGroup();
    private Vector buttons = new Vector();
    private int pendingIndex = -1;

    public RadioButtonGroupPanel()
    {
    }

    protected void addImpl(Component comp, Object constraints, int index)
    {
        super.addImpl(comp, constraints, index);
        if (comp instanceof Checkbox) {
            Checkbox cb = (Checkbox)comp;
            cb.setCheckboxGroup(group);
            buttons.addElement(cb);
            if (buttons.size() - 1 == pendingIndex)
                group.setSelectedCheckbox(cb);
        }
    }

    /** Index of the selected button, -1 when none is selected. */
    public int getSelectedRadioButtonIndex()
    {
        return buttons.indexOf(group.getSelectedCheckbox());
    }

    /** Selects the button at the index; one not yet added is selected when it is added. */
    public void setSelectedRadioButtonIndex(int index) throws PropertyVetoException
    {
        pendingIndex = index;
        if (index >= 0 && index < buttons.size())
            group.setSelectedCheckbox((Checkbox)buttons.elementAt(index));
    }

    public void setSelectedRadioButton(Checkbox button) throws PropertyVetoException
    {
        pendingIndex = buttons.indexOf(button);
        group.setSelectedCheckbox(button);
    }
}
