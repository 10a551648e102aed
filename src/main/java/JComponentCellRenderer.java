import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell that holds a JComponent (a DO or counter JButton, an AO JTextField) as that
 * component itself, so the text that display_in_table sets on it is what the table shows.
 */
class JComponentCellRenderer implements TableCellRenderer {

    // The page hands itself in; showing a cell's own component needs nothing of it.
    public JComponentCellRenderer(hmiV page) {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        return (Component) value;
    }
}
