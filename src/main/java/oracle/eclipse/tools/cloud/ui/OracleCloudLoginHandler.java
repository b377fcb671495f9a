/*
 * Fills the username, password and tenant fields of a login page loaded in a JavaFX WebEngine from
 * an ICloudProfile, then submits the form named loginForm. It also claims navigation to .ear, .war
 * or .jar addresses, opens them in a workbench browser and reloads the page the engine came from.
 * Equality and hashing follow the wrapped profile, so two handlers for the same profile object
 * count as one.
 */
package oracle.eclipse.tools.cloud.ui;

import java.net.URL;

import javafx.scene.web.WebEngine;

import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OracleCloudLoginHandler implements AutoLoginHandler {

	private ICloudProfile profile = null;

	public OracleCloudLoginHandler( ICloudProfile profile ){
		this.profile = profile;
	}

	@Override
	public boolean doLogin(WebEngine webEngine){
		if( profile==null){
			return false;
		}

		// In dev cloud debug mode the form is filled only when the profile's base URL contains
		// oraclecloud.com; any other host leaves the page untouched.
		if( OracleCloudTools.isDevCloudDebugMode()){
			String dcsUrl = profile.getDevCloudBaseUrl().content();
			if(! dcsUrl.contains("oraclecloud.com") ){
				return false;
			}
		}

		Document doc = webEngine.getDocument();
		Element usernameElement = doc.getElementById("username");
		Element passwordElement = doc.getElementById("password");
		// Both fields must exist, otherwise the page is taken as not being a login form and
		// nothing is filled or submitted.
		if( usernameElement==null || passwordElement==null ){
			return false;
		}

		/*
		 * Execute login
		 */
		String user = profile.getUser().content();
		String passwd = profile.getPassword().content();
		String tenant = profile.getIdentityDomain().content();
		// Each value goes through escapeJs so that quotes, backslashes or line breaks in it cannot
		// end the script's string literal early.
		webEngine.executeScript("document.getElementById(\"username\").value=\"" + escapeJs(user) + "\"");
		webEngine.executeScript("document.getElementById(\"password\").value=\"" + escapeJs(passwd) + "\"");
		webEngine.executeScript("document.getElementById(\"tenantName\").value=\"" + escapeJs(tenant) + "\"");
		Element useridElement = doc.getElementById("userid");
		// When a userid field is present, the user name is copied there too, and the first
		// optionButtonAction and buttonAction inputs are set before the form is submitted.
		if( useridElement!=null ){
			webEngine.executeScript("document.getElementById(\"userid\").value=\"" + escapeJs(user) + "\"");
			webEngine.executeScript("document.getElementsByName(\"optionButtonAction\")[0].value=\"NewSimv2Flow\"");
			webEngine.executeScript("document.getElementsByName(\"buttonAction\")[0].value=\"local\"");
		}
		// Submission comes last so every field set above is sent; true means a login was
		// attempted, not that it succeeded.
		webEngine.executeScript("document.forms[\"loginForm\"].submit()");
		return true;

	}

	// Escapes a value for use inside a double-quoted JavaScript string literal
	private static String escapeJs(String value){
		// A null value becomes the four letters null, and the caller places them inside quotes, so
		// the field receives that text.
		if( value==null ){
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for( int i = 0; i < value.length(); i++ ){
			char c = value.charAt(i);
			switch( c ){
			case '\\':
				sb.append("\\\\");
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				if( c < 0x20 || c == 0x2028 || c == 0x2029 ){
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	@Override
	public boolean canHandleUrl(WebEngine engine,final String oldLoc, final String newLoc) {
		// Only the suffix is checked, so a URL whose query string follows the file name is not
		// claimed.
		if( newLoc.endsWith(".ear") || newLoc.endsWith(".war") || newLoc.endsWith(".jar") ) {
			return true;
		}
		return false;
	}

	@Override
	public boolean handleUrl(final WebEngine engine,final String oldLoc, final String newLoc) {
		if( profile==null){
			return false;
		}

		// Any failure, such as a malformed URL or a browser that cannot be created, is swallowed,
		// and the old location is then not reloaded.
		try{
			IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
			// The new location is passed as the browser id, so the workbench browser support
			// decides whether an existing browser is reused for it.
			IWebBrowser openBrowser = support.createBrowser(IWorkbenchBrowserSupport.AS_VIEW | IWorkbenchBrowserSupport.NAVIGATION_BAR | IWorkbenchBrowserSupport.LOCATION_BAR, newLoc, null, null);
			URL url = new URL(newLoc);
			openBrowser.openURL(url);
			// Restore the previous location
			Display.getDefault().asyncExec( new Runnable(){ public void run() { engine.load(oldLoc); } });

		} catch( Exception ex ){
		}

		return false;
	}

	@Override
	public String getDescription(){
		return "Oracle Cloud [" + profile.getIdentityDomain().content() + ":" + profile.getUser().content() + "]";
	}

	public ICloudProfile getProfile(){
		return profile;
	}

	@Override
	public String getProfileId(){
		return profile != null ? profile.getId().content() : null;
	}

	@Override
	public int hashCode() {
		// Uses -1 when there is no profile, so handlers without a profile hash alike, matching
		// equals, which treats two null profiles as equal.
		return profile == null ? -1 : profile.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof OracleCloudLoginHandler) {
			OracleCloudLoginHandler other = (OracleCloudLoginHandler) obj;
			// Profiles are compared by identity rather than equals, so two handlers match only
			// when they wrap the very same profile object.
			if (other.profile == this.profile) {
				return true;
			}
		}
		return false;
	}
}
