/*
 * Subscribes to the message bus when it is constructed and copies the text of bus events into its
 * event log unless quiet is set.
 */
package de.quanefen.hexen.log;

import de.quanefen.hexen.message.ISubscriber;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBase;
import de.quanefen.hexen.message.MessageBus;

public class LogSystem implements ISubscriber {
	public EventLog eventLog = new EventLog();
	public boolean quiet     = false;


	public LogSystem() {
		MessageBus.subscribe(this);
	}

	public void clear() {
		// Only unsubscribes from the bus; the event log is not emptied.
		MessageBus.unsubscribe(this);
	}

	@Override
	public void notify(Message message, Object data) {
		if (quiet)
			return;

		// Only POST_EVENT_BUS messages whose data is a MessageBase with non-null text are logged;
		// every other message is ignored.
		if (message == Message.POST_EVENT_BUS) {
			if (data instanceof MessageBase) {
				MessageBase entry = (MessageBase) data;
				if (entry.text != null) {
					// The text is logged as it is, not used as a format string.
					eventLog.add("%s", entry.text);
				}
			}
		}
	}
}
