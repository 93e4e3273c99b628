package com.peltanor.xreportdes.properties;

import com.peltanor.xreportdes.DesignObjectPanel;
import com.peltanor.xreportdes.RVAreaPanel;
import com.peltanor.xreportdes.RVReport;
import com.peltanor.xreportdes.properties.editors.BoundComboBox;
import com.peltanor.xreportdes.properties.editors.PropertyBinding;
import com.peltanor.xreportdes.properties.editors.TextPropertyEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * <p> Panel to display and edit properties.</p>
 * <p> This panel shows a list of properties in the left and their values
 * in the right column. Values can be updated in place. There are
 * different editors depending on the type of value to edit.</p>
 */

public final class PropertiesPanel extends JPanel implements ValueListener, ActionListener, FocusListener {
  private BorderLayout layout=new BorderLayout();
  private JScrollPane scrollPane=new JScrollPane();
  private JPanel buttonPanel=new JPanel();
  private JPanel headerPanel=new JPanel();
  private JTable table;
  private JLabel objectLabel=new JLabel("Object name");
  private PropertyTableModel model;
  private PropertyRegistry registry;
  private Class objectClass;
  public Object target;
  private JButton refreshButton=new JButton();
  private boolean pendingChange=false;
  private TextPropertyEditor pendingEditor=null;

