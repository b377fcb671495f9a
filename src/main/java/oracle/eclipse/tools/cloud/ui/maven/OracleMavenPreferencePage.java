/*
 * A workbench preference page that registers a Maven installation with m2e and adds credentials
 * for the maven.oracle.com server to the user's Maven settings.xml. init builds the setting model
 * and marks it existing when settings.xml already holds that server id. createContents then binds
 * a Sapphire form to the model, and each validation event of the form re-runs validate. performOk
 * runs two steps in a modal progress dialog: first the runtime is added and made the default, then
 * the server entry, with its encrypted password, is spliced into settings.xml.
 */
package oracle.eclipse.tools.cloud.ui.maven;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.maven.IOracleMavenSetting;
import oracle.eclipse.tools.cloud.maven.MavenRunner;
import oracle.eclipse.tools.cloud.maven.config.IMavenSettingsModel;
import oracle.eclipse.tools.cloud.maven.config.IServer;
import oracle.eclipse.tools.cloud.maven.config.MavenSettingsModelFactory;
import oracle.eclipse.tools.common.ui.util.SwtUtil;
import oracle.eclipse.tools.common.util.fileio.FileUtil;

import org.apache.maven.cli.configuration.SettingsXmlConfigurationProcessor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.m2e.core.internal.MavenPluginActivator;
import org.eclipse.m2e.core.internal.launch.AbstractMavenRuntime;
import org.eclipse.m2e.core.internal.launch.MavenExternalRuntime;
import org.eclipse.m2e.core.internal.launch.MavenRuntimeManagerImpl;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.ui.PartValidationEvent;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphireForm;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class OracleMavenPreferencePage extends PreferencePage implements
        IWorkbenchPreferencePage
{
    /**
     * Created in init and disposed in dispose; validate and both update steps read it, so init
     * must run before the page is shown.
     */
    private IOracleMavenSetting oracleMavenSetting = null;
    /**
     * Stays null if building the form in createContents throws.
     */
    private SapphireForm mavenPrefPanel = null;
    /**
     * Template for one server element. $USERNAME and $PASSWORD are replaced by plain string
     * substitution before it is inserted into settings.xml.
     */
    private static final String ORACLE_MAVEN_HTTP_WAGON_SETTING = 
            "\n  <server>\n"+
            "   <id>maven.oracle.com</id>\n"+
            "   <username>$USERNAME</username>\n"+
            "   <password>$PASSWORD</password>\n"+
            "   <configuration>\n"+
            "     <basicAuthScope>\n"+
            "      <host>ANY</host>\n"+
            "      <port>ANY</port>\n"+
            "       <realm>OAM 11g</realm>\n"+
            "      </basicAuthScope>\n"+
            "     <httpConfiguration>\n"+
            "        <all>\n"+
            "          <params>\n"+
            "            <property>\n"+
            "              <name>http.protocol.allow-circular-redirects</name>\n"+
            "              <value>%b,true</value>\n"+
            "            </property>\n"+
            "          </params>\n"+
            "        </all>\n"+
            "      </httpConfiguration>\n"+
            "    </configuration>\n"+
            "  </server>\n";

    public OracleMavenPreferencePage()
    {
        super();
    }

    /**
     * @param title
     */
    public OracleMavenPreferencePage( String title )
    {
        super( title );
    }

    /**
     * @param title
     * @param image
     */
    public OracleMavenPreferencePage( String title, ImageDescriptor image )
    {
        super( title, image );
    }

    @Override
    public void createControl( Composite parent )
    {
        super.createControl( parent );
        getDefaultsButton().setVisible( false );
        // super.createControl has already called createContents, so mavenPrefPanel is set when
        // validate runs here.
        validate();
    }
    
    /**
     * The page is invalid when no Maven location is set and the default location is null or has an
     * empty path. Past that check, a page whose server entry already exists is always valid;
     * otherwise validity follows the Sapphire form's validation result.
     */
    public void validate()
    {
        if( oracleMavenSetting.getMavenLocation().empty() )
        {
            if (oracleMavenSetting.getMavenLocation().getDefaultContent() == null) {
                setValid(false); 
                return;
            }
            String path = oracleMavenSetting.getMavenLocation().getDefaultContent().toPortableString();
            if (path == null || path.length() == 0 ) {
                setValid(false);
                return;
            }
        }
        if( !oracleMavenSetting.isExisting().content() )
        {
            // For example, a new setting whose form reports an error (a missing username, say)
            // disables OK until the next validation event re-runs this method.
            setValid( mavenPrefPanel.part().validation().ok() );    
        }
        else 
        {
            setValid( true );
        }
    }

    public void init( IWorkbench workbench )
    {
        oracleMavenSetting = IOracleMavenSetting.TYPE.instantiate();

        IMavenSettingsModel mavenSettingsModel = MavenSettingsModelFactory
                .getMavenProjectModel();
        for( IServer server : mavenSettingsModel.getServers() )
        {
            // Only an exact id match counts, and for each match the stored username is copied into
            // the form.
            if( "maven.oracle.com".equals( server.getId()
            	        .content() ) )
            {

                    oracleMavenSetting.setUsername(server.getUsername()
                        .content() );

                    // Marking the setting as existing makes validate skip form validation, and
                    // performOk leave settings.xml untouched.
                    oracleMavenSetting.setExisting(true);
                }
        }
        // The settings model is read only for this lookup and is disposed right after.
        mavenSettingsModel.dispose();

    }

    @Override
    protected void updateApplyButton()
    {
        super.updateApplyButton();
    }

    /**
     * Returns false with an error message, keeping the page open, when installation or the settings
     * update fails.
     */
    public boolean performOk()
    {
        IRunnableWithProgress prog = new IRunnableWithProgress()
        {
            @Override
            public void run( IProgressMonitor monitor )
                    throws InvocationTargetException, InterruptedException
            {
                updateInstallMaven( monitor );
                
                updateMavenSettings( monitor );
            }
        };
        ProgressMonitorDialog dlg = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
        try
        {
            // With fork set to false the runnable runs on the UI thread; the second false makes
            // the dialog non-cancelable.
            dlg.run( false, false, prog );
        }
        catch( Exception e )
        {
            e.printStackTrace();
            // A RuntimeException from either step reaches this catch, wrapped by the dialog, so
            // the page stays open with this message.
            setErrorMessage( "The Maven runtime or settings could not be updated." );
            return false;
        }
        return true;
    }

    private void updateInstallMaven( IProgressMonitor monitor )
    {
        monitor.setTaskName( "Update Maven runtime" );
        // The path is turned straight into a File. An empty location is not substituted with the
        // default here.
        File mvnLoc = oracleMavenSetting.getMavenLocation().content().toFile();
        MavenRuntimeManagerImpl runtimeManager = MavenPluginActivator
                .getDefault().getMavenRuntimeManager();
        monitor.worked( 1 );
        List<AbstractMavenRuntime> rts = runtimeManager.getMavenRuntimes();
        for( AbstractMavenRuntime rt : rts )
        {
            // If an available external runtime already points at the same directory, the method
            // returns with no change, and the default runtime stays as it was.
            if( rt instanceof MavenExternalRuntime && rt.isAvailable())
            {
                 File loc = new File( rt.getLocation());
                if ( loc.equals(mvnLoc)) return;           
            }
        }
        // The runtime is named after the directory's last segment; a location of /opt/maven-3, for
        // example, gives the name maven-3.
        MavenExternalRuntime newRt = new MavenExternalRuntime(
                mvnLoc.getName(), mvnLoc.getAbsolutePath());
        // The list is extended and handed back through setRuntimes, and the new runtime is then
        // made the default.
        rts.add( newRt );
        runtimeManager.setRuntimes( rts );
        runtimeManager.setDefaultRuntime( newRt );
    }

    private void updateMavenSettings( IProgressMonitor monitor )
    {
        IMavenSettingsModel mavenSettingsModel = MavenSettingsModelFactory
                .getMavenProjectModel();
        for( IServer server : mavenSettingsModel.getServers() )
        {
            if( "maven.oracle.com".equals( server.getId()
                    .content() ) )
            {
                // The server id is already present, so the model is disposed and no entry is
                // written. Running OK twice therefore does not add a duplicate.
                mavenSettingsModel.dispose();
                return;
            }
        }
        mavenSettingsModel.dispose();

        monitor.setTaskName( "Encrypting password" );
        // Called for its effect before encrypting; its return value is not used.
        MavenRunner.getMavenSecuritySettings();
        String username = oracleMavenSetting
                .getUsername().content();

        String passwd = oracleMavenSetting.getPassword()
                .content();
        String encryptedPassword = MavenRunner.encryptPassword(
                passwd );
        // Encryption failure aborts the operation through performOk's catch, before any file is
        // touched.
        if( encryptedPassword == null )
                throw new RuntimeException("Error encrypting password");


        String httpWagonSetting = ORACLE_MAVEN_HTTP_WAGON_SETTING;
        
        httpWagonSetting = httpWagonSetting.replace( 
                "$USERNAME", username );

        httpWagonSetting = httpWagonSetting.replace( 
                "$PASSWORD", encryptedPassword );

        monitor.setTaskName( "Update Maven settings" );
        // This is the standard per-user settings.xml location defined by the Maven CLI.
        String userSettingsFile = SettingsXmlConfigurationProcessor.DEFAULT_USER_SETTINGS_FILE.getAbsolutePath();
        
        File file = new File(userSettingsFile);
        // Nothing is written when the file does not exist; only an existing settings.xml is
        // extended.
        if (file.exists()) {
            try {
                String content = FileUtil.readTextFile( file );
                int n = content.indexOf("</servers>");
                if (n > 0) {
                    // The entry goes right before the first closing servers tag. For example,
                    // "<servers></servers>" becomes "<servers>" + entry + "</servers>".
                    content = content.substring(0, n) + httpWagonSetting + content.substring(n);
                    FileUtil.writeTextFile( file, content);
                } else {
                    // Without a servers section, a new one holding the entry is opened just before
                    // the closing settings tag.
                    n = content.indexOf("</settings>");
                    String newContent = content.substring(0, n);
                    newContent += "  \n"+"<servers>";
                    newContent += httpWagonSetting;
                    newContent += "  </servers>\n";
                    newContent += content.substring(n);
                    FileUtil.writeTextFile( file, newContent);
                }
            } catch( IOException e ) {
                e.printStackTrace();
                throw new RuntimeException( e );
            }
            
        }
    }

    public void dispose()
    {
        super.dispose();
        // The form works on this model, so it is disposed as well when the page closes.
        oracleMavenSetting.dispose();
    }

    protected Control createContents( Composite parent )
    {
        
        Composite composite = new Composite( parent, SWT.NONE );
        composite.setLayout( SwtUtil.glayout( 1 ) );
        try
        {
            // The form definition is loaded from the sdef resource tied to this class and bound to
            // oracleMavenSetting.
            mavenPrefPanel = new SapphireForm( composite, oracleMavenSetting, DefinitionLoader.sdef( getClass() ).form() );
            mavenPrefPanel.setLayoutData( SwtUtil.gdhfill() );
            // Each validation event re-runs validate, which keeps the page's valid state in step
            // with the form.
            mavenPrefPanel.part().attach( new FilteredListener<PartValidationEvent>()
            {
                @Override
                protected void handleTypedEvent( PartValidationEvent event )
                {
                    validate();
                }
            } );
        }
        catch( Exception e )
        {
            // A form that fails to build is only logged, so the page shows an empty composite.
            CloudPlugin.log( e );
        }
        return composite;
    }
}
