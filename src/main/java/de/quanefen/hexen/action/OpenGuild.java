/*
 * Creates a Guilder, fills its data from the guild id on each perform, and pushes it as a new
 * state on the message bus; the target is ignored.
 */
package de.quanefen.hexen.action;

import de.quanefen.hexen.guild.GuildFactory;
import de.quanefen.hexen.guild.Guilder;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;

public class OpenGuild extends Action {
	public String guildId;

	public OpenGuild(String guildId) {
		this.guildId = guildId;
	}

	public void perform(Object target) {
		Guilder guilder = new Guilder();
		guilder._data = GuildFactory.createGuilderData(guildId);
		MessageBus.push(Message.STATE_PUSH, guilder);
	}
}
