// Stands in for WTP's New Server wizard: pick a server type and a runtime (an existing one of the type's runtime
// type, or a new one), then the wizard fragments declared under org.eclipse.wst.server.ui.wizardFragments for the
// runtime type (new runtime only) and the server type run as pages; Finish runs their performFinish and saves.
package org.eclipse.wst.server.ui.internal.wizard;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.TaskModel;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;
import org.eclipse.wst.server.ui.wizard.WizardFragment;

public class NewServerWizard extends Wizard implements INewWizard
{
    private final TaskModel taskModel = new TaskModel();
    private final TypePage typePage = new TypePage();
    private final List<WizardFragment> fragments = new ArrayList<WizardFragment>();
    private final List<FragmentPage> pages = new ArrayList<FragmentPage>();

    public NewServerWizard()
    {
        setWindowTitle( "New Server" );
        setForcePreviousAndNextButtons( true );
        setNeedsProgressMonitor( true );
    }

    public void init( IWorkbench workbench, IStructuredSelection selection )
    {
    }

    @Override
    public void addPages()
    {
        // Only the type page is added up front, and after the fragment pages nothing follows,
        // unlike WTP's New Server wizard, which also offers a page for adding and removing the new
        // server's modules.
        addPage( this.typePage );
    }

    // Fragment pages make their controls when first shown, after the pages before them.
    @Override
    public void createPageControls( Composite pageContainer )
    {
        this.typePage.createControl( pageContainer );
    }

    @Override
    public IWizardPage getNextPage( IWizardPage page )
    {
        final int i = page == this.typePage ? 0 : this.pages.indexOf( page ) + 1;
        return i < this.pages.size() ? this.pages.get( i ) : null;
    }

    @Override
    public IWizardPage getPreviousPage( IWizardPage page )
    {
        final int i = this.pages.indexOf( page );
        return i > 0 ? this.pages.get( i - 1 ) : i == 0 ? this.typePage : null;
    }

    @Override
    public boolean canFinish()
    {
        if( this.taskModel.getObject( TaskModel.TASK_SERVER ) == null )
        {
            return false;
        }
        for( WizardFragment f : this.fragments )
        {
            if( !f.isComplete() )
            {
                return false;
            }
        }
        return true;
    }

    private void select( IServerType type, IRuntime runtime ) throws CoreException
    {
        for( FragmentPage p : this.pages )
        {
            p.dispose();
        }
        this.pages.clear();
        this.fragments.clear();
        final IRuntimeType runtimeType = type.getRuntimeType();
        if( runtime == null && runtimeType != null )
        {
            runtime = runtimeType.createRuntime( null, null );
            addFragments( runtimeType.getId() );
        }
        this.taskModel.putObject( TaskModel.TASK_RUNTIME, runtime );
        this.taskModel.putObject( TaskModel.TASK_SERVER, type.createServer( null, null, runtime, null ) );
        addFragments( type.getId() );
        for( WizardFragment f : this.fragments )
        {
            f.setTaskModel( this.taskModel );
        }
    }

    private void addFragments( String typeId ) throws CoreException
    {
        for( IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor( "org.eclipse.wst.server.ui.wizardFragments" ) )
        {
            for( String id : e.getAttribute( "typeIds" ).split( "," ) )
            {
                if( id.trim().equals( typeId ) )
                {
                    final WizardFragment f = (WizardFragment) e.createExecutableExtension( "class" );
                    this.fragments.add( f );
                    if( f.hasComposite() )
                    {
                        final FragmentPage page = new FragmentPage( f );
                        page.setWizard( this );
                        this.pages.add( page );
                    }
                }
            }
        }
    }

    @Override
    public boolean performFinish()
    {
        try
        {
            getContainer().run( false, false, monitor ->
            {
                try
                {
                    for( WizardFragment f : this.fragments )
                    {
                        f.performFinish( monitor );
                    }
                    ( (IServerWorkingCopy) this.taskModel.getObject( TaskModel.TASK_SERVER ) ).saveAll( false, monitor );
                }
                catch( CoreException e )
                {
                    throw new InvocationTargetException( e );
                }
            } );
            return true;
        }
        catch( InvocationTargetException | InterruptedException e )
        {
            final Throwable t = e.getCause() != null ? e.getCause() : e;
            MessageDialog.openError( getShell(), "New Server", String.valueOf( t.getMessage() ) );
            return false;
        }
    }

