/*
 * The folder of a messaging service's durable subscribers in the Cloud view.
 */
package oracle.eclipse.tools.cloud.messaging;

public class MessagingDurableSubscriberFolder {
}
