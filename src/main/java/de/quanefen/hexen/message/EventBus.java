/*
 * Lists the kinds of game event and offers one static helper for each that wraps a display text
 * and payload objects in a MessageBase and queues it on MessageBus under POST_EVENT_BUS. Nothing
 * is delivered at once: subscribers see an event only when MessageBus.sendAll drains the queue.
 * Payload objects keep the order in which each helper passes them.
 */
package de.quanefen.hexen.message;

import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;
import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.DamageInteger;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.quest.Quest;
import de.quanefen.hexen.quest.QuestFactory;

public enum EventBus
{	
	DOOR_LOCKED,
	DOOR_UNLOCKED,
	FAILED_ABILITY_CHECK,
	FAILED_ATTRIBUTE_CHECK,
	ITEM_ADDED,
	PARTY_ADDED,
	QUEST_ADDED,
	RECIPE_LEARNED,
	RUN_AGAINST_WALL,
	TOOK_DAMAGE,
	PRAYED,
	/**
	 * These three events carry a fixed text and no payload.
	 */
	QUICKLOAD, QUICKSAVE, SCREENSHOT
	;

	// TILE: DOOR IS LOCKED
	static public void DoorLocked()
	{
		MessageBus.push(Message.POST_EVENT_BUS, new MessageBase(DOOR_LOCKED, "The door is locked."));
	}
	
	// TILE: DOOR IS UNLOCKED
	static public void DoorUnlocked()
	{
		MessageBus.push(Message.POST_EVENT_BUS, new MessageBase(DOOR_UNLOCKED, "Door unlocked."));
	}
	
	// CHECK FAILED
	static public void FailedCheck(Ability ability, int rating)
	{
		// Failed checks carry no text, only the ability or attribute and the rating; the overload
		// is chosen by the parameter type, which also picks the event kind.
		MessageBus.push(Message.POST_EVENT_BUS, new MessageBase(FAILED_ABILITY_CHECK, null, ability, rating));
	}
	
	static public void FailedCheck(Attribute attribute, int rating)
	{
		MessageBus.push(Message.POST_EVENT_BUS, new MessageBase(FAILED_ATTRIBUTE_CHECK, null, attribute, rating));
	}
	
	// PUSH ITEM TO BUS
	static public void ItemAdded(Item item, int amount) 
	{
		// Example: amount 3 and an item named Torch give the text "Added 3 Torch.".
		String msg = String.format("Added %d %s.", amount, item.getName());
		MessageBus.push(Message.POST_EVENT_BUS, new MessageBase(ITEM_ADDED, msg, item, amount));
	}
	
	// CREATURE JOINED PARTY
	static public void JoinedParty(ClassCreature creature) 
	{
		String msg = String.format("%s joined your party.", creature.name);
		MessageBus.push(Message.POST_EVENT_BUS, new MessageBase(PARTY_ADDED, msg, creature));
	}
	
	// ADDED QUEST
	static public void QuestAdded(String id)
	{
		// A new Quest is built from the id both to read its name for the text and to send it as
		// the payload.
		Quest quest = QuestFactory.createQuest(id);
		String msg = String.format("Quest added \"%s\".", quest._data.name);
		MessageBus.push(Message.POST_EVENT_BUS, new MessageBase(QUEST_ADDED, msg, quest));
	}
	
	// RECIPE LEARNED
	static public void RecipeLearned(String recipeId)
	{
		// The item is created only to get its name; the payload is the recipe id string, not the
		// item.
		Item item = ItemFactory.createItem(recipeId);
		String msg = String.format("Learned recipe for %s.", item.getName());
		MessageBus.push(Message.POST_EVENT_BUS, new MessageBase(RECIPE_LEARNED, msg, recipeId));
	}

	// RUN AGAINST WALL
	static public void RunAgainstWall()
	{
		MessageBus.push(Message.POST_EVENT_BUS, new MessageBase(RUN_AGAINST_WALL, "Ouch! You ran against a wall."));
	}

	// CREATURE TOOK DAMAGE
	static public void TookDamage(ClassCreature creature, DamageInteger damage)
	{
		// Example: a creature named Ana taking a value of 5 of a damage type named fire gives "Ana
		// took 5 fire damage.".
		String msg = String.format("%s took %d %s damage.", 
				     creature.name,
				     damage.value,
				     damage.damage.type.name);
		
		MessageBus.push(Message.POST_EVENT_BUS, new MessageBase(TOOK_DAMAGE, msg, creature, damage));
	}
	
	static public void Prayed(int minutes)
	{
		String msg = String.format("Prayed for %d minutes.", minutes); 
		MessageBus.push(Message.POST_EVENT_BUS, new MessageBase(PRAYED, msg, minutes));
	}

	// SCREENSHOT CREATED
	static public void Screenshot()
	{
		MessageBus.push(Message.POST_EVENT_BUS, new MessageBase(SCREENSHOT, "Created screenshot"));
	}
	
	// QUICKSAVE
	static public void QuickSaved()
	{
		MessageBus.push(Message.POST_EVENT_BUS, new MessageBase(QUICKSAVE, "Quicksaved!"));
	}
	
	static public void QuickLoad()
	{
		MessageBus.push(Message.POST_EVENT_BUS, new MessageBase(QUICKLOAD, "Quickload!"));
	}
}
