/*
 * Creates the item named by the stored id, wraps it in a Document and pushes that as a new state;
 * the target is unused.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.Document;

public class OpenDocument extends Action {
	public String itemId;

	public OpenDocument(String itemId) {
		this.itemId = itemId;
	}

	public void perform(Object target) {
		Document document = new Document(ItemFactory.createItem(itemId));
		MessageBus.push(Message.STATE_PUSH, document);
	}
}
