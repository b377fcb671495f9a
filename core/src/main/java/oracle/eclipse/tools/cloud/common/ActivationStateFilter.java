/*
 * A Cloud view element that can be activated (set up for use in the IDE) or not; commands that
 * need an activated element test it.
 */
package oracle.eclipse.tools.cloud.common;

public interface ActivationStateFilter {
    boolean isActivated();
}
