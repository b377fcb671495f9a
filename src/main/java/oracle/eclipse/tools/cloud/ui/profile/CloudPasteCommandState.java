/*
 * Publishes one workbench source variable whose value is the string ENABLED or DISENABLED, so
 * handler expressions can enable or disable a cloud paste command. setEnabled stores the flag and
 * fires the change so listeners re-evaluate, and getCurrentState reports the same value when
 * queried.
 */
package oracle.eclipse.tools.cloud.ui.profile;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

public class CloudPasteCommandState extends AbstractSourceProvider {

	final public static String CLOUD_COPY_STATE = "oracle.eclipse.tools.cloud.sourceprovider.active";
	final public static String ENABLED = "ENABLED";
	final public static String DISENABLED = "DISENABLED";

	private boolean enabled = false;

	@Override
	public void dispose() {
	}

	public String[] getProvidedSourceNames() {
		return new String[] { CLOUD_COPY_STATE };
	}

	public Map getCurrentState() {
		Map map = new HashMap(1);
		String value = enabled ? ENABLED : DISENABLED;
		map.put(CLOUD_COPY_STATE, value);
		return map;
	}

	public void setEnabled(boolean isEnabled) {
		this.enabled = isEnabled;
		String value = enabled ? ENABLED : DISENABLED;
		fireSourceChanged(ISources.WORKBENCH, CLOUD_COPY_STATE, value);
	}
}
