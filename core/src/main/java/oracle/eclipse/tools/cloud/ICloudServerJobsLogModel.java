/*
 * Sapphire model of a cloud server's jobs log: the jobs that match the filter text.
 */
package oracle.eclipse.tools.cloud;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;

/**
 * CloudServerLogModelFactory creates it over a CloudServerModelResource for the server's jobs and
 * starts their fetch before returning it.
 */
public interface ICloudServerJobsLogModel extends Element {
    ElementType TYPE = new ElementType(ICloudServerJobsLogModel.class);

    @Label(standard = "filter text")
    ValueProperty PROP_FILTER_TEXT = new ValueProperty(TYPE, "FilterText");
    /**
     * This interface only writes the filter text and declares no getter for it.
     */
    void setFilterText(String value);

    @Type(base = ICloudJob.class)
    @Label(standard = "jobs")
    ListProperty PROP_JOBS = new ListProperty(TYPE, "Jobs");
    /**
     * Each entry is an ICloudJob.
     */
    ElementList<ICloudJob> getJobs();
}
