/*
 * Creates a Shop whose model is built from the shop id on each perform and pushes it as a new
 * state; the target is unused.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.shop.Shop;
import de.quanefen.hexen.shop.ShopFactory;

public class OpenShop extends Action {
	public String shopId;

	public OpenShop(String shopId) {
		this.shopId = shopId;
	}

	public void perform(Object target) {
		Shop shop = new Shop();
		shop._data = ShopFactory.createShopModel(shopId);
		MessageBus.push(Message.STATE_PUSH, shop);
	}
}
