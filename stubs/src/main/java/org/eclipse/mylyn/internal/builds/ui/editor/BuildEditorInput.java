/*
 * Stands in for Mylyn's BuildEditorInput: a build shown in the fields editor.
 */
package org.eclipse.mylyn.internal.builds.ui.editor;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.mylyn.builds.core.IBuild;
import org.eclipse.mylyn.internal.commons.ui.FieldsEditor;

public class BuildEditorInput extends FieldsEditor.Input
{
    private final IBuild build;

    public BuildEditorInput(IBuild build)
    {
        this.build = build;
    }

    public IBuild getBuild()
    {
        return build;
    }

    public String getName()
    {
        return build.getPlan().getLabel() + " #" + build.getLabel();
    }

    public Map<String, String> fields()
    {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("Plan", build.getPlan().getLabel());
        fields.put("Build", "#" + build.getLabel());
        fields.put("Status", build.getStatus() != null ? build.getStatus().toString() : "RUNNING");
        fields.put("Started", DateFormat.getDateTimeInstance().format(new Date(build.getTimestamp())));
        fields.put("Summary", build.getSummary());
        fields.put("URL", build.getUrl());
        return fields;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof BuildEditorInput && ((BuildEditorInput) obj).build == build;
    }

    @Override
    public int hashCode()
    {
        return build.hashCode();
    }
}
