/* Stands in for Sapphire's Event: the base of everything listeners receive. */
package org.eclipse.sapphire;

public class Event {
}
