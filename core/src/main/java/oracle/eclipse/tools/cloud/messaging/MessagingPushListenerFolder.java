/*
 * The folder of a messaging service's push listeners in the Cloud view.
 */
package oracle.eclipse.tools.cloud.messaging;

public class MessagingPushListenerFolder {
}