  /// Area type mask for each property: the property is hidden in areas
  /// whose type has any of the mask bits set
  private String hiddenInAreaTypes[][]={
    {"Group_by","-65"},
    {"Group_footer","-65"},
    {"Group_header","-65"},
    {"Group_page_header","-65"},
    {"Header_area","-193"},
    {"Super_area","-193"},
    {"Show_columns_header","-129"},
    {"Keep_together","-129"},
    {"New_Page","771"},
    {"Columns","512"},
    {"Test_Repetitions","271"},
    {"XML_node","-177"},
    {"XML_Sort","-177"},
    {"XML_Sort_type","-177"},
    {"XML_Sort_dir","-177"},
    {"XML_node_type","-177"},
    {"XML_Group_by","-161"}
  };
  /**
   * Inititalizes the panel. The constructor allocates the table and
   * associates the model, the editor and the renderer.
   */
  public PropertiesPanel() {
    try {
      setLayout(layout);
      table=new JTable();
      // One editor and one renderer serve both columns; each decides by column what to show.
      PropertyCellEditor editor=new PropertyCellEditor();
      PropertyCellRenderer renderer=new PropertyCellRenderer();
      model=new PropertyTableModel();
      DefaultTableColumnModel columnModel=new DefaultTableColumnModel();
      TableColumn columnName=new TableColumn(0,100);
      columnName.setCellRenderer(renderer);
      columnName.setCellEditor(editor);
      columnName.setHeaderValue("Property");
      columnModel.addColumn(columnName);
      TableColumn columnValue=new TableColumn(1,100);
      columnValue.setCellRenderer(renderer);
      columnValue.setCellEditor(editor);
      columnValue.setHeaderValue("Value");
      columnModel.addColumn(columnValue);
      table.setModel(model);
      table.setColumnModel(columnModel);

      buttonPanel.setMinimumSize(new Dimension(10,40));
      buttonPanel.setPreferredSize(new Dimension(10,40));
      scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      // The Refresh button sends "APPLY", so pressing it runs the APPLY branch of actionPerformed.
      refreshButton.setActionCommand("APPLY");
      refreshButton.setText("Refresh");
      refreshButton.addActionListener(this);
      objectLabel.setPreferredSize(new Dimension(250,25));
      objectLabel.setFocusable(true);
      headerPanel.setPreferredSize(new Dimension(250,30));
      headerPanel.add(objectLabel);
	  headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      this.add(headerPanel,BorderLayout.NORTH);

      this.add(scrollPane, java.awt.BorderLayout.CENTER);
      scrollPane.getViewport().add(table, null);
      this.add(buttonPanel,  java.awt.BorderLayout.SOUTH);
      buttonPanel.add(refreshButton,null);
      this.setBounds(100,100,300,400);
      this.setBackground(Color.lightGray);
      scrollPane.getViewport().setBackground(Color.lightGray);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Items are matched to the event source by identity, so each registered item needs its own
   * editor. A null or unknown source writes nothing.
   */
  private void applyEditorValue(Object eventSource) {
    /// Will update a property when the editor for it has changed.
    if (registry==null) return;
    PropertyItem properties[]=registry.getItems();
    for (int i=0;i<properties.length;i++) {
      if (properties[i].getEditor()==eventSource) {
        properties[i].getEditorHandler().writeValue(target,properties[i]);
      }
    }
  }


  /**
   * Will associate the panel to an actual target object. On this object
   * property value and properties details will be retrieved. This
   * method refreshes the view of the panel.
   */

  public final void setTarget(Object newTarget) {
    // A null target is ignored and the current object stays shown.
    if (newTarget==null) return;

    /// Fire immediately any pending editing task. If the editor has focus
    /// a future focus change event might be fired AFTER the new object has been
    /// selected and that will cause the old object loose the new value at
    /// the object REPORT model
    if (table.getCellEditor()!=null) table.getCellEditor().stopCellEditing();
		
    /// If a new property will be assigned, save the value of the previous
    /// object first
    if (target!=null && pendingChange) {
      // The pending text value is written to the old target here, before target is reassigned
      // further down.
      applyEditorValue(pendingEditor);
      if (target instanceof DesignObjectPanel) {repaintArea((DesignObjectPanel)target);}
    }
    // Moves focus off the text editors so that no later focus-lost event writes to the new target.
    refreshButton.requestFocus();
    pendingChange=false;
    /// Flushes all the rows form the data table model
    model.rows.removeAllElements();model.rowCount=0;
    objectClass=newTarget.getClass();
    target=newTarget;
    // Only area panels set a type; for every other object it stays 0 and no mask hides anything.
    int areaType=0;
    if (newTarget instanceof RVAreaPanel) {
      RVAreaPanel area=(RVAreaPanel)(newTarget); areaType=area.area.area.getAreaType();
      objectLabel.setText("Properties of area "+area.getPropName());
    } 
    if (newTarget instanceof RVReport) {
      objectLabel.setText("Properties of the report");
    } 
    // Checked last, so its label wins if an object matches more than one of these types.
    if (newTarget instanceof DesignObjectPanel) {
      objectLabel.setText("Properties of "+((DesignObjectPanel)newTarget).getPropName());
    } 

    /// Updates the right toolbar depending on whether the object allows flavours
    boolean allowFlavours=false;
    if (newTarget instanceof DesignObjectPanel) {
      allowFlavours=((DesignObjectPanel)newTarget).robject.allowsFlavours;
    }
    RVReport.mainWindow.setEnableFlavours(allowFlavours);

    String className=objectClass.getName();
    // Keeps only the simple name, e.g. "a.b.RVReport" gives "RVReport"; this must match the key
    // used by PropertyRegistry.register.
    className=className.substring(className.lastIndexOf(".")+1,className.length());
    registry=PropertyRegistry.find(className);
    int categories[]=PropertyItem.getCategoryCodes();
    /// Without a registry for the class no property rows are added
    if (registry!=null) {

    /// For every category
    for (int i=0;i<categories.length;i++) {
      // Counts visible properties, so a category header is added only before its first visible
      // property, and a category with none visible gets no header.
      int nItems=0;
      /// Look for its properties. The registry will return the properties for the category
      /// in alphabetical order
      PropertyItem items[]=registry.getItemsByCategory(categories[i]);
      /// For the properties under the category
      for (int j=0;j<items.length;j++) {
        boolean skipEditor=true;
        String strProperty=items[j].getPropName();

        /// Get the mask of area types in which this property is hidden
        int hiddenMask=0;
        // The first entry with an exactly equal, case-sensitive name wins; names not listed keep
        // mask 0.
        for (int k=0;k<hiddenInAreaTypes.length;k++) {
          if (hiddenInAreaTypes[k][0].compareTo(strProperty)==0) {
            hiddenMask=Integer.parseInt(hiddenInAreaTypes[k][1]);
            break;
          }
        }

        boolean allowed=true;

        if (newTarget instanceof DesignObjectPanel) {
          allowed=((DesignObjectPanel)newTarget).getAllowedPropertyInArea(strProperty);
          // For the flavours category, the object's allowsFlavours replaces the per-area answer.
          if (PropertyItem.CATEGORY_FLAVOURS==categories[i]) allowed=((DesignObjectPanel)newTarget).robject.allowsFlavours;
        }

        // Example: mask -65 has every bit set except 64, so the property is hidden for any area
        // type other than 0 or 64; mask 512 hides it only when bit 512 is set.
        if ((hiddenMask & areaType)!=0 || !allowed) continue;	
        else nItems++;

        /// If the property belongs to a category that must be rendered let's do it.
        /// The first time we add the row that represents the category header. Next
        /// times we will directly add the properties under it.
        /// The first category gets no header row
        if (nItems==1 && i>0) model.addRow(new CategoryHeader(PropertyItem.getCategoryName(categories[i])));
        /// We have to show the property, add a row with it. To add a property we add
        /// an object of type PropertyItem, the same used in registry
        model.addRow(items[j]);
        /// If the property has been flagged to read the values form a list of
        /// elements then make a call to the object to get that list
        if (items[j].isCombo()) {
          String list[]=null;
          try {
            Class parametersClass[]=new Class[0];
            Object parameters[]=new Object[0];
            // Any failure (no getListXxx method, an exception from it, or a result that is not
            // String[]) is swallowed and leaves list null, so the combo keeps its old items.
            Method method=objectClass.getMethod("getList"+strProperty,parametersClass);
            list=(String[])method.invoke(newTarget,parameters);
          }
          catch(Exception e) {}
          if (list!=null) {
            /// We have a list of items to fill the combo box, so let's do it
            BoundComboBox combo=(BoundComboBox)items[j].getEditor();
            // While bound, the events fired by removeAllItems and addItem are dropped in
            // actionPerformed, so refilling does not write to the target.
            combo.setBound(true);
            combo.removeAllItems();
            for (int k=0;k<list.length;k++) combo.addItem(list[k]);
            combo.setBound(false);
            /// If the current property is the list of flavour names, then we also
            /// have to select the current flavour
            if (strProperty.equalsIgnoreCase("ASelectedFlavourName")) {
              skipEditor=false;
              int currentFlavour=0;
              // This property is expected only on a DesignObjectPanel; any other target throws
              // ClassCastException here.
              currentFlavour=((DesignObjectPanel)target).robject.mainFlavourObject.selectedFlavour;
              
              // The selected flavour index must be below the list length.
              combo.setSelectedIndex(currentFlavour);
              combo.setActionCommand("FLAVOURCHANGED");
              combo.removeActionListener(this);
              combo.addActionListener(this);
              
            }
          } 
        }
        /// Let's get the edition component, the editor, for this property, and
        /// transfer the value from the object to the editor.
        if (skipEditor) {
          // Skipped for the flavour combo, whose selection was already set from the flavour index
          // above.
          PropertyBinding binding=(PropertyBinding)items[j].getEditor();
          binding.readValue(newTarget,items[j]);
        }
      }
    }
    }
    /// Notify the table that an update has been made to the whole model
    table.tableChanged(new TableModelEvent(model));	
    /// Select the first cell in the table, this will make the cell editor be
    /// fired up
    table.setColumnSelectionInterval(0,0);
    if (table.getRowCount()>0) table.setRowSelectionInterval(0,0);
    if (this.getGraphics()!=null) this.paint(this.getGraphics());	
  }


  private void repaintArea(DesignObjectPanel t) {
    /// The property has been modified, so let's give the designer a chance
    /// to repaint the object
    pendingChange=false;
    /// First repaint area in which the object is
    if (t.getArea()==null) return;
    // Paints the owning area's panel at once; objects without an area are not repainted.
    t.getArea().areaPanel.paint(t.getArea().areaPanel.getGraphics());
  }


  /**
   * Implements the action that takes place when <ENTER> is pushed
   * on the text fields (The editors for text properties)
   */

  @Override
  public final void actionPerformed(ActionEvent e) {
    /// A special command has been received, action must be taken as
    /// specified

    // get action command
    String strActionCommand = e.getActionCommand();

    /// Ignore events of a combo box while it is being filled
    if(e.getSource() instanceof BoundComboBox) {
      // A bound combo is being refilled by setTarget, so its events must not reach the target.
      if (((BoundComboBox)e.getSource()).isBound())return;
    }

    /// Clicked on the <Close> button
    if (strActionCommand.compareTo("CLOSE")==0) {
      setVisible(false);
    }


    /// Clicked on the <APPLY> command button
    if (strActionCommand.compareTo("APPLY")==0) {
      // Commands are tested one after another, not as else-if, so one event may pass through more
      // than one block.
      if (target instanceof RVReport) {
        /// For reports we must also parse the user input to adjust the
        /// size of the report to the one specified
        ((RVReport)target).resizeReport();
      }
      if (target instanceof RVAreaPanel) {
        ((RVAreaPanel)target).paint(((RVAreaPanel)target).getGraphics());
      }
      if (target instanceof DesignObjectPanel) {
        /// A property in the area has been updated. Repaint the object
        repaintArea((DesignObjectPanel)target);
      }
      
      /// Read the values of the target object again into
      /// the property editors
      if (registry!=null) {
        PropertyItem properties[]=registry.getItems();
        for (int i=0;i<properties.length;i++) {
          properties[i].getEditorHandler().readValue(target,properties[i]);
        }
      }
    }
    if (strActionCommand.compareTo("COMBOCHANGED")==0) {
      /// The value of a combo box for a property has been changed by
      /// the user. This will be associated automatically with the
      /// object
      applyEditorValue(e.getSource());
    }

    if (strActionCommand.compareTo("FLAVOURCHANGED")==0) {
      /// The selected flavour in the object has been changed, update the
      /// internal structure, re-read the data in the properties panel for 
      /// the new state
      BoundComboBox combo=(BoundComboBox)e.getSource();
      if (target instanceof DesignObjectPanel) {
        /// The currently selected object is a design object.
        /// Let's get the index of the new flavour
        int index=combo.getSelectedIndex();
        // setSelectedIndex in setTarget fires this event again; the equality test stops that from
        // calling setTarget a second time.
        if (((DesignObjectPanel)target).robject.mainFlavourObject.selectedFlavour!=index) {
          /// There is a new flavour. Let's update the internal flavour list
          /// (The FlavourObject member variable) and update the current
          /// object data.
          /// The third step is refreshing the properties pannel, this will  
          /// update the whole panel for the new object the user is editing
          ((DesignObjectPanel)target).robject.mainFlavourObject.selectedFlavour=index;
          ((DesignObjectPanel)target).robject=((DesignObjectPanel)target).robject.mainFlavourObject.getCurrentFlavour(index);
          // Rebuilds the panel against the robject that was just switched to the chosen flavour.
          setTarget(target);
        }
      }
    }

    /// If the event corresponds to an edit box editor, take some action
    if (e.getSource() instanceof TextPropertyEditor) {
      /// The user has edited a property manually, without clicking on the button
      applyEditorValue(e.getSource());
      if (target instanceof DesignObjectPanel) {
        repaintArea((DesignObjectPanel)target);
      }
      // The value was just written, so nothing is left pending for setTarget to apply.
      pendingChange=false;
    }
  }
  /**
   * Actions to take when focus is received.
   */

  @Override
  public final void focusGained(FocusEvent e) {
  }

  /**
   * Actions to take when focus is lost.
   */
  @Override
  public final void focusLost(FocusEvent e) {
    /// The focus has been moved away from an edit box, apply its value
    applyEditorValue(e.getSource());
    if (target instanceof DesignObjectPanel) {
      /// A new property of the area has been updated, repaint it
      repaintArea((DesignObjectPanel)target);
    }
    // The value was just applied, so the pending flag is cleared.
    pendingChange=false;
  }

  /**
   * A notification about a property that has been updated in a dinamic
   * way as a result of user interaction with the controls.
   */
  @Override
  public final void notifyChange(Object comp) {
    if (comp instanceof TextPropertyEditor) {
      /// Text editors only mark the change as pending, it is applied later
      pendingChange=true;
      // Only the last text editor is remembered; a newer pending edit replaces an older one.
      pendingEditor=(TextPropertyEditor)comp;
    } else {applyEditorValue(comp);
      if (target instanceof DesignObjectPanel) {
        repaintArea((DesignObjectPanel)target);
      }
    }
  }
}
