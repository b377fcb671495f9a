/*
 * Static helpers that create cloud profiles and the servers of activated services.
 */
package oracle.eclipse.tools.cloud;

import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;

import java.util.UUID;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;

public final class CloudProfileUtils {
    /**
     * A new profile, with its id from the start.
     */
    public static ICloudProfile newProfile() {
        ICloudProfile profile = ICloudProfile.TYPE.instantiate();
        // The id is set at once; a cloud runtime's target stores it as ProfileId, and createServer
        // finds runtimes by it.
        profile.setId(UUID.randomUUID().toString());
        return profile;
    }

    /**
     * Makes and saves a cloud server on the cloud runtime targeting the service (made when there is
     * none), both named "<identity domain>-<service>".
     */
    public static IServer createServer(CloudService service) {
        try {
            // For example, identity domain "dom1" and service "jcs1" give "dom1-jcs1", which names
            // both the runtime and the server.
            String name = service.connection().profile().getIdentityDomain().content() + "-" + service.getName();
            String profileId = service.connection().profile().getId().content();
            IRuntime runtime = null;
            // There is no break, so when several runtimes match the profile and service, the last
            // one in ServerCore's list is used.
            for (IRuntime rt : ServerCore.getRuntimes()) {
                // Runtimes of other types give a null adapter and are skipped.
                OracleCloudRuntime crt = (OracleCloudRuntime) rt.loadAdapter(OracleCloudRuntime.class, null);
                if (crt != null && profileId.equals(crt.getConfig().getProfileId().content())
                    && service.getName().equals(crt.getServiceName())) {
                    runtime = rt;
                }
            }
            if (runtime == null) {
                // A runtime is made only when no match was found, and its target records the
                // profile id and the service name.
                IRuntimeWorkingCopy rwc = OracleCloudTools.RUNTIME_TYPE.createRuntime(null, null);
                IOracleCloudTargetConfig config = ((OracleCloudRuntime) rwc.loadAdapter(OracleCloudRuntime.class, null))
                    .getConfig();
                config.setProfileId(profileId);
                config.setService(service.getName());
                rwc.setName(name);
                runtime = rwc.save(true, null);
            }
            // A new server is made on every call, even when a matching runtime already existed, so
            // two calls give two servers on one runtime.
            IServerWorkingCopy swc = OracleCloudTools.SERVER_TYPE.createServer(null, null, runtime, null);
            swc.setName(name);
            return swc.saveAll(true, null);
        } catch (CoreException e) {
            // Failure is logged and reported as null; execute turns that into an error status.
            CloudPlugin.log(e);
            return null;
        }
    }

    /**
     * The execute of ActivateJavaServiceOp: creates the service's server.
     */
    public static Status execute(ActivateJavaServiceOp op, ProgressMonitor monitor) {
        // The op's Service must be set, because createServer reads its connection and name.
        IServer server = createServer(op.getService().content());
        op.getServerCreated().write(server);
        return server == null ? Status.createErrorStatus("The server could not be created.") : Status.createOkStatus();
    }
}
