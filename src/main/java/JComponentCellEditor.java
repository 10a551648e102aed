import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a cell that holds a JComponent by handing the table that very component, so a click
 * reaches the cell's JButton and Enter reaches the cell's JTextField, whose own listeners then
 * write to the device. The value given back is the same component.
 */
class JComponentCellEditor extends AbstractCellEditor implements TableCellEditor {
    Component component;

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column) {
        component = (Component) value;
        return component;
    }

    public Object getCellEditorValue() {
        return component;
    }
}
