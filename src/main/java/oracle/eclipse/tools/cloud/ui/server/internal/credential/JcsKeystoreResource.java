/*
 * Adapts a list of certificates fetched from the cloud into a Sapphire keystore model. Provider
 * and type read back the constructor's name and type, password and path always read empty, and no
 * property keeps a write. The entries list is filled lazily from the shared
 * CertificateDescriptions holder: a read before content is available starts a fetch and shows one
 * placeholder row. When the holder reports content, a listener moves to the UI thread, copies the
 * holder's certificate service into certSvc and refreshes the model element. Each list item is
 * wrapped in a KeystoreEntryResource whose properties read from one CertificateDescription.
 */
package oracle.eclipse.tools.cloud.ui.server.internal.credential;

import java.util.Iterator;
import java.util.List;

import oracle.cloudlogic.javaservice.common.api.service.resource.CertificateService;
import oracle.cloudlogic.javaservice.types.CertificateDescription;
import oracle.eclipse.tools.cloud.server.internal.OracleCloudRuntime;
import oracle.eclipse.tools.weblogic.credential.keystore.model.IKeystore;
import oracle.eclipse.tools.weblogic.credential.keystore.model.IKeystoreEntry;
import oracle.eclipse.tools.weblogic.fetch.FetchingRemoteDataNode;
import oracle.eclipse.tools.weblogic.fetch.RemoteData;

import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.FilteredListener;
import org.eclipse.sapphire.LayeredListPropertyBinding;
import org.eclipse.sapphire.Property;
import org.eclipse.sapphire.PropertyBinding;
import org.eclipse.sapphire.PropertyDef;
import org.eclipse.sapphire.Resource;
import org.eclipse.sapphire.ValuePropertyBinding;
import org.eclipse.sapphire.util.ListFactory;
import org.eclipse.swt.widgets.Display;

/**
 *
 * JCS Keystore
 *
 */
public class JcsKeystoreResource extends Resource {

  /**
   * Name shown on the placeholder row while the remote list is still being fetched.
   */
  public static final String FETCHING = "Fetching...";

  OracleCloudRuntime cloudRuntime = null;
  String name    = null;
  String type    = null;

  /**
   * Stays null until the first content event has been handled on the UI thread, so
   * getCertificateService returns null before that.
   */
  CertificateService certSvc = null;
  /**
   * One holder per keystore resource, shared by every read of the entries list and by remove.
   */
  CertificateDescriptions certificateDescriptions = new CertificateDescriptions(this);

  public JcsKeystoreResource(String name, String type, OracleCloudRuntime cloudRuntime) {
    // A null parent makes this the root resource; each entry resource uses this instance as its
    // parent.
    super(null);
    this.name          = name;
    this.type          = type;
    this.cloudRuntime  = cloudRuntime;
  }

  public CertificateService getCertificateService() {
    return certSvc;
  }

