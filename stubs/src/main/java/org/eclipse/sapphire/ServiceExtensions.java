/*
 * Stands in for Sapphire's extension system: the services that bundles add to the properties of
 * another bundle's model in their META-INF/sapphire-extension.xml, in this form:
 *   <extension><service>
 *     <implementation>service class, loaded by the declaring bundle</implementation>
 *     <context>Sapphire.Property.Instance</context>
 *     <property>model interface#property name</property>
 *   </service></extension>
 * A service applies to the property of that name of elements whose model is that interface or extends it.
 */
package org.eclipse.sapphire;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class ServiceExtensions {
    private static List<Object[]> registrations;

    private ServiceExtensions() {
    }

    /**
     * The service classes registered for the property of elements of the model class.
     */
    static synchronized List<Class<?>> services(Class<?> model, String property) {
        if (registrations == null) {
            registrations = read();
        }
        List<Class<?>> list = new ArrayList<>();
        for (Object[] r : registrations) {
            String[] target = ((String) r[1]).split("#");
            Bundle bundle = (Bundle) r[0];
            try {
                if (target[1].equals(property) && bundle.loadClass(target[0]).isAssignableFrom(model)) {
                    list.add(bundle.loadClass((String) r[2]));
                }
            } catch (ClassNotFoundException e) {
                // a model of a bundle this one cannot see: not this element's
            }
        }
        return list;
    }

    /**
     * Every bundle's registrations: bundle, "interface#property", implementation class name.
     */
    private static List<Object[]> read() {
        List<Object[]> list = new ArrayList<>();
        Bundle own = FrameworkUtil.getBundle(ServiceExtensions.class);
        for (Bundle b : own == null ? new Bundle[0] : own.getBundleContext().getBundles()) {
            URL url = b.getEntry("META-INF/sapphire-extension.xml");
            if (url == null) {
                continue;
            }
            try (InputStream in = url.openStream()) {
                NodeList services = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("service");
                for (int i = 0; i < services.getLength(); i++) {
                    Element s = (Element) services.item(i);
                    list.add(new Object[] { b, text(s, "property"), text(s, "implementation") });
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read " + url, e);
            }
        }
        return list;
    }

    private static String text(Element e, String tag) {
        return e.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
