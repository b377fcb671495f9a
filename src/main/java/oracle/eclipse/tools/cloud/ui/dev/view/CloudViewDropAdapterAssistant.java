/*
 * Lets the Developer Cloud Service navigator accept local Eclipse projects dragged onto a cloud
 * project, its source-control service or one of its Git repository nodes, and start pushing them
 * through a wizard. Validation (validateDrop or validatePluginTransferDrop) turns the drag
 * selection into dndElementList and records the target's CloudProject in cloudProj. The matching
 * drop method (handleDrop or handlePluginTransferDrop) then reads cloudProj, settles on one remote
 * Git URL and calls doTakeProjectToCloudAction. That method orders and checks the projects through
 * constructProjectList and checkProject, opens AddNewProjectsToCloudWizard, schedules a refresh
 * and reveals the cloud project in the profile view. Both fields carry state between these calls,
 * so a drop relies on an earlier validation for the same target.
 */
package oracle.eclipse.tools.cloud.ui.dev.view;

import com.tasktop.c2c.server.cloud.domain.ServiceType;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.dev.CloudProject;
import oracle.eclipse.tools.cloud.dev.CloudProjectService;
import oracle.eclipse.tools.cloud.dev.CloudRepositoryNode;
import oracle.eclipse.tools.cloud.dev.DevCloudCore;
import oracle.eclipse.tools.cloud.dev.GitRepoNode;
import oracle.eclipse.tools.cloud.ui.CloudUiPlugin;
import oracle.eclipse.tools.cloud.ui.dev.wizard.AddNewProjectsToCloudWizard;
import oracle.eclipse.tools.cloud.ui.profile.CloudProfileView;
import oracle.eclipse.tools.common.util.wtp.WtpProjectUtil;
import oracle.eclipse.tools.util.JavaProjectUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.navigator.CommonDropAdapterAssistant;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.wst.common.componentcore.internal.util.FacetedProjectUtilities;

/**
 * Handles drop onto a project in the Developer Cloud Service Navigator.
 **/
public class CloudViewDropAdapterAssistant extends CommonDropAdapterAssistant {

    /**
     * Dragged projects. Null means cleared by clear(), which internalValidate does on its OK path;
     * an empty list means the selection held something that is not a project. handleDrop only
     * rebuilds the list when it is null.
     */
    private List<IProject> dndElementList;
    /**
     * Cloud project behind the last validated target, read later by internalHandleDrop; it is not
     * reset when a later target matches none of internalValidate's branches, so it can hold an
     * older value.
     */
    private CloudProject cloudProj = null;

