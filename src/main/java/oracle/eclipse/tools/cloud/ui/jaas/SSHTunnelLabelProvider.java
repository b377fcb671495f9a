/*
 * Label provider for SSH tunnel elements: the text comes from the tunnel's toString, and the image
 * is one of two Java service images chosen by whether the tunnel is connected. Images come from a
 * cache that the provider owns and releases in dispose.
 */
package oracle.eclipse.tools.cloud.ui.jaas;

import oracle.eclipse.tools.cloud.OracleCloudSshTunnel;
import oracle.eclipse.tools.cloud.profile.JavaServiceDesc;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.sapphire.ui.forms.swt.SwtResourceCache;
import org.eclipse.swt.graphics.Image;

public class SSHTunnelLabelProvider implements ILabelProvider {

	/**
	 * Holds every image returned by getImage, so viewers must not dispose those images.
	 */
	private SwtResourceCache swtResourceCache = new SwtResourceCache();

	public Image getImage(Object element) {
		if (element instanceof OracleCloudSshTunnel) {
			OracleCloudSshTunnel tunnel = (OracleCloudSshTunnel) element;
			if (tunnel.isConnected()) {
				return swtResourceCache.image(JavaServiceDesc.IMG_JAVA_SERVICE);
			} else {
				return swtResourceCache.image(JavaServiceDesc.IMG_JAVA_SERVICE_INACTIVE);
			}

		}
		// Elements that are not tunnels get no image, and getText likewise returns null for them.
		return null;
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// With false, a property change alone never relabels an element; the view has to be
		// refreshed, as the start/stop handler does.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

	public String getText(Object element) {
		if (element instanceof OracleCloudSshTunnel) {
			OracleCloudSshTunnel tunnel = (OracleCloudSshTunnel) element;
			return tunnel.toString();
		}
		return null;
	}

	@Override
	public void dispose() {
		// Disposing the cache releases all images handed out, so the provider must not be used
		// afterwards.
		swtResourceCache.dispose();
	}

}
