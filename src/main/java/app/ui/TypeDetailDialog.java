/*
 * Builds a non-modal dialog for one type, with a tab for each non-null piece of type information:
 * base interfaces, inheritance, implementors, extenders, constructors, methods, fields and inner
 * types. One SelectionHandler serves every list. Choosing a related type shows that type's source
 * in the shared SourceView and marks the handler pending. Choosing one of this type's members then
 * calls the ChangeFlusher once with this type, clears the mark and selects the member's line in
 * the SourceView.
 */
package app.ui;

import app.classinfo.ClassRepository;
import app.classinfo.ClassInfo;
import app.classinfo.ConstructorSignature;
import app.classinfo.FieldInfo;
import app.classinfo.MethodInfo;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import java.awt.SystemColor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

class TypeDetailDialog extends JDialog 
{
   /**
    * Field initializers have already created tabs and selectionHandler, which the create methods
    * below rely on. Tabs are added in a fixed order and only for non-null data, so an empty but
    * non-null array still gets a tab.
    */
   TypeDetailDialog(JFrame frame,
		    ClassInfo type,
		    ClassRepository database,
		    ChangeFlusher pendingHandler,
		    SourceView sourceView) {

      // false makes the dialog non-modal, so the owning frame stays usable while it is open.
      super(frame, type.getQualifiedName(), false);
      this.addWindowListener(new DialogCloseHandler());
      this.database = database;
      this.info = type;
      this.flusher = pendingHandler;
      this.sourceView 	= sourceView;

      String[] 	  bases     	  = type.getInterfaceNames();  
      String 	  inheritance	  = type.getSuperName();
      Vector	  dependents  	  = type.getImplementors();
      Vector 	  extenders   	  = type.getExtenders();
      ConstructorSignature[] ctrs = type.getConstructors();
      MethodInfo[]           meths = type.getMethods();
      FieldInfo[]            fields = type.getFields();
      ClassInfo[]            internalTypes = type.getInnerClasses();

      if (bases != null) {
	 tabs.add(createBaseInterfacesView(bases), "  Base Interfaces  ");
      }

      // The super name only decides whether this tab appears; its contents come from
      // database.getHierarchy, whose elements the handler reads as ClassInfo.
      if (inheritance != null) {
	 tabs.add(createInheritanceView(type), "  Inheritance  ");
      }

      if (dependents != null) {
  	 tabs.add(createImplementorsView(dependents), "  Implementors  ");
      }

      if (extenders != null) {
	 tabs.add(createExtendersView(extenders), "  Extenders  ");
      }

      if (ctrs != null) {
	 tabs.add(createConstructorsView(ctrs), "  Constructors  ");
      }

      if (meths != null) {
	 tabs.add(createMethodsView(meths), "  Methods  ");
      }

      if (fields != null) {
  	 tabs.add(createFieldsView(fields), "  Fields  ");
      }

      if (internalTypes != null) {
  	 tabs.add(createInternalTypesView(internalTypes), "  Internal Types  ");
      }

      // "Center" is the BorderLayout constraint of the content pane; pack then sizes the dialog to
      // fit its tabs.
      getContentPane().add(tabs, "Center");
      pack();
   }

   /**
    * Each create method builds its list and scroll pane on its first call and only replaces the
    * list data on later calls, so the selection listener is attached once and the same scroll pane
    * is returned every time.
    */
   JComponent createInheritanceView(ClassInfo type) {
      Vector list = database.getHierarchy(type);

      if (inheritanceList == null) {
	 inheritanceList = new JList(list);
	 inheritanceList.setBackground(SystemColor.control);
	 inheritanceList.addListSelectionListener(selectionHandler);
         inheritanceScroll = new JScrollPane(inheritanceList);
         inheritanceScroll.setBackground(SystemColor.control);
      }
      else
	 inheritanceList.setListData(list);

      return inheritanceScroll;
   }

