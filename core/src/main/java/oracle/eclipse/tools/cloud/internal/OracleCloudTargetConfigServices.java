/*
 * The Sapphire services of IOracleCloudTargetConfig: the connections to choose from, the Java
 * services of the chosen connection, and the default URL of the chosen service. The update methods
 * make the form read them again after connections or services changed.
 */
package oracle.eclipse.tools.cloud.internal;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.IOracleCloudTargetConfig;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.profile.JavaServiceDesc;

import org.eclipse.sapphire.PossibleValuesService;
import org.eclipse.sapphire.services.DefaultValueService;
import org.eclipse.sapphire.services.DefaultValueServiceData;
import org.eclipse.sapphire.services.Service;

public final class OracleCloudTargetConfigServices {
    /**
     * The chosen connection's services once they have been read; else none.
     */
    private static List<CloudService> services(Service service) {
        String profileId = service.context(IOracleCloudTargetConfig.class).getProfileId().content();
        CloudConnection connection = profileId == null ? null : OracleCloudTools.connection(profileId);
        if (connection == null || !connection.services().available()) {
            return Collections.emptyList();
        }
        return connection.services().content();
    }

    public static class CloudProfileValueService extends PossibleValuesService {
        @Override
        protected void compute(Set<String> values) {
            for (CloudConnection connection : OracleCloudTools.connections()) {
                values.add(connection.profile().getId().content());
            }
        }

        public void updateDropdownList() {
            refresh();
        }
    }

    public static class JavaServiceNameValueService extends PossibleValuesService {
        @Override
        protected void compute(Set<String> values) {
            for (CloudService s : services(this)) {
                if (s instanceof JavaServiceDesc) {
                    values.add(s.getName());
                }
            }
        }

        /**
         * Reads the chosen connection's services (a new connection's are not read yet) and lists them.
         */
        public void updateDropdownList() {
            CloudConnection connection = OracleCloudTools.connection(context(IOracleCloudTargetConfig.class).getProfileId().content());
            if (connection != null) {
                connection.services().fetch();
            }
            refresh();
        }
    }

    public static class ServiceUrlDefaultValueService extends DefaultValueService {
        @Override
        protected DefaultValueServiceData compute() {
            String name = context(IOracleCloudTargetConfig.class).getService().content();
            for (CloudService s : services(this)) {
                if (s instanceof JavaServiceDesc && s.getName().equals(name)) {
                    return new DefaultValueServiceData(s.getUrl());
                }
            }
            return new DefaultValueServiceData(null);
        }

        public void refreshControl() {
            refresh();
        }
    }
}
