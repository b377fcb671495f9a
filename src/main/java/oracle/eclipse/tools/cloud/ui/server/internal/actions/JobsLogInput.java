/*
 * Editor input that identifies the jobs-and-logs view for one server. Its name and tooltip are the
 * server name plus a fixed suffix, and equality and hashing both use the server id, so inputs for
 * the same server match. It has no image, adapters or persistence, and always reports that it
 * exists.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.actions;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.wst.server.core.IServer;

public class JobsLogInput implements IEditorInput
{
	IServer server;

	JobsLogInput(IServer server)
	{
		this.server = server;
	}

	public IServer getServer()
	{
		return server;
	}

	public Object getAdapter(Class adapter)
	{
		return null;
	}

	public String getToolTipText()
	{
		return getName();
	}

	public IPersistableElement getPersistable()
	{
		return null;
	}

	public String getName()
	{
		return server.getName() + " Jobs and Logs";  //$NON-NLS-1$
	}

	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}

	public boolean exists()
	{
		return true;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof JobsLogInput)
		{
			JobsLogInput other = (JobsLogInput) obj;
			if (other.server.getId().compareTo(server.getId()) == 0)
			{
				return true;
			}

			return false;
		}

		// Any object that is not a JobsLogInput falls back to Object identity.
		return super.equals(obj);
	}

	@Override
	public int hashCode()
	{

		// Hashing on the id keeps hashCode consistent with equals.
		return server.getId().hashCode();
	}
}
