/*
 * The folder of a messaging service's topics in the Cloud view.
 */
package oracle.eclipse.tools.cloud.messaging;

public class MessagingTopicFolder {
}