    /**
     * Plugin-transfer counterpart of validateDrop: same selection conversion and target check, but
     * with no empty-list early exit.
     */
    public IStatus validatePluginTransferDrop(IStructuredSelection aDragSelection, Object aDropTarget) {
        initializeSelection(aDragSelection);
        return internalValidate(aDropTarget, this.dndElementList);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IStatus validateDrop(Object target, int operation, TransferData transferType) {
        // dropping of java projects into a Cloud Project
        if (LocalSelectionTransfer.getTransfer().isSupportedType(transferType)) {
            // LocalSelectionTransfer holds the drag source's selection in this process; the
            // transfer data itself is not read here.
            ISelection s = LocalSelectionTransfer.getTransfer().getSelection();
            initializeSelection(s);
            // An empty list covers both an empty selection and one with any element that does not
            // adapt to IProject, so mixed selections are refused.
            if (this.dndElementList.isEmpty()) {
                return Status.CANCEL_STATUS;
            }
            return internalValidate(target, this.dndElementList);
        }
        return Status.CANCEL_STATUS;
    }

    /**
     * All-or-nothing conversion: for a selection of [projectA, someFile] the file fails to adapt,
     * so the list ends as an empty immutable list rather than [projectA]. A non-structured
     * selection gives the same empty result.
     */
    protected void initializeSelection(ISelection s) {
        if (!(s instanceof IStructuredSelection)) {
            this.dndElementList = Collections.emptyList();
            return;
        }

        IStructuredSelection sel = (IStructuredSelection) s;
        this.dndElementList = new ArrayList<IProject>();
        for (Object data : sel.toList()) {
            // The adapter manager lets tree items that are not IProject themselves (for example
            // wrappers in other views) still count as projects.
            IProject project = Platform.getAdapterManager().getAdapter(data, IProject.class);
            if (project == null) {
                this.dndElementList = Collections.emptyList();
                return;
            }

            this.dndElementList.add(project);
        }
    }

    /**
     * Validate that the drop items being dragged over are appropriate for the
     * given target container
     *
     */
    protected IStatus internalValidate(Object target, List<IProject> elements) {
        // Only four target kinds qualify; a CloudProjectService qualifies only when its service
        // type is SCM, though its cloud project is recorded either way.
        boolean isSourceNode = false;
        if (target instanceof CloudProject) {
            isSourceNode = true;
            this.cloudProj = (CloudProject) target;
        }
        else if (target instanceof CloudProjectService) {
            CloudProjectService cps = (CloudProjectService) target;
            this.cloudProj = cps.getCloudProject();
            if (cps.getProjectService().getServiceType() == ServiceType.SCM) {
                isSourceNode = true;
            }
        }
        else if (target instanceof GitRepoNode) {
            GitRepoNode gitRepo = (GitRepoNode) target;
            this.cloudProj = gitRepo.getCloudProjectService().getCloudProject();
            isSourceNode = true;
        }
        else if (target instanceof CloudRepositoryNode) {
            CloudRepositoryNode cnode = (CloudRepositoryNode) target;
            GitRepoNode gitRepo = cnode.getGitRepoNode();
            this.cloudProj = gitRepo.getCloudProjectService().getCloudProject();
            isSourceNode = true;
        }

        if (isSourceNode) {
            // One project already linked to any cloud project refuses the whole drop. This early
            // return skips clear(), so dndElementList keeps its value.
            for (IProject project : elements) {
                String cloudProjId = DevCloudCore.findCloudProjectIdFor(project);
                if (cloudProjId != null) {
                    return Status.CANCEL_STATUS;
                }
            }
            // Clearing on success leaves dndElementList null, which is the condition handleDrop
            // checks before rebuilding the list from the drop event.
            clear();
            return Status.OK_STATUS;
        }

        clear();
        return Status.CANCEL_STATUS;
    }

    /**
     * Handle dropping of a source into a target
     *
     */
    @Override
    public IStatus handleDrop(final CommonDropAdapter dropAdapter, DropTargetEvent dropTargetEvent, Object target) {
        // Unlike initializeSelection, this rebuild skips elements that are not projects and
        // projects already linked to a cloud project instead of refusing the drop. With [projectA,
        // linkedProject, someFile] only projectA is pushed.
        if (dropTargetEvent.data instanceof TreeSelection && this.dndElementList == null) {
            this.dndElementList = new ArrayList<IProject>();
            for (Object data : ((TreeSelection) dropTargetEvent.data).toList()) {
                IProject project = Platform.getAdapterManager().getAdapter(data, IProject.class);
                if (project == null) {
                    continue;
                }
                String cloudProjId = DevCloudCore.findCloudProjectIdFor(project);
                if (cloudProjId != null) {
                    continue;
                }
                this.dndElementList.add(project);
            }

            IStatus status = internalHandleDrop(target);
            // on success, reset the drop detail to DND.DROP_NONE
            if (status.isOK()) {
                // DROP_NONE tells the drag source that no move or copy completed, so it does no
                // follow-up on the dragged items.
                dropTargetEvent.detail = DND.DROP_NONE;
            }
            return status;
        }
        // When the event data is not a TreeSelection, or the list was not cleared by validation,
        // nothing is pushed and OK is still returned.
        return Status.OK_STATUS;
    }

    /**
     * This relies on cloudProj left over from validatePluginTransferDrop, which cleared the list;
     * the list is built again from the selection passed in.
     */
    public IStatus handlePluginTransferDrop(IStructuredSelection aDragSelection, Object aDropTarget) {
        initializeSelection(aDragSelection);
        return internalHandleDrop(aDropTarget);
    }

    /**
     * Pushes the dragged projects to the Git repository of the target cloud
     * project.
     *
     */
    protected IStatus internalHandleDrop(Object target) {
        // The URL comes from the target when it is a Git node; for a cloud project or service
        // target it stays null and is looked up below.
        boolean success = false;
        String remoteUrl = null;
        if (target instanceof GitRepoNode) {
            GitRepoNode gpn = (GitRepoNode) target;
            remoteUrl = gpn.getUrl();
        }
        else if (target instanceof CloudRepositoryNode) {
            CloudRepositoryNode cnode = (CloudRepositoryNode) target;
            GitRepoNode gitRepo = cnode.getGitRepoNode();
            remoteUrl = gitRepo.getUrl();
        }

        if (this.cloudProj != null) {
            // It fetches the remote URLs in a forked, non-cancelable progress dialog so the UI
            // stays responsive. If the fetch fails, the error is logged and shown.
            if (remoteUrl == null) {
                final List<String> urls = new ArrayList<String>();
                IRunnableWithProgress op = new IRunnableWithProgress() {
                    @Override
                    public void run(IProgressMonitor monitor) {
                        monitor.beginTask("Connecting to remote Git repository...", IProgressMonitor.UNKNOWN);
                        urls.addAll(cloudProj.getRemoteGitUrls());
                    }
                };

                try {
                    // fork is true and cancelable is false; the runnable fills urls on a worker
                    // thread and run returns once it finishes.
                    new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, false, op);
                }
                catch (InvocationTargetException e) {
                    // The cause carries the failure from getRemoteGitUrls; its message is shown
                    // and returned as an error status.
                    CloudUiPlugin.log(e);
                    MessageDialog.openError(getShell(), "Error", e.getCause().getMessage());
                    return CloudPlugin.createErrorStatus(e.getCause().getMessage(), null);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Exactly one repository is required to pick a URL: zero gives the "not
                // initialized" error, two or more ask the user to drop on a specific repository
                // node.
                if (urls.size() != 1) {
                    if (urls.size() == 0) {
                        String msg = "Git repository has not been intialized. Please manually create a Git repository first.";
                        MessageDialog.openError(getShell(), "Error", msg);
                        return CloudPlugin.createErrorStatus(msg, null);
                    }
                    // more than one repository
                    String msg = "Multiple Git repositories have been found. Please drag the project to the target Git repo.";
                    MessageDialog.openError(getShell(), "Error", msg);
                    return CloudPlugin.createErrorStatus(msg, null);
                }
                remoteUrl = urls.get(0);
            }

            // success starts true, so a null dndElementList with a known cloud project still
            // returns OK; only a failed push action turns it false.
            success = true;
            if (this.dndElementList != null) {
                if (!doTakeProjectToCloudAction(this.cloudProj, remoteUrl)) {
                    success = false;
                }
            }
        }

        // The list is cleared on every path except the early error returns above.
        clear();
        // With no cloudProj the result is CANCEL even though the list is cleared.
        return success ? Status.OK_STATUS : Status.CANCEL_STATUS;
    }

    private void clear() {
        this.dndElementList = null;
    }

    /**
     * Returns a set that begins with every dragged project in drag order and runs checkProject on
     * each one not yet linked to a cloud project, plus every child module of a dragged EAR.
     * Re-adding the list entries at the end keeps the drag order, because a LinkedHashSet keeps
     * the first insertion position; EAR child modules are checked but not added. A CoreException
     * from checkProject means the user declined.
     */
    private Set<IProject> constructProjectList(String remoteUrl, CloudProject cloudProject) throws CoreException {
        LinkedHashSet<IProject> projectsToPush = new LinkedHashSet<IProject>();
        if (dndElementList.size() > 0) {
            for (IProject p : this.dndElementList) {
                projectsToPush.add(p);
            }

            // The user name is part of the local Git root path that checkProject tests for an
            // existing project folder.
            String user = cloudProject.getProfile().getUser().content();
            LinkedList<IProject> list = new LinkedList<IProject>();

            for (IProject p : this.dndElementList) {
                String cloudProjId = DevCloudCore.findCloudProjectIdFor(p);
                if (cloudProjId != null) {
                    // already in cloud
                    continue;
                }

                if (WtpProjectUtil.isEarProject(p)) {
                    checkProject(cloudProject, p, remoteUrl, user);
                    // EARs go to the front of the list, plain non-Java projects to the back.
                    list.addFirst(p);
                    for (IProject childModule : WtpProjectUtil.findProjectsReferencedByEar(p)) {
                        checkProject(cloudProject, childModule, remoteUrl, user);
                    }
                    continue;
                }

                if (JavaProjectUtil.isJavaProject(p)) {
                    checkProject(cloudProject, p, remoteUrl, user);
                    // A Java module whose referencing EAR is also being pushed is left out of the
                    // list, since the EAR's module check already covers it.
                    Set<IProject> parentProjects = WtpProjectUtil.findReferencingEarProjects(p);
                    if (parentProjects.size() > 0) {
                        boolean parentProjectIncluded = false;
                        for (IProject parentProj : parentProjects) {
                            cloudProjId = DevCloudCore.findCloudProjectIdFor(p);
                            if (cloudProjId != null) { // already in cloud
                                continue;
                            }
                            if (projectsToPush.contains(parentProj)) {
                                parentProjectIncluded = true;
                                break;
                            }
                        }
                        // Example: dragging [web, ear] where ear references web sets
                        // parentProjectIncluded, so web is not appended again.
                        if (!parentProjectIncluded) {
                            list.add(p);
                        }
                    }
                    else {
                        list.add(p);
                    }
                    continue;
                }
                else {
                    checkProject(cloudProject, p, remoteUrl, user);
                    list.addLast(p);
                }
            }

            for (IProject p : list) {
                projectsToPush.add(p);
            }
            return projectsToPush;
        }
        return projectsToPush;
    }

    /**
     * Three checks before a push: a Coherence GAR project needs a confirmation, declining throws a
     * CoreException carrying Status.CANCEL_STATUS; a folder with the project's name already in the
     * local Git clone shows an error and throws a RuntimeException; then editors on the project's
     * files are closed.
     */
    private void checkProject(CloudProject cloudProject,
                              IProject p,
                              String remoteUrl,
                              String user) throws CoreException {
        if (FacetedProjectUtilities.isProjectOfType(p, "oracle.coherence.gar")) {
            String message = String.format("Maven build is not supported on Coherence project: '%s'. ", p.getName());
            message += "Do you want to continue and push it as Java project?";
            if (!MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Warning", message)) {
                throw new CoreException(Status.CANCEL_STATUS);
            }
        }
        File root = DevCloudCore.getLocalGitRoot(cloudProject.getProfile(), remoteUrl, user);
        // The clash check only runs when the local clone root exists, so a first push to a
        // repository not yet cloned skips it.
        if (root.exists()) {
            File projDir = new File(root, p.getName());
            if (projDir.exists()) {
                String msg = String.format("Project '%s' already exists in Git repository.", p.getName());
                MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", msg);
                throw new RuntimeException(msg);
            }
        }

        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        for (IEditorReference editorRef : page.getEditorReferences()) {
            try {
                IEditorInput in = editorRef.getEditorInput();
                if (in instanceof FileEditorInput) {
                    FileEditorInput fin = (FileEditorInput) in;
                    // Reference comparison of IProject handles; closeEditor with true saves dirty
                    // contents as needed before closing.
                    if (p == fin.getFile().getProject()) {
                        page.closeEditor(editorRef.getEditor(false), true);
                    }
                }
            }
            catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Returns true only when the wizard finished and the profile view was updated. Each failure
     * returns false: a cancel from checkProject (matched by identity with Status.CANCEL_STATUS)
     * without logging, other failures with a log entry.
     */
    protected boolean doTakeProjectToCloudAction(CloudProject cloudProject, String remoteUrl) {
        if (this.dndElementList.size() > 0) {
            try {
                Set<IProject> projectToPush = constructProjectList(remoteUrl, cloudProject);

                AddNewProjectsToCloudWizard wizard = new AddNewProjectsToCloudWizard();
                wizard.setProjectsToPush(projectToPush, cloudProject, remoteUrl);
                WizardDialog dlg = new WizardDialog(Display.getDefault().getActiveShell(), wizard);
                // WizardDialog.open returns Window.OK, which is 0 like IStatus.OK, when the wizard
                // finishes.
                if (dlg.open() != IStatus.OK) {
                    return false;
                }

                // Refreshes each pushed project one level deep so the workspace sees files the
                // push added; it is scheduled with a one-second delay.
                WorkspaceJob job = new WorkspaceJob("Refresh") {
                    @Override
                    public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                        for (IProject project : projectToPush) {
                            project.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
                        }
                        return Status.OK_STATUS;
                    }
                };
                job.schedule(1000);

                IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                // The view is looked up by id; a missing view throws, which the generic catch logs
                // and turns into false after the wizard has already run.
                CloudProfileView cloudView = (CloudProfileView) page.findView("oracle.eclipse.tools.cloud.ui.CloudProfileView");
                if (cloudView == null) {
                    throw new IllegalStateException();
                }
                // Activating before the refresh makes the project's children available when the
                // viewer expands it.
                cloudProject.setActivated(true);
                cloudView.refresh(cloudProject);
                cloudView.getCommonViewer().setExpandedState(cloudProject, true);
                return true;
            }
            catch (CoreException e) {
                if (e.getStatus() == Status.CANCEL_STATUS) {
                    return false;
                }
                CloudUiPlugin.log(e);
                return false;
            }
            catch (Exception e) {
                CloudUiPlugin.log(e);
                return false;
            }
        }
        return false;
    }

}
