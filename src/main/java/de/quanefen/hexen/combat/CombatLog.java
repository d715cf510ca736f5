/*
 * Turns combat events into text lines and hands them to LogBase.add. Single-line events call add
 * with a format string directly, while multi-line events (ambush and attack announcements, loot,
 * restore lists) build their text in the shared sb buffer and then call push, which adds the text
 * and clears the buffer. The static Loot variant writes into a builder supplied by the caller and
 * adds nothing to the log itself.
 */
package de.quanefen.hexen.combat;

import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.log.LogBase;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.Condition;
import de.quanefen.hexen.model.DamageInteger;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.ItemLoot;
import de.quanefen.hexen.model.RestoreValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CombatLog extends LogBase
{
	/**
	 * Shared scratch buffer for multi-line messages; every method that appends to it ends with
	 * push, otherwise the next message would begin with leftover text.
	 */
	private StringBuilder sb = new StringBuilder();

	public void AddCondition(Combatant combatant, Condition condition)
	{
		add(" %s received condition %s.", combatant.getName(), condition.getName());
	}
	
	
	public void Ambushing(List<CombatantGroup> group)
	{
		sb.append("You ambush:");
		for (CombatantGroup g : group)
			sb.append("\n").append(g.size()).append(" ").append(g.getName());
		push(sb);
	}

	public void AmbushedBy(List<CombatantGroup> group)
	{
		sb.append("You are ambushed by:");
		for (CombatantGroup g : group)
			sb.append("\n").append(g.size()).append(" ").append(g.getName());
		push(sb);
	}

	public void AttackedBy(List<CombatantGroup> group)
	{
		sb.append("You are attacked by:");
		for (CombatantGroup g : group)
			sb.append("\n").append(g.size()).append(" ").append(g.getName());
		push(sb);
	}

	public void AttacksWith(Combatant source, Combatant target, CombatAction combatAction)
	{
		// Self-targeting is detected by reference, so only the very same Combatant object counts
		// as self.
		if (source != target)
			add("%s used %s on %s (%d).", source.getName(), combatAction.getName(), target.getName(), target.range + 1);
		else
			add("%s used %s on self.", source.getName(), combatAction.getName());
	}

	public void AttacksWith(Combatant source, List<Combatant> targets, CombatAction combatAction)
	{
		// Only the first entry of targets is read, for both single and group kinds, and the ALL
		// kinds print no target name at all.
		switch (combatAction.getTarget())
		{
		case SELF:
			add("%s used %s on self.", source.getName(), combatAction.getName());
			break;
		case ENEMY_ALL:
			add("%s used %s on enemies.", source.getName(), combatAction.getName());
			break;
		case ENEMY_GROUP_ALL:
		case PARTY_GROUP_ALL:
			add("%s used %s on %s group (%d).", source.getName(), combatAction.getName(), targets.get(0).getName(), targets.get(0).range + 1);
			break;
		case ENEMY_ONE:
		case ENEMY_GROUP_ONE:
		case PARTY_ONE:
			add("%s used %s on %s (%d).", source.getName(), combatAction.getName(), targets.get(0).getName(), targets.get(0).range + 1);
			break;
		case PARTY_ALL:
			add("%s used %s on party.", source.getName(), combatAction.getName());
			break;
		}
	}

	public void ResistCondition(Combatant combatant, Condition condition)
	{
		add("%s resisted %s.", combatant.getName(), condition.getName());
	}
	
	public void IsImmuneTo(Combatant combatant, Condition condition)
	{
		add(" %s is immune to %s.", combatant.getName(), condition.getName());
	}
	
	public void Left(Combatant c)
	{
		add("%s left.", c.getName());
	}

	public void Defeated(Combatant c)
	{
		add(" %s was defeated.", c.getName());
	}

	public static void Loot(StringBuilder sb, List<ItemLoot> loot)
	{
		if (loot.isEmpty())
			sb.append("No loot");
		else
		{
			HashMap<String, Integer> lootList = new HashMap<>();
			sb.append("You find:\n");

			// Amounts are merged per item id; e.g. two entries for one id with amounts 2 and 3
			// produce a single line of 5.
			for (ItemLoot itemLoot : loot)
				if (lootList.containsKey(itemLoot.itemID))
					lootList.put(itemLoot.itemID, lootList.get(itemLoot.itemID) + itemLoot.amount);
				else
					lootList.put(itemLoot.itemID, itemLoot.amount);
			
			// HashMap iteration order is unspecified, so item lines need not follow the order of
			// the loot list.
			for (Map.Entry<String, Integer> entry : lootList.entrySet())
			{
				// An Item is created only to read its display name.
				Item item = ItemFactory.createItem(entry.getKey());
				sb.append(entry.getValue()).append(" ").append(item.getName()).append("\n");
			}
		}
	}
	
	public void Loot(List<ItemLoot> loot)
	{
		// Unlike the static variant, this one appends to the shared buffer and pushes it to the
		// log.
		if (loot.isEmpty())
			sb.append("No loot");
		else
		{
			HashMap<String, Integer> lootList = new HashMap<>();
			sb.append("You find:\n");

			for (ItemLoot itemLoot : loot)
				if (lootList.containsKey(itemLoot.itemID))
					lootList.put(itemLoot.itemID, lootList.get(itemLoot.itemID) + itemLoot.amount);
				else
					lootList.put(itemLoot.itemID, itemLoot.amount);
			
			for (Map.Entry<String, Integer> entry : lootList.entrySet())
			{
				Item item = ItemFactory.createItem(entry.getKey());
				sb.append(entry.getValue()).append(" ").append(item.getName()).append("\n");
			}
		}
		
		push(sb);
	}
	
	public void Miss(Combatant combatant, Combatant target)
	{
		add(" Missed %s.", target.getName());
	}
	
	public void NotEnoughActionPoints(Combatant combatant)
	{
		add("%s does not have enought AP.", combatant.getName());
	}
	
	public void CallForHelp(Combatant combatant, int numberOfReinforements)
	{
		add("%s calls for help.", combatant.getName());
		// A count of 0 prints "None arrived."; positive counts print the count with the caller's
		// own name; a negative count adds only the call line.
		if (numberOfReinforements == 0)
			add(" None arrived.");
		else if (numberOfReinforements == 1)
			add(" %d %s arrived.", numberOfReinforements, combatant.getName());
		else if (numberOfReinforements > 1)
			add(" %d %s arrived.", numberOfReinforements, combatant.getName());
	}

	public void Pass(Combatant combatant)
	{
		add("%s passes.", combatant.getName());
	}

	private void push(StringBuilder sb)
	{
		// The text is added before the buffer is cleared; clearing resets the length so the same
		// builder is reused by the next multi-line message.
		add(sb.toString());
		sb.setLength(0);
	}

	public void RemoveCondition(Combatant combatant, Condition condition) 
	{
		add("%s lost condition %s.", combatant.getName(), condition.getName());
	}

	public void RemovedConditions(Combatant combatant, List<Condition> removedConditions) 
	{
		for (Condition condition : removedConditions)
			add(" %s loses condition %s.", combatant.getName(), condition.getName());
	}

	public void StealItem(Combatant combatant, Item item, int amount)
	{
		add(" %s steals %d %s.", combatant.getName(), amount, item.getName());
	}

	public void RestoresDamage(Combatant target, Combatant source, List<RestoreValue> restoreValue)
	{
		// The header line is followed by one " - value component" line per restore entry.
		sb.append(target.getName());
		sb.append(" restores ");
		sb.append(source.getName());
		for (RestoreValue restore : restoreValue)
		{
			sb.append("\n - ");
			sb.append(restore.value);
			sb.append(" ");
			sb.append(restore.restore.component.toString());
		}

		push(sb);
	}

	public void RestoresHp(Combatant combatant, int hitPoints)
	{
		add(" %s restored %d HP.", combatant.getName(), hitPoints);
	}

	public void RestoresDamage(Combatant combatant, RestoreValue restoreValue)
	{
		add(" %s restored %d %s.", combatant.getName(), restoreValue.value, restoreValue.restore.component.toString());
	}

	public void RunAway(Combatant combatant, boolean runAway)
	{
		if (runAway)
			add("%s ran away.", combatant.getName());
		else
			add("%s failed to run away.", combatant.getName());
	}

	public void Summon(Combatant actor, Combatant summon) 
	{
		add("%s summons %s.", actor.getName(), summon.getName());
	}

	public void TookDamage(Combatant target, DamageInteger damage, boolean crit)
	{
		// The crit flag changes only the wording; both forms print the amount and the damage type
		// name.
		if (crit)
			add(" %s was crit. hit for %d %s damage.", target.getName(), damage.value, damage.damage.type.name);
		else
			add(" %s was hit for %d %s damage.", target.getName(), damage.value, damage.damage.type.name);
	}

	public void TookDamageFromCondition(Combatant combatant, DamageInteger damage, Condition condition)
	{
		add("%s took %d %s damage from %s.", combatant.getName(), damage.value, damage.damage.type.name, condition.getName());
	}

	public void UseItem(Combatant combatant, Item potion, boolean consumed)
	{
		// The message is identical whether or not the item was consumed.
		add("%s used %s.", combatant.getName(), potion.getName());
	}
}
