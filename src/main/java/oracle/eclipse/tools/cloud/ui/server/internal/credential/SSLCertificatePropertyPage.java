/*
 * Property page that shows a server's SSL certificates as a read-only keystore form and saves the
 * runtime working copy on Apply or OK. setElement adapts the selection to a server, makes a
 * working copy of its runtime and adapts that to OracleCloudRuntime. It then binds a
 * JcsKeystoreResource of type SSL to the TrustStorePropertyPage form.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.credential;

import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.weblogic.credential.keystore.model.IKeystore;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphirePropertyPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.IServer;

public class SSLCertificatePropertyPage extends SapphirePropertyPage {

  private IServer server;
  private IRuntimeWorkingCopy runtimeWc = null;

  @Override
  public void createControl(Composite parent)
  {
    super.createControl(parent);
    // Hide the Apply button
    getApplyButton().setVisible(false);
  }

  @Override
  public void setElement(IAdaptable element)
  {
    super.setElement(element);

    // The element must adapt to IServer, because getRuntime is called on the result outside the
    // try block.
    server = element.getAdapter(IServer.class);
    IRuntime rt = server.getRuntime();
    // The working copy is kept in runtimeWc so saveChanges can write it later.
    runtimeWc = rt.createWorkingCopy();
    OracleCloudRuntime cloudRuntime = (OracleCloudRuntime)runtimeWc.loadAdapter(
            OracleCloudRuntime.class, null);

    try
    {
        //keystore
        JcsKeystoreResource kres = new JcsKeystoreResource("SSL Certificates", "SSL", cloudRuntime);
        IKeystore weblogicTrustStore = IKeystore.TYPE.instantiate(kres);

        init(
            weblogicTrustStore,
            DefinitionLoader.context( CloudUiPlugin.class )
               .sdef( "oracle.eclipse.tools.cloud.ui.server.internal.credential.JCSServerProperties" )
               .form( "TrustStorePropertyPage" )
          );

    }
    catch (Exception e)
    {
      CloudUiPlugin.log(e);
    }
  }

  /**
   * Saves the working copy with force set to true; a CoreException is shown on the page and the
   * save reports failure.
   */
  private boolean saveChanges() {

    try {
        runtimeWc.save(true, new NullProgressMonitor());
    } catch (CoreException e) {
        setErrorMessage(e.getMessage());
        return false;
    }
    return true;
  }

  @Override
  protected void performApply() {
    saveChanges();
  }

  @Override
  public boolean performOk() {
    // The save runs before the base performOk, so the working copy is written on every OK even
    // though the Apply button is hidden; a failed save keeps the page open.
    return saveChanges() && super.performOk();
  }

}
