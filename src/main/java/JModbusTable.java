/*
 * Swing table that picks renderers and editors per cell instead of per column. A renderer or
 * editor set on the column wins; otherwise the column class selects a default, and for Object
 * columns the runtime class of the cell's own value is used instead.
 */
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class JModbusTable extends JTable {
   
  public JModbusTable(TableModel tm) {
      super(tm);
  }
  
  public TableCellRenderer getCellRenderer(int row, int column) {
      TableCellRenderer renderer = getColumnModel().getColumn(column).getCellRenderer();
      /* ポイント逆に一旦 getCellRenderer で renderer を設定されたらそれを使う */
      if (renderer == null){
	      Class columnClass = getColumnClass(column);
	      /* ポイント Object だった場合、なにか適した renderer がもとめらられないかな、、、*/
	      if (columnClass.equals(Object.class) && getValueAt(row, column) != null){	
	          columnClass = getValueAt(row, column).getClass();
	      }
	      renderer = getDefaultRenderer(columnClass);
      }        
      return renderer;
  }   
  
  public TableCellEditor getCellEditor(int row, int column) {
      TableCellEditor editor = getColumnModel().getColumn(column).getCellEditor();      
      if (editor == null){
	      Class columnClass = getColumnClass(column);
	      if (columnClass.equals(Object.class) && getValueAt(row, column) != null){
		  columnClass = getValueAt(row, column).getClass();
	      }
	      editor = getDefaultEditor(columnClass);
      }
      return editor;
  }
}
