/*
 * The builds of a Developer Cloud build plan, read from the cloud on demand, newest first.
 */
package oracle.eclipse.tools.cloud.dev;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.mylyn.builds.core.BuildStatus;
import org.eclipse.mylyn.builds.core.IBuild;
import org.eclipse.mylyn.builds.core.IBuildPlan;

public class DcsBuilds extends RemoteData<List<?>> {
    private final DcsBuildPlan plan;

    public DcsBuilds(DcsBuildPlan plan) {
        super("Builds");
        this.plan = plan;
    }

    public DcsBuildPlan buildPlan() {
        return plan;
    }

    @Override
    protected List<?> read() throws Exception {
        BuildService service = plan.service();
        IBuildPlan p = plan.plan();
        List<IBuild> list = new ArrayList<IBuild>();
        // Each name of the answer is a build number with keys status, timestamp and summary, as in
        // 12.status=SUCCESS; the plan's label is URL-encoded into the path, so a space becomes +.
        for (Map.Entry<String, Map<String, String>> e : DevCloudApi.get(service.getCloudProject().getProfile(),
            service.getProjectService().getUrl() + "/" + URLEncoder.encode(p.getLabel(), StandardCharsets.UTF_8))
            .entrySet()) {
            // A name that is not a number throws here and fails the whole read.
            int number = Integer.parseInt(e.getKey());
            Map<String, String> b = e.getValue();
            // An empty status means none; a name that BuildStatus lacks throws on each getStatus
            // call, not here.
            String status = b.getOrDefault("status", "");
            list.add(new IBuild() {
                public String getLabel() {
                    return String.valueOf(number);
                }

                public String getUrl() {
                    return p.getUrl() + "/" + number;
                }

                public IBuildPlan getPlan() {
                    return p;
                }

                public int getBuildNumber() {
                    return number;
                }

                public long getTimestamp() {
                    // Parsed on each call; 0 when the build has no timestamp.
                    return Long.parseLong(b.getOrDefault("timestamp", "0"));
                }

                public String getSummary() {
                    return b.getOrDefault("summary", "");
                }

                public BuildStatus getStatus() {
                    return status.isEmpty() ? null : BuildStatus.valueOf(status);
                }
            });
        }
        // The answer's names come in text order (12 before 3), so the builds are sorted by number,
        // highest first: 3, 12, 7 gives 12, 7, 3.
        list.sort((a, b) -> b.getBuildNumber() - a.getBuildNumber());
        return list;
    }
}
