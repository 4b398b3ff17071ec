/*
 * Declares the callbacks that an auto-complete table UI uses to reach its data source: fetching,
 * setting and updating the row vector, giving column names and classes, configuring a JTable, and
 * looking up an object by name.
 */
package com.cc.customComponents;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;

public interface AutoCompleteUiListner {
    
    public Object getSelectedObject(String name,boolean isExactValue);
    public Object getValueAt(int row, int col,boolean reload);
    public String [] getColumnName();
    public Vector  getDataVector(boolean reload);
    public void setDataVector(Vector vector);
    public void setAttributes(JTable tab);
    public void performAddAction();
    public String getParentName();
    public void addColumnSettings(JTable tab,boolean enabled);
    public int getVisibleColumns();
    public Class getColumnClass(int col);
    public void updateDataVector(Vector vector,JPanel tabPanel,boolean isShow);
    
}
