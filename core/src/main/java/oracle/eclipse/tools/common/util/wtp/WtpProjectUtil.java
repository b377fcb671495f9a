/*
 * Static helpers on WTP projects. A module's references are the projects its component file
 * (.settings/org.eclipse.wst.common.component) names as dependent modules.
 */
package oracle.eclipse.tools.common.util.wtp;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.wst.common.componentcore.internal.util.FacetedProjectUtilities;

public final class WtpProjectUtil {
    /**
     * Every match of this pattern in a component file is one reference, and group 1 is the project
     * name between "module:/resource/" and the next slash or quote; for example,
     * module:/resource/web1/web1 yields web1.
     */
    private static final Pattern MODULE = Pattern.compile("module:/resource/([^/\"]+)/");

    /**
     * The project and, transitively, every project it references.
     */
    public static Set<IProject> findReferencedProjects(IProject project) {
        // A LinkedHashSet keeps projects in the order they were first reached, so the starting
        // project comes first and duplicates are held once.
        Set<IProject> set = new LinkedHashSet<IProject>();
        collect(project, set);
        return set;
    }

    private static void collect(IProject project, Set<IProject> set) {
        // add is false for a project already collected, so a reference cycle (A names B, B names
        // A) stops here instead of recursing forever.
        if (set.add(project)) {
            for (IProject p : references(project)) {
                collect(p, set);
            }
        }
    }

    private static List<IProject> references(IProject project) {
        List<IProject> list = new ArrayList<IProject>();
        IFile file = project.getFile(".settings/org.eclipse.wst.common.component");
        if (file.exists()) {
            try (InputStream in = file.getContents()) {
                // The component file is read whole as UTF-8 text and scanned with the regex rather
                // than parsed as XML, so any matching text counts wherever it appears.
                Matcher m = MODULE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) {
                    IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(m.group(1));
                    // Names of projects missing from the workspace are dropped, and so are
                    // references to the project itself; a name matched twice is added twice.
                    if (p.exists() && !p.equals(project)) {
                        list.add(p);
                    }
                }
            } catch (Exception e) {
                // an unreadable component file names no references
            }
        }
        return list;
    }

    /**
     * A Node.js project has a package.json at its root.
     */
    public static boolean isNodeJsProject(IProject project) {
        return project.getFile("package.json").exists();
    }

    public static boolean isEarProject(IProject project) {
        return FacetedProjectUtilities.isProjectOfType(project, "jst.ear");
    }

    public static Iterable<IProject> findProjectsReferencedByEar(IProject ear) {
        // Gives only the EAR's direct references, not the transitive closure that
        // findReferencedProjects builds.
        return references(ear);
    }

    public static Set<IProject> findReferencingEarProjects(IProject project) {
        Set<IProject> set = new HashSet<IProject>();
        for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            // Each call rereads the component file of every EAR project in the workspace, because
            // references does no caching.
            if (isEarProject(p) && references(p).contains(project)) {
                set.add(p);
            }
        }
        return set;
    }
}