  /**
   * Chooses a binding by comparing the property definition by identity against the IKeystore
   * constants, and any other property gets null.
   */
  protected PropertyBinding createBinding(Property property) {

    PropertyDef p = property.definition();

      //1) provider
      if(p ==  IKeystore.PROP_PROVIDER) {
          return new ValuePropertyBinding() {
            @Override
            public String read() {
              return name;
            }

            // Write bodies are empty, so an edit to these properties is dropped and the next read
            // returns the constructor value again.
            @Override
            public void write(String value) {
            }
          };

      } else if(p == IKeystore.PROP_PASSWORD) {
          return new ValuePropertyBinding() {
            @Override
            public String read() {
              return "";
            }

            @Override
            public void write(String value) {
            }
          };

      } else if(p == IKeystore.PROP_PATH) {
          return new ValuePropertyBinding() {
            @Override
            public String read() {
              return "";
            }

            @Override
            public void write(String value) {
            }
          };

      } else if(p == IKeystore.PROP_TYPE) {
          return new ValuePropertyBinding() {
            @Override
            public String read() {
              return type;
            }

            @Override
            public void write(String value) {
            }
          };

      } else if(p == IKeystore.PROP_KEYSTORE_ENTRIES) {
          return new LayeredListPropertyBinding() {
              // Built once per binding, so the same listener instance is passed to attach on every
              // read.
              private FilteredListener<RemoteData.ContentEvent> fetcherListener = null;

              @Override
              protected List<?> readUnderlyingList() {

                if(fetcherListener == null) {
                  fetcherListener = new FilteredListener<RemoteData.ContentEvent>() {

                    @Override
                    protected void handleTypedEvent(RemoteData.ContentEvent event) {
                        // A content event can arrive after the model element was disposed;
                        // returning early keeps a disposed element from being refreshed.
                        IKeystore modelElement = (IKeystore)property.element();
                        if(modelElement.disposed()) {
                            return;
                        }

                        // asyncExec queues the field update and refresh onto the SWT UI thread,
                        // whichever thread raised the event.
                        Display.getDefault().asyncExec(
                                new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // The page may have been closed since the event passed the
                                        // check above.
                                        if(modelElement.disposed()) {
                                            return;
                                        }
                                        certSvc = certificateDescriptions.getCertificateService();
                                        modelElement.refresh();
                                    }
                                }
                            );
                    }
                  };
                }
                // attach runs on every read and before the availability check, so the listener is
                // registered before a fetch is started.
                certificateDescriptions.attach(fetcherListener);

                if(certificateDescriptions.available()) {

                    // Ready content is returned as the underlying list, and resource() wraps each
                    // of its elements in a KeystoreEntryResource.
                    return certificateDescriptions.content();
                }
                // fetch
                certificateDescriptions.fetch(true, null);

                // Until content is available the list holds exactly one FetchingRemoteDataNode,
                // which becomes a row named FETCHING with every other column empty.
                ListFactory<Object> ret = ListFactory.start();
                ret.add( FetchingRemoteDataNode.INSTANCE );
                return ret.result();
              }

              @Override
              protected Resource resource(Object obj)
              {
                return new KeystoreEntryResource(JcsKeystoreResource.this, obj);
              }

              @Override
              public ElementType type(Resource obj)
              {
                return IKeystoreEntry.TYPE;
              }

              @Override
              public void remove(Resource resource) {
                // Removes only the first description whose alias equals this entry's name from the
                // holder's content list; the loop stops after one match, and nothing changes when
                // no alias matches.
                KeystoreEntryResource res = (KeystoreEntryResource)resource;
                IKeystoreEntry ke = (IKeystoreEntry)res.element();

                String alias = ke.getName().content();
                Iterator<CertificateDescription> it = certificateDescriptions.content().iterator();

                while (it.hasNext()) {
                  CertificateDescription cd = it.next();
                  if(cd.getAlias().equals(alias)) {
                    it.remove();
                    break;
                  }
                }

              }
          };
      }

      return null;
  }

  /**
   * Wraps one list item: the placeholder node, which leaves description null and sets isFetching,
   * or a CertificateDescription, whose alias, expiry and DN feed the entry's properties.
   */
  static class KeystoreEntryResource extends Resource {
    boolean isFetching = false;
    CertificateDescription description;

    public KeystoreEntryResource(Resource parent, Object obj) {
      super(parent);

      // An object that is neither the placeholder nor a CertificateDescription fails the cast
      // below with a ClassCastException.
      if(obj instanceof FetchingRemoteDataNode) {
        isFetching = true;
      } else {
        description = (CertificateDescription)obj;
      }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected PropertyBinding createBinding(Property property) {

        PropertyDef p = property.definition();
        if(p == IKeystoreEntry.PROP_NAME) {
          return new ValuePropertyBinding() {
            @Override
            public String read() {
              // Each read checks isFetching first because description is null on the placeholder
              // row.
              if(isFetching) {
                return FETCHING;
              }

              return description.getAlias();
            }

            @Override
            public void write(String value) {
            }
          };

        } else if(p == IKeystoreEntry.PROP_TYPE) {
          return new ValuePropertyBinding() {
            @Override
            public String read() {
              if(isFetching) {
                return "";
              }
              return description.getAlias();
            }

            @Override
            public void write(String value) {
            }
          };

        } else if(p == IKeystoreEntry.PROP_EXPIRY) {
          return new ValuePropertyBinding() {
            @Override
            public String read() {
              if(isFetching) {
                return "";
              }
              // Expiry is shown in its toString form.
              return description.getExpiry().toString();
            }

            @Override
            public void write(String value) {
            }
          };

        } else if(p == IKeystoreEntry.PROP_CERTIFICATE_CHAIN) {
            return new ValuePropertyBinding() {
              @Override
              public String read() {
                if(isFetching) {
                  return "";
                }
                // The certificate chain column shows the description's DN.
                return description.getDn();
              }

              @Override
              public void write(String value) {
              }
            };
        }
        // Properties not matched above get no binding.
        return null;
      }
  }
}
