/*
 * The folder of a messaging service's queues in the Cloud view.
 */
package oracle.eclipse.tools.cloud.messaging;

public class MessagingQueueFolder {
}