   /**
    * Base interface names are Strings; the handler resolves a chosen one through
    * database.findBaseInterface.
    */
   JComponent createBaseInterfacesView(String[] bases) {
      if (baseInterfacesList == null) {
	 baseInterfacesList = new JList(bases);
	 baseInterfacesList.setBackground(SystemColor.control);
	 baseInterfacesList.addListSelectionListener(selectionHandler);
         baseInterfacesScroll = new JScrollPane(baseInterfacesList);
         baseInterfacesScroll.setBackground(SystemColor.control);
      }
      else
	 baseInterfacesList.setListData(bases);

      return baseInterfacesScroll;
   }

   JComponent createImplementorsView(Vector impls) {
      if (implementorsList == null) {
	 implementorsList = new JList(impls);
	 implementorsList.setBackground(SystemColor.control);
         implementorsList.addListSelectionListener(selectionHandler);
         implementorsScroll = new JScrollPane(implementorsList);
         implementorsScroll.setBackground(SystemColor.control);
      }
      else
	 implementorsList.setListData(impls);
      
      return implementorsScroll;
   }
   
   JComponent createExtendersView(Vector extenders) {

      if (extendersList == null) {
	 extendersList = new JList(extenders);
         extendersList.addListSelectionListener(selectionHandler);
	 extendersList.setBackground(SystemColor.control);
         extendersScroll = new JScrollPane(extendersList);
         extendersScroll.setBackground(SystemColor.control);
      }
      else
	 extendersList.setListData(extenders);
      
      return extendersScroll;
   }
   
   /**
    * The elements are ConstructorSignature objects, whose line numbers the handler uses to move
    * the SourceView.
    */
   JComponent createConstructorsView(ConstructorSignature[] ctrs) {

      if (constructorsList == null) {
	 constructorsList = new JList(ctrs);
	 constructorsList.setBackground(SystemColor.control);
         constructorsList.addListSelectionListener(selectionHandler);
         constructorsScroll = new JScrollPane(constructorsList);	
         constructorsScroll.setBackground(SystemColor.control);
      }
      else
	 constructorsList.setListData(ctrs);
      
      return constructorsScroll;
   }
   
   JComponent createMethodsView(MethodInfo[] meths) { 
      if (methodsList == null) {
         methodsList = new JList(meths);
         methodsList.addListSelectionListener(selectionHandler);
	 methodsList.setBackground(SystemColor.control);
         methodsScroll = new JScrollPane(methodsList);	
         methodsScroll.setBackground(SystemColor.control);
      }
      else
	 methodsList.setListData(meths);
      
      return methodsScroll;
   }
   
   JComponent createFieldsView(FieldInfo[] fields) {

      if (fieldsList == null) {
         fieldsList = new JList(fields);
	 fieldsList.setBackground(SystemColor.control);
         fieldsList.addListSelectionListener(selectionHandler);
         fieldsScroll = new JScrollPane(fieldsList);
         fieldsScroll.setBackground(SystemColor.control);
      }
      else
	 fieldsList.setListData(fields);

      return fieldsScroll;
   }

   JComponent createInternalTypesView(ClassInfo[] types) {

      if (internalTypesList == null) {
         internalTypesList = new JList(types);
         internalTypesList.addListSelectionListener(selectionHandler);
	 internalTypesList.setBackground(SystemColor.control);
         internalTypesScroll = new JScrollPane(internalTypesList);	
         internalTypesScroll.setBackground(SystemColor.control);
      }
      else
	 internalTypesList.setListData(types);
      
      return internalTypesScroll;
   }

   //
   //   Private dialog elements
   //
   //**********************************************************************

   protected final class DialogCloseHandler extends WindowAdapter {
      /**
       * Hides the dialog and then disposes it, releasing its window resources.
       */
      public void windowClosing(WindowEvent event) 
      {
	 JDialog dlg = (JDialog)event.getSource();
	 if ( dlg != null)
	    dlg.setVisible(false);
	 dlg.dispose();
      }
   }

   /**
    * Works out which list a settled selection came from by comparing the event source with each
    * list field by identity.
    */
   class SelectionHandler implements ListSelectionListener 
   {
      /**
       * Set once the SourceView has been pointed at a related type through this dialog, and
       * cleared after the flusher has been called.
       */
      private boolean pending = false;

