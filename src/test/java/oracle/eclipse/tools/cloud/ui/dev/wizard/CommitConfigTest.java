/*
 * The commit step's model: its flags, the group id rule and the delegated execute.
 */
package oracle.eclipse.tools.cloud.ui.dev.wizard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oracle.eclipse.tools.cloud.ui.test.WorkbenchRunner;

import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Runs inside the workbench through WorkbenchRunner, and each test builds its own model instance,
 * so no flag or value carries over from one test to the next.
 */
@RunWith( WorkbenchRunner.class )
public class CommitConfigTest
{
    @Test
    public void flagsDefaultToTrueAndExecuteIsDelegated()
    {
        // Nothing is set before the three flags are read, so these asserts check their defaults.
        ICommitConfig config = ICommitConfig.TYPE.instantiate();
        assertTrue( config.getGenerateMavenBuildFiles().content() );
        assertTrue( config.getMavenBuild().content() );
        assertTrue( config.getUpdateHudsonJobs().content() );
        // execute is called on an untouched model with a new monitor and must return an ok status.
        assertTrue( config.execute( new ProgressMonitor() ).ok() );
    }

    @Test
    public void groupIdIsRequiredOnlyWhileBuildFilesAreGenerated()
    {
        ICommitConfig config = ICommitConfig.TYPE.instantiate();
        config.setCommitMessage( "Initial import" );
        // A commit message alone is not enough: the missing group id fails its own validation and
        // the whole model's.
        assertFalse( config.getGroupId().validation().ok() );
        assertFalse( config.validation().ok() );

        // The flag is set from the string "false" here and from a boolean below, so both setters
        // are exercised. Once it is off, the group id is disabled and its missing value no longer
        // fails the model.
        config.setGenerateMavenBuildFiles( "false" );
        assertFalse( config.getGroupId().enabled() );
        assertTrue( config.validation().ok() );

        // Turning generation back on makes the group id required again, and giving one makes the
        // model valid.
        config.setGenerateMavenBuildFiles( true );
        config.setGroupId( "com.example" );
        assertTrue( config.validation().ok() );
    }
}
