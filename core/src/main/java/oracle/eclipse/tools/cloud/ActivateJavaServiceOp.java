/*
 * Sapphire model behind the wizard that activates a Java cloud service: the Java location to use,
 * the service, and the WTP server the activation made (execute makes it).
 */
package oracle.eclipse.tools.cloud;

import oracle.eclipse.tools.cloud.common.CloudService;

import org.eclipse.sapphire.ExecutableElement;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Transient;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.DelegateImplementation;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.wst.server.core.IServer;

/**
 * Its execute runs CloudProfileUtils.execute, which reads Service and writes ServerCreated.
 */
public interface ActivateJavaServiceOp extends ExecutableElement {
    ElementType TYPE = new ElementType(ActivateJavaServiceOp.class);

    @Label(standard = "Java location")
    ValueProperty PROP_JAVA_LOCATION = new ValueProperty(TYPE, "JavaLocation");
    Value<String> getJavaLocation();

    @Type(base = CloudService.class)
    TransientProperty PROP_SERVICE = new TransientProperty(TYPE, "Service");
    Transient<CloudService> getService();
    void setService(CloudService value);

    @Type(base = IServer.class)
    TransientProperty PROP_SERVER_CREATED = new TransientProperty(TYPE, "ServerCreated");
    Transient<IServer> getServerCreated();

    @DelegateImplementation(CloudProfileUtils.class)
    Status execute(ProgressMonitor monitor);
}
