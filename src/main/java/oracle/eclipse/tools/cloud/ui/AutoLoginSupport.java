/*
 * Lets a caller register or unregister AutoLoginHandler instances with whatever implements it.
 */
package oracle.eclipse.tools.cloud.ui;

public interface AutoLoginSupport {
	void addAutoLoginHandler(AutoLoginHandler handler);
	void removeAutoLoginHandler(AutoLoginHandler handler);
}