    @Override
    public void dispose()
    {
        super.dispose();
        for( FragmentPage p : this.pages )
        {
            p.dispose();
        }
    }

    private final class TypePage extends WizardPage
    {
        private final IServerType[] types = ServerCore.getServerTypes();
        private final List<IRuntime> runtimes = new ArrayList<IRuntime>();
        private org.eclipse.swt.widgets.List typeList;
        private Combo runtimeCombo;

        TypePage()
        {
            super( "type" );
            setTitle( "Define a New Server" );
            setDescription( "Choose the type of server and its runtime." );
            setPageComplete( false );
        }

        public void createControl( Composite parent )
        {
            final Composite c = new Composite( parent, SWT.NONE );
            c.setLayout( new GridLayout( 1, false ) );
            new Label( c, SWT.NONE ).setText( "Server type:" );
            // Types appear here as one flat list of names and the page has no host name or server
            // name fields, unlike WTP's first page, which groups the types in a tree and lets the
            // user set both.
            this.typeList = new org.eclipse.swt.widgets.List( c, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL );
            GridDataFactory.fillDefaults().grab( true, true ).applyTo( this.typeList );
            for( IServerType t : this.types )
            {
                this.typeList.add( t.getName() );
            }
            new Label( c, SWT.NONE ).setText( "Runtime:" );
            this.runtimeCombo = new Combo( c, SWT.READ_ONLY );
            GridDataFactory.fillDefaults().grab( true, false ).applyTo( this.runtimeCombo );
            this.typeList.addListener( SWT.Selection, e -> typeSelected() );
            this.runtimeCombo.addListener( SWT.Selection, e -> update() );
            setControl( c );
        }

        private IServerType type()
        {
            final int i = this.typeList.getSelectionIndex();
            return i < 0 ? null : this.types[ i ];
        }

        private void typeSelected()
        {
            final IRuntimeType runtimeType = type().getRuntimeType();
            this.runtimes.clear();
            this.runtimeCombo.removeAll();
            if( runtimeType != null )
            {
                this.runtimeCombo.add( "Create a new runtime" );
                for( IRuntime r : ServerCore.getRuntimes() )
                {
                    if( r.getRuntimeType() == runtimeType )
                    {
                        this.runtimes.add( r );
                        this.runtimeCombo.add( r.getName() );
                    }
                }
                this.runtimeCombo.select( 0 );
            }
            setDescription( type().getDescription() );
            update();
        }

        private void update()
        {
            final int i = this.runtimeCombo.getSelectionIndex();
            try
            {
                select( type(), i > 0 ? this.runtimes.get( i - 1 ) : null );
                setErrorMessage( null );
                setPageComplete( true );
            }
            catch( CoreException e )
            {
                setErrorMessage( e.getMessage() );
                setPageComplete( false );
            }
        }
    }

    private static final class FragmentPage extends WizardPage implements IWizardHandle
    {
        private final WizardFragment fragment;

        FragmentPage( WizardFragment fragment )
        {
            super( "fragment" );
            this.fragment = fragment;
        }

        public void createControl( Composite parent )
        {
            final Composite c = new Composite( parent, SWT.NONE );
            c.setLayout( new GridLayout( 1, false ) );
            final Control control = this.fragment.createComposite( c, this );
            if( control != null && control.getLayoutData() == null )
            {
                GridDataFactory.fillDefaults().grab( true, true ).applyTo( control );
            }
            setControl( c );
        }

        @Override
        public void setVisible( boolean visible )
        {
            super.setVisible( visible );
            if( visible )
            {
                this.fragment.enter();
            }
            else
            {
                this.fragment.exit();
            }
        }

        @Override
        public boolean isPageComplete()
        {
            return this.fragment.isComplete();
        }

        public void update()
        {
            if( getContainer() != null && getContainer().getCurrentPage() != null )
            {
                getContainer().updateButtons();
                getContainer().updateMessage();
            }
        }
    }
}
