/*
 * Shows a dialog that lists remote Git refs as checkboxes, with a read-only combo for choosing the
 * branch to check out first. The constructor stores the ref list. createDialogArea builds the
 * checkbox table, feeds it that list through the shared content and label providers, checks every
 * ref and fills the combo. Each check change rebuilds the combo from the refs that are checked
 * now, and the OK button is enabled only while at least one ref is checked. On OK the checked refs
 * become the dialog result, and the combo selection is mapped back to a Ref by its index.
 */
package oracle.eclipse.tools.cloud.ui.dev.view;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

public class RemoteBranchSelectionDialog extends SelectionDialog{

	/**
	 * Input handed to the constructor and passed to the content provider again in okPressed;
	 * getElements casts it to List<Ref>, so it must be a list.
	 */
	private List<Ref> refs = null;
	private Combo initialBranchCombo = null;	
	private Ref initialBranch; 
    CheckboxTableViewer listViewer;

	protected CheckboxTableViewer getViewer() {
		return listViewer;
	}
	private void initializeViewer() {
		listViewer.setInput(refs);
	}
	public RemoteBranchSelectionDialog(Shell parentShell,List<Ref> input) {
		super(parentShell);
		setMessage("Select branches to clone from remote repository");
		this.refs = input;
		setTitle("Clone Git Repository");
        setHelpAvailable(false);
	}
	/**
	 * Stateless and shared by every instance; getElements returns the refs in list order, which
	 * fixes the table order and the order okPressed collects results in.
	 */
	private static IStructuredContentProvider gitContentProvider = new IStructuredContentProvider() {
		
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		
		@Override
		public void dispose() {
		}
		
		@Override
		public Object[] getElements(Object inputElement) {
			List<Ref> refs=(List<Ref>) inputElement;
			return refs.toArray();
		}
	};
	/**
	 * Labels each row with the ref's full getName value and no image; the combo items use the same
	 * names.
	 */
	private static ILabelProvider gitLabelProvider = new ILabelProvider() {

		@Override
		public void removeListener(ILabelProviderListener listener) {
		}
		
		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}
		
		@Override
		public void dispose() {
		}
		
		@Override
		public void addListener(ILabelProviderListener listener) {
			
		}
		
		@Override
		public String getText(Object element) {
			Ref ref=(Ref) element;
			return ref.getName();
		}
		
		@Override
		public Image getImage(Object element) {
			return null;
		}
	};
	 // @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 @Override
	  protected Control createDialogArea(Composite parent) {
	    Composite composite = (Composite) super.createDialogArea(parent);
	    // Called before the table is created, so the message sits above the list.
	    createMessageArea(composite);
	    listViewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER);
	    GridData data = new GridData(GridData.FILL_BOTH);
	    data.heightHint = 250;
	    data.widthHint = 300;
	    listViewer.getTable().setLayoutData(data);

	    listViewer.setLabelProvider(gitLabelProvider);
	    listViewer.setContentProvider(gitContentProvider);
	    // Must follow setContentProvider, because setInput asks the content provider for the
	    // elements.
	    initializeViewer();
	    
	    Label label = new Label(composite,SWT.NONE);
	    label.setText("Initial branch");
	    initialBranchCombo = new Combo(composite,SWT.DROP_DOWN | SWT.READ_ONLY);
        data = new GridData(GridData.FILL_BOTH);
        initialBranchCombo.setLayoutData(data);
 
	    // Every check or uncheck refreshes the combo items and the OK button state.
	    getViewer().addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				updateInitialBranchCombo();
			}
		});
	    // A programmatic check does not fire check-state listeners, so the combo is filled by the
	    // explicit call on the next line.
	    getViewer().setAllChecked(true);
	    updateInitialBranchCombo();
	    return composite;
	  }
	 /**
	  * Rebuilds the combo from getCheckedElements in its order, so combo index i always names
	  * checked element i. The ref chosen by default is the last one whose name ends in "/master",
	  * otherwise the first. For example, checked names ending in "/dev" and "/master" give
	  * indexMain 1, and "/master" is selected.
	  */
	 private void updateInitialBranchCombo(){
			Object[] checked = getViewer().getCheckedElements();
			List<String> list = new ArrayList<String>();
			int indexMain=-1;
			for (int i=0;i<checked.length;i++){
				Ref ref = (Ref)checked[i];
				list.add(ref.getName());
				if (ref.getName().endsWith("/master")){
					indexMain=i;
				}
			}
			if (list.size() > 0){
				initialBranchCombo.setItems(list.toArray(new String[list.size()]));
				initialBranchCombo.select(indexMain < 0 ? 0 :indexMain);
			}
			else{
				// With nothing checked the combo is emptied, leaving no selection.
				initialBranchCombo.setItems(new String[0]);
			}
			// Buttons are created after the dialog area, so during createDialogArea getOkButton is
			// still null and only the combo is updated.
			if (this.getOkButton() != null){
				this.getOkButton().setEnabled(list.size() > 0 );
			}
		}
	@Override
	protected void okPressed() {
	    // Walks all refs in input order and keeps the checked ones, so the result preserves the
	    // list order and excludes unchecked refs.
	    Object[] children = gitContentProvider.getElements(refs);
	    if (children != null) {
	      ArrayList list = new ArrayList();
	      for (int i = 0; i < children.length; i++) {
	        Object element = children[i];
	        if (listViewer.getChecked(element)) {
	          list.add(element);
	        }
	      }
	      setResult(list);
	    }      
	    // The combo index is used directly on getCheckedElements, which relies on the combo having
	    // been built from that same array; -1 (no selection) leaves initialBranch null.
	    int initialBranchIndex = initialBranchCombo.getSelectionIndex();
	    if (initialBranchIndex >=0 && getViewer().getCheckedElements().length > 0){
		    this.initialBranch	 = (Ref)getViewer().getCheckedElements()[initialBranchIndex];
	    }
		super.okPressed();
	}
	/**
	 * Null unless OK was pressed while a combo item was selected.
	 */
	public Ref getInitialCheckoutBranch() {
		return initialBranch;
	}	

}
