/*
 * Property page that shows a server's Web Service Security certificates as a read-only keystore
 * form. setElement adapts the selection to a server, makes a working copy of its runtime and
 * adapts that to OracleCloudRuntime. It then binds a JcsKeystoreResource of type OWSM_WSS to the
 * TrustStorePropertyPage form.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.credential;

import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.weblogic.credential.keystore.model.IKeystore;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.sapphire.ui.def.DefinitionLoader;
import org.eclipse.sapphire.ui.forms.swt.SapphirePropertyPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.IServer;

public class OWSMWssCertificatePropertyPage extends SapphirePropertyPage {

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
    runtimeWc = rt.createWorkingCopy();
    OracleCloudRuntime cloudRuntime = (OracleCloudRuntime)runtimeWc.loadAdapter(
            OracleCloudRuntime.class, null);

    try
    {
        //keystore
        JcsKeystoreResource kres = new JcsKeystoreResource("Web Service Security Certificates", "OWSM_WSS", cloudRuntime);
        // Building the model on kres makes every keystore property read through that resource's
        // bindings.
        IKeystore owsmTrustStore = IKeystore.TYPE.instantiate(kres);

        init(
            owsmTrustStore,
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
   * Apply does nothing here, and performOk only runs the base behavior.
   */
  @Override
  protected void performApply() {
  }

  @Override
  public boolean performOk() {
    return super.performOk();
  }

}
