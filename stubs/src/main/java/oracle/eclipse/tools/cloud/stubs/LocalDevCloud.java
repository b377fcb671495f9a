/*
 * Stands in for the developer cloud service's REST endpoints (part of the local cloud, see
 * LocalCloud). Its state lies under <domain>/services/<dev service>/projects/<project id>/:
 *   project.properties          name=<shown name>, members=<user>,<user>..., repositories=<name>,...
 *   git/<repository>.git        bare Git repositories, cloned and pushed to through file: URLs (an
 *                               empty one is made for each name in repositories that has none)
 *   builds/<plan>/<n>.properties  status=SUCCESS|UNSTABLE|FAILED|ABORTED (none: running),
 *                               timestamp=<ms since the epoch>, summary=...
 *   tasks/<id>.properties       summary=..., status=open|closed, owner=<user>, and other fields
 * Calls (below /<domain>/api/dev/<service>, signed in; answers are properties):
 *   GET  projects                      <id>.name, <id>.member, <id>.<TYPE>.url / .web per service
 *   GET  projects/<id>/services        services.<TYPE>.url and .web for the project's services
 *   GET  projects/<id>/scm             <repository>.url (file: URL of the bare repository)
 *   GET  projects/<id>/build           <plan>.status (of its newest build)
 *   POST projects/<id>/build?plan=<p>  makes the build plan
 *   GET  projects/<id>/build/<plan>    <n>.status, <n>.timestamp, <n>.summary
 *   GET  projects/<id>/tasks?query=ALL|OPEN|MINE   <id>.summary and the task's other fields
 */
package oracle.eclipse.tools.cloud.stubs;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;

final class LocalDevCloud {
    /** The project services every project has, as ServiceType names. */
    private static final String[] SERVICES = { "SCM", "TASKS", "BUILD", "WIKI", "REVIEWS", "DEPLOYMENT", "MAVEN" };

    private LocalDevCloud() {
    }

    /**
     * Answers call "<service>/<path>" of the signed-in user; base is the API's URL of the account.
     */
    static void answer(HttpExchange ex, File account, String user, String call, String base)
        throws IOException, GitAPIException {
        String[] path = call.split("/");
        File service = new File(account, "services/" + path[0]);
        File projects = new File(service, "projects");
        String api = base + "/" + path[0] + "/projects/";
        String web = base.replace("/api/dev", "/services") + "/" + path[0] + "/s/";
        Properties out = new Properties();
        if (path.length == 2 && path[1].equals("projects")) {
            for (File p : list(projects)) {
                Properties project = LocalCloud.read(new File(p, "project.properties"));
                if (project == null) {
                    continue;
                }
                out.setProperty(p.getName() + ".name", project.getProperty("name", p.getName()));
                out.setProperty(p.getName() + ".member", String.valueOf(
                    ("," + project.getProperty("members", "") + ",").contains("," + user + ",")));
                services(out, p.getName() + ".", api + p.getName(), web + p.getName());
            }
        } else if (path.length < 4 || !new File(projects, path[2] + "/project.properties").isFile()) {
            LocalCloud.send(ex, 404, "No such project or call: " + call);
            return;
        } else if (path[3].equals("services")) {
            services(out, "services.", api + path[2], web + path[2]);
        } else if (path[3].equals("scm")) {
            File git = new File(projects, path[2] + "/git");
            for (String name : LocalCloud.read(new File(projects, path[2] + "/project.properties"))
                .getProperty("repositories", "").split(",")) {
                File repo = new File(git, name.trim() + ".git");
                if (!name.isBlank() && !repo.exists()) {
                    Git.init().setBare(true).setInitialBranch("master").setDirectory(repo).call().close();
                }
            }
            for (File repo : list(git)) {
                out.setProperty(repo.getName().replaceFirst("\\.git$", "") + ".url", "file://" + repo.getAbsolutePath());
            }
        } else if (path[3].equals("build") && path.length == 4 && ex.getRequestMethod().equals("POST")) {
            String plan = ex.getRequestURI().getQuery().replaceFirst("^plan=", "");
            new File(projects, path[2] + "/builds/" + plan).mkdirs();
        } else if (path[3].equals("build") && path.length == 4) {
            for (File plan : list(new File(projects, path[2] + "/builds"))) {
                File[] builds = plan.listFiles((d, n) -> n.endsWith(".properties"));
                int newest = 0;
                for (File b : builds) {
                    newest = Math.max(newest, Integer.parseInt(b.getName().replace(".properties", "")));
                }
                Properties last = LocalCloud.read(new File(plan, newest + ".properties"));
                out.setProperty(plan.getName() + ".status", last == null ? "" : last.getProperty("status", ""));
            }
        } else if (path[3].equals("build")) {
            for (File b : new File(projects, path[2] + "/builds/" + path[4]).listFiles()) {
                put(out, b.getName().replace(".properties", ""), LocalCloud.read(b));
            }
        } else if (path[3].equals("tasks")) {
            String query = String.valueOf(ex.getRequestURI().getQuery()).replaceFirst("^query=", "");
            File[] tasks = new File(projects, path[2] + "/tasks").listFiles();
            for (File t : tasks == null ? new File[0] : tasks) {
                Properties task = LocalCloud.read(t);
                boolean open = !"closed".equals(task.getProperty("status"));
                if (query.equals("ALL") || query.equals("OPEN") && open
                    || query.equals("MINE") && open && user.equals(task.getProperty("owner"))) {
                    put(out, t.getName().replace(".properties", ""), task);
                }
            }
        } else {
            LocalCloud.send(ex, 404, "No such call: " + call);
            return;
        }
        StringWriter text = new StringWriter();
        out.store(text, null);
        LocalCloud.send(ex, 200, text.toString());
    }

    private static void services(Properties out, String prefix, String api, String web) {
        for (String type : SERVICES) {
            out.setProperty(prefix + type + ".url", api + "/" + type.toLowerCase());
            // the build service's web page has the build server's name in its address
            out.setProperty(prefix + type + ".web", web + "/" + (type.equals("BUILD") ? "hudson" : type.toLowerCase()));
        }
    }

    private static void put(Properties out, String prefix, Properties values) {
        for (String key : values.stringPropertyNames()) {
            out.setProperty(prefix + "." + key, values.getProperty(key));
        }
    }

    private static File[] list(File dir) {
        File[] files = dir.listFiles(File::isDirectory);
        return files == null ? new File[0] : files;
    }
}
