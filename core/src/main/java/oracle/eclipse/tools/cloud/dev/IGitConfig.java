/*
 * Sapphire model of the Git part of a push to the Developer Cloud: commit message, remote
 * repository and user.
 */
package oracle.eclipse.tools.cloud.dev;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.LongString;

public interface IGitConfig extends Element {
    ElementType TYPE = new ElementType(IGitConfig.class);

    /**
     * Long string, so the commit message may span lines; PushProjectsOp commits with it.
     */
    @Label(standard = "Commit message")
    @LongString
    ValueProperty PROP_COMMIT_MESSAGE = new ValueProperty(TYPE, "CommitMessage");
    Value<String> getCommitMessage();
    void setCommitMessage(String value);

    /**
     * The clone URL; PushProjectsOp also derives the local clone folder from it.
     */
    @Label(standard = "Remote Git repository")
    ValueProperty PROP_REMOTE_URL = new ValueProperty(TYPE, "RemoteUrl");
    Value<String> getRemoteUrl();
    void setRemoteUrl(String value);

    /**
     * Has a setter only; the push uses the connection profile's credentials, not this value.
     */
    @Label(standard = "Git user")
    ValueProperty PROP_GIT_USER = new ValueProperty(TYPE, "GitUser");
    void setGitUser(String value);
}
