/*
 * Stands in for EGit's UIText: the user-visible strings used here.
 */
package org.eclipse.egit.ui.internal;

public class UIText
{
    public static String WizardProjectsImportPage_CreateProjectsTask = "Creating projects";
}
