/*
 * Declares the Sapphire model for a commit step. It holds three boolean flags that default to
 * true: regenerate the Maven build files, the Maven build, and update the build jobs. It also
 * holds a required Maven group id and a required multi-line commit message. Sapphire implements
 * the accessors from the property constants, and execute is routed to CommitConfigOpMethods.
 */
package oracle.eclipse.tools.cloud.ui.dev.wizard;

import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ExecutableElement;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.DelegateImplementation;
import org.eclipse.sapphire.modeling.annotations.Documentation;
import org.eclipse.sapphire.modeling.annotations.Enablement;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.LongString;
import org.eclipse.sapphire.modeling.annotations.Required;

public interface ICommitConfig extends ExecutableElement {
	/**
	 * Each ValueProperty below is registered against this type; its string name is the name used
	 * in expressions such as the Enablement on groupId.
	 */
	ElementType TYPE = new ElementType( ICommitConfig.class );

	@Type( base = Boolean.class )
	@Label( standard="U&pdate Maven build file" )
	@Documentation( content="Re-generate Maven pom.xml and JAR files on project dependencies will be deployed to remote Maven repository")
	@DefaultValue(text="true")
	ValueProperty PROP_GENERATE_MAVEN_BUILD_FILES = new ValueProperty( TYPE, "GenerateMavenBuildFiles" );
	Value<Boolean> getGenerateMavenBuildFiles();
	/**
	 * The String overload takes text that Sapphire converts to Boolean, such as "false"; the same
	 * holds for the other boolean properties.
	 */
	void setGenerateMavenBuildFiles(String value);
	void setGenerateMavenBuildFiles(Boolean value);
	
	@Type( base = Boolean.class )
	@DefaultValue(text="true")
	ValueProperty PROP_MAVEN_BUILD = new ValueProperty( TYPE, "MavenBuild" );
	Value<Boolean> getMavenBuild();
	void setMavenBuild(String value);
	void setMavenBuild(Boolean value);

	
	/**
	 * The field is enabled only while GenerateMavenBuildFiles is true, and it must be non-empty.
	 */
	@Label( standard="&Maven group id" )
	@Required
	@Enablement(expr="${ GenerateMavenBuildFiles }")	
	ValueProperty PROP_GROUP_ID = new ValueProperty( TYPE, "groupId" );
	Value<String> getGroupId();
	void setGroupId(String value);
		
    @Label( standard = "Git &commit message" )
    @Documentation(content="Commit Message")
    @LongString
    @Required
	ValueProperty PROP_COMMIT_MESSAGE = new ValueProperty( TYPE, "CommitMessage" );
	Value<String> getCommitMessage();
	void setCommitMessage(String value);

	
	@Type( base = Boolean.class )
	@Label( standard="&Update Hudson job" )
	@DefaultValue(text="true")
	ValueProperty PROP_UPDATE_HUDSON_JOBS = new ValueProperty( TYPE, "UpdateHudsonJobs" );
	Value<Boolean> getUpdateHudsonJobs();
	void setUpdateHudsonJobs(String value);
	void setUpdateHudsonJobs(Boolean value);

	/**
	 * Sapphire routes execute to the static CommitConfigOpMethods.execute, passing this element as
	 * its first argument.
	 */
	@DelegateImplementation( CommitConfigOpMethods.class )
	Status execute(ProgressMonitor monitor);
}
