// Stands in for WTP's org.eclipse.wst.server.core.IPublishListener.
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.IStatus;

public interface IPublishListener
{
    void publishStarted( IServer server );
    void publishFinished( IServer server, IStatus status );
}
