/*
 * Runs the Java cloud service's whitelist scan on a project's exported archive and marks what the
 * service does not allow: the classes a .class file refers to (its constant pool) and the qualified
 * names a .java file uses, checked against the whitelist's forbidden classes and packages
 * (oracle/eclipse/tools/whitelist/forbidden-classes.txt), and the tags a deployment descriptor of
 * the archive lacks of those the service requires (required-tags.txt beside it: the descriptor's
 * path, then the tag), marked for the quick fix that adds them. A missing descriptor is not marked.
 */
package oracle.eclipse.tools.cloud.server.internal;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.weblogic.server.internal.WeblogicServerRuntime;
import oracle.eclipse.tools.whitelist.DeploymentDescriptorProblemQuickFixer;
import oracle.eclipse.tools.whitelist.WhitelistBuilder;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class WhitelistScanToolRunner {
    public static final String MARKER = "oracle.eclipse.tools.cloud.ui.whitelistProblem";
    private static final Pattern QUALIFIED = Pattern.compile("\\b(?:[a-z_][\\w]*\\.)+[A-Z][\\w$]*");
    private final IProject project;
    private final String archive;

    public WhitelistScanToolRunner(OracleCloudRuntime cloudRuntime, WeblogicServerRuntime wlsRuntime,
            IProject project, String archive) {
        this.project = project;
        this.archive = archive;
    }

    /**
     * Status.OK_STATUS itself when the scan found nothing; otherwise an error, with the exception
     * when the tool failed to run.
     */
    public IStatus execute(IProgressMonitor monitor) {
        try {
            project.deleteMarkers(MARKER, false, IResource.DEPTH_INFINITE);
            project.deleteMarkers(DeploymentDescriptorProblemQuickFixer.MARKER_TYPE, false, IResource.DEPTH_INFINITE);
            List<String> forbidden = lines("forbidden-classes.txt");
            List<String> required = lines("required-tags.txt");
            int hits = 0;
            try (ZipFile zip = new ZipFile(archive)) {
                for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
                    ZipEntry e = en.nextElement();
                    byte[] bytes = zip.getInputStream(e).readAllBytes();
                    IResource file = project.findMember(e.getName());
                    if (e.getName().endsWith(".class")) {
                        for (String ref : classReferences(bytes)) {
                            if (isForbidden(ref, forbidden)) {
                                hits += mark(file, ref, -1);
                            }
                        }
                    } else if (e.getName().endsWith(".java")) {
                        String[] lines = new String(bytes, StandardCharsets.UTF_8).split("\n");
                        for (int i = 0; i < lines.length; i++) {
                            Matcher m = QUALIFIED.matcher(lines[i]);
                            while (m.find()) {
                                if (isForbidden(m.group(), forbidden)) {
                                    hits += mark(file, m.group(), i + 1);
                                }
                            }
                        }
                    }
                    for (String r : required) {
                        String[] d = r.split("\\s+");
                        if ((e.getName().equals(d[0]) || e.getName().endsWith("/" + d[0]))
                            && !DeploymentDescriptorProblemQuickFixer.hasTag(new String(bytes, StandardCharsets.UTF_8), d[1])) {
                            hits += markMissingTag(file, d[1]);
                        }
                    }
                }
            }
            return hits == 0 ? Status.OK_STATUS
                : CloudPlugin.createErrorStatus(hits + " uses of classes the whitelist does not allow", null);
        } catch (Exception e) {
            return CloudPlugin.createErrorStatus(e.getMessage(), e);
        }
    }

    private int mark(IResource file, String name, int line) throws CoreException {
        IMarker m = (file == null ? project : file).createMarker(MARKER);
        m.setAttribute(IMarker.MESSAGE, "The Java cloud service does not allow " + name);
        m.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
        if (line > 0) {
            m.setAttribute(IMarker.LINE_NUMBER, line);
        }
        return 1;
    }

    private int markMissingTag(IResource descriptor, String tag) throws CoreException {
        IMarker m = descriptor.createMarker(DeploymentDescriptorProblemQuickFixer.MARKER_TYPE);
        m.setAttribute(DeploymentDescriptorProblemQuickFixer.MISSING_TAG, tag);
        m.setAttribute(IMarker.MESSAGE, "The Java cloud service requires a " + tag + " tag in " + descriptor.getName());
        m.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
        return 1;
    }

    /**
     * A name is forbidden when the list names it, its outer class, or (an entry ending with '.')
     * its package or a parent package.
     */
    static boolean isForbidden(String name, List<String> forbidden) {
        for (String f : forbidden) {
            if (f.endsWith(".") ? name.startsWith(f) : name.equals(f) || name.startsWith(f + "$")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The lines of the whitelist's data file, without blank lines and comments.
     */
    static List<String> lines(String name) throws IOException {
        List<String> list = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
            WhitelistBuilder.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null;) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    list.add(line.trim());
                }
            }
        }
        return list;
    }

    /**
     * The classes a class file's constant pool names, dotted, without array brackets.
     */
    static Set<String> classReferences(byte[] classFile) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(classFile));
        in.skipBytes(8);
        int count = in.readUnsignedShort();
        String[] utf8 = new String[count];
        List<Integer> classes = new ArrayList<Integer>();
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
            case 1:
                utf8[i] = in.readUTF();
                break;
            case 7:
                classes.add(in.readUnsignedShort());
                break;
            case 8: case 16: case 19: case 20:
                in.skipBytes(2);
                break;
            case 15:
                in.skipBytes(3);
                break;
            case 5: case 6:
                in.skipBytes(8);
                i++;
                break;
            default:
                in.skipBytes(4);
            }
        }
        Set<String> names = new LinkedHashSet<String>();
        for (int c : classes) {
            names.add(utf8[c].replaceAll("^\\[+L?|;$", "").replace('/', '.'));
        }
        return names;
    }
}
