/*
 * Wraps the child data of dev cloud elements in a RemoteDataSet for the Eclipse adapter mechanism.
 * Four element types are handled, each giving one RemoteData source for its children. Any other
 * element or requested class gets null.
 */
package oracle.eclipse.tools.cloud.ui.dev.view;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;
import oracle.eclipse.tools.weblogic.fetch.RemoteDataSet;
import oracle.eclipse.tools.cloud.dev.CloudProject;
import oracle.eclipse.tools.cloud.dev.DcsBuildPlan;
import oracle.eclipse.tools.cloud.dev.DevServiceDesc;
import oracle.eclipse.tools.cloud.dev.ScmService;

import org.eclipse.core.runtime.IAdapterFactory;

/*
 * Adapts dev cloud elements to a RemoteDataSet holding the remote data
 * of their children.
 **/
public final class DevCloudToRemoteDataSetAdapterFactory implements IAdapterFactory {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Object getAdapter(Object adaptable, Class type) {
		// The Class is compared by identity, so only exactly RemoteDataSet is served, not a
		// subclass or supertype.
		if (type == RemoteDataSet.class) {
			if (adaptable instanceof DevServiceDesc) {
				// Each set holds a single RemoteData: for a service description, its cloud
				// projects.
				return new RemoteDataSet(new RemoteData[] { ((DevServiceDesc) adaptable).cloudProjects() });
			}
			if (adaptable instanceof CloudProject) {
				return new RemoteDataSet(new RemoteData[] {
						((CloudProject) adaptable).projectServices() });
			}
			if (adaptable instanceof ScmService) {
				return new RemoteDataSet(new RemoteData[] {
						((ScmService) adaptable).gitRepos() });
			}
			if (adaptable instanceof DcsBuildPlan) {
				return new RemoteDataSet(new RemoteData[]{((DcsBuildPlan) adaptable).dcsBuilds()});
			}
			// Other element types are not adapted.
		}
		// Null tells the adapter framework that no adapter exists for this pair.
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class[] getAdapterList() {
		// Must name the same class that the check at the top of getAdapter tests for.
		return new Class[] { RemoteDataSet.class };
	}

}
