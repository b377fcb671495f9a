/*
 * Sapphire model of the Oracle Maven repository setup: the Maven installation to use and the
 * account for maven.oracle.com. Existing says the user's settings.xml already holds that account.
 * The Maven installation defaults to the default external Maven runtime (the one the page saved).
 */
package oracle.eclipse.tools.cloud.maven;

import org.eclipse.m2e.core.internal.MavenPluginActivator;
import org.eclipse.m2e.core.internal.launch.AbstractMavenRuntime;
import org.eclipse.m2e.core.internal.launch.MavenExternalRuntime;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.Path;
import org.eclipse.sapphire.modeling.annotations.AbsolutePath;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.FileSystemResourceType;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.MustExist;
import org.eclipse.sapphire.modeling.annotations.Required;
import org.eclipse.sapphire.modeling.annotations.Service;
import org.eclipse.sapphire.modeling.annotations.ValidFileSystemResourceType;
import org.eclipse.sapphire.services.DefaultValueService;
import org.eclipse.sapphire.services.DefaultValueServiceData;

/**
 * Username and password are required, and the Maven location must name an existing absolute
 * folder, so the element is valid only with all three.
 */
public interface IOracleMavenSetting extends Element {
    ElementType TYPE = new ElementType(IOracleMavenSetting.class);

    @Type(base = Path.class)
    @Label(standard = "Maven installation")
    @Required
    @AbsolutePath
    @MustExist
    @ValidFileSystemResourceType(FileSystemResourceType.FOLDER)
    @Service(impl = MavenLocationDefault.class)
    ValueProperty PROP_MAVEN_LOCATION = new ValueProperty(TYPE, "MavenLocation");
    Value<Path> getMavenLocation();

    /**
     * False unless the page sets it; only the page decides from settings.xml whether the account
     * is already there.
     */
    @Type(base = Boolean.class)
    @DefaultValue(text = "false")
    ValueProperty PROP_EXISTING = new ValueProperty(TYPE, "Existing");
    Value<Boolean> isExisting();
    void setExisting(boolean value);

    @Label(standard = "user name")
    @Required
    ValueProperty PROP_USERNAME = new ValueProperty(TYPE, "Username");
    Value<String> getUsername();
    void setUsername(String value);

    @Label(standard = "password")
    @Required
    ValueProperty PROP_PASSWORD = new ValueProperty(TYPE, "Password");
    Value<String> getPassword();

    /**
     * Gives the Maven location a default only when m2e's default runtime is an external
     * installation.
     */
    class MavenLocationDefault extends DefaultValueService {
        @Override
        protected DefaultValueServiceData compute() {
            AbstractMavenRuntime rt = MavenPluginActivator.getDefault().getMavenRuntimeManager().getDefaultRuntime();
            // An embedded or other runtime yields null, so there is no default and the required
            // location shows as missing.
            return new DefaultValueServiceData(rt instanceof MavenExternalRuntime ? rt.getLocation() : null);
        }
    }
}