      public void valueChanged(ListSelectionEvent e)
      {
	 // Events sent while a selection is still changing are skipped, so each choice is handled
	 // once.
	 if (e.getValueIsAdjusting())
	    return;
	 
	 Object src = e.getSource();

         if (src == null) return;

         if (src == baseInterfacesList) {
            String name = (String)baseInterfacesList.getSelectedValue();
            if (name == null) return;

            // The name is resolved relative to this dialog's type; a failed lookup leaves both the
            // view and the pending mark unchanged.
            ClassInfo baseInterface = database.findBaseInterface(info, name);
            if (baseInterface == null) return;

	    sourceView.showSource(baseInterface);
	    pending = true;

         }
         else if (src == inheritanceList) {
	    // Hierarchy entries are already ClassInfo objects, so no lookup is needed.
	    ClassInfo superType = (ClassInfo)inheritanceList.getSelectedValue();
	    if (superType == null)
		return;
	    pending = true;
	    sourceView.showSource(superType);
         }
         else if (src == implementorsList) {
            String name = (String)implementorsList.getSelectedValue();
            if (name == null) return;

            ClassInfo implementor = database.findImplementor(info, name);
            if (implementor == null) return;

	    sourceView.showSource(implementor);
	    pending = true;
         }
         else if (src == extendersList) {
            String name = (String)extendersList.getSelectedValue();
            if (name == null) return;

            ClassInfo extender = database.findExtender(info, name);
            if (extender == null) return;

	    sourceView.showSource(extender);
	    pending = true;
         }
         else if (src == constructorsList) {
	    ConstructorSignature 
	               signature = (ConstructorSignature)constructorsList.getSelectedValue();
            if (signature == null) return;

            // The flusher runs once, for the first member chosen after a related type was shown.
            // For example, picking implementor Foo shows Foo's source and sets pending; picking a
            // method next calls flush(info), clears pending and selects the method's line, and
            // picking a second method then selects its line with no flush.
            if (pending) {
	       flusher.flush(info);
	       pending = false;
	    }

            int line = signature.getLineNumber();
	    sourceView.selectLine(line);
         }
         else if (src == methodsList) {
            MethodInfo method = (MethodInfo)methodsList.getSelectedValue();
            if (method == null) return;

            if (pending) {
	       flusher.flush(info);
	       pending = false;
	    }

            int line = method.getLineNumber();
	    sourceView.selectLine(line);
         }
         else if (src == fieldsList) {
            FieldInfo field = (FieldInfo)fieldsList.getSelectedValue();
            if (field == null) return;

            if (pending) {
	       flusher.flush(info);
	       pending = false;
	    }

            int line = field.getLineNumber();
	    sourceView.selectLine(line);
         }
         else if (src == internalTypesList) {
            // Inner types are handled as members of this type: their recorded line is selected
            // rather than their own source being shown.
            ClassInfo internalType = (ClassInfo)internalTypesList.getSelectedValue();
            if (internalType == null) return;

            if (pending) {
	       flusher.flush(info);
	       pending = false;
	    }

            int line = internalType.getLineNumber();
	    sourceView.selectLine(line);
         }
      }
   }
      
   //
   //   Private data elements
   //
   //**********************************************************************

   private ClassInfo 	        info;
   private ClassRepository      database;
   /**
    * Created by its field initializer, before the constructor body runs, because every create
    * method attaches it.
    */
   private SelectionHandler     selectionHandler = new SelectionHandler();
   private SourceView 	        sourceView;
   private ChangeFlusher        flusher;
   private JTabbedPane          tabs = new JTabbedPane();
   private JList 	        baseInterfacesList;
   private JList 	        inheritanceList;
   private JList 	        implementorsList;
   private JList 	        extendersList;
   private JList 	        constructorsList;
   private JList 	        methodsList;
   private JList 	        fieldsList;
   private JList 	        internalTypesList;

   private JScrollPane 	        baseInterfacesScroll;
   private JScrollPane 	        inheritanceScroll;
   private JScrollPane 	        implementorsScroll;
   private JScrollPane 	        extendersScroll;
   private JScrollPane 	        constructorsScroll;
   private JScrollPane 	        methodsScroll;
   private JScrollPane 	        fieldsScroll;
   private JScrollPane 	        internalTypesScroll;
}
