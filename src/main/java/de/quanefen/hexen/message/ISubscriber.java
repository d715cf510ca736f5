/*
 * Callback that MessageBus calls with each message type and its payload.
 */
package de.quanefen.hexen.message;

public interface ISubscriber
{
	public void notify(Message type, Object object);
}
