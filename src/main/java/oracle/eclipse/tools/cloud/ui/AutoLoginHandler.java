/*
 * Contract for objects that fill in and submit a login page shown in a JavaFX WebEngine and may
 * take over navigation to chosen URLs.
 */
package oracle.eclipse.tools.cloud.ui;

import javafx.scene.web.WebEngine;

public interface AutoLoginHandler {
	public boolean doLogin(WebEngine engine);
	public boolean canHandleUrl( WebEngine engine,String oldLoc, String newLoc);
	public boolean handleUrl( WebEngine engine,String oldLoc, String newLoc);
	public String getProfileId();
	public String getDescription();
}
