/*
 * Resolves combat steps as static helpers that read and change combatants and report each outcome
 * to a CombatLog. doCombatAction adds skill bonuses from COMBAT_LEVELS, then copies and filters
 * the targets and checks action points. It then rolls hit and crit per victim and applies each
 * Action subtype, sending damage through doDamage. Condition timers are advanced by
 * tickConditions, and doConditions drops expired conditions before running the damage of those
 * that remain. Further helpers handle running away, summoning, range filtering and loot.
 */
package de.quanefen.hexen.combat;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.StaticRPG;
import de.quanefen.hexen.Util;
import de.quanefen.hexen.action.Action;
import de.quanefen.hexen.action.Actions;
import de.quanefen.hexen.action.AddCondition;
import de.quanefen.hexen.action.DealDamage;
import de.quanefen.hexen.action.InstaKill;
import de.quanefen.hexen.action.RemoveCondition;
import de.quanefen.hexen.action.RestoreHP;
import de.quanefen.hexen.action.StealHP;
import de.quanefen.hexen.action.StealItem;
import de.quanefen.hexen.action.SummonCreature;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Target;
import de.quanefen.hexen.factory.CombatLevelsFactory;
import de.quanefen.hexen.factory.CreatureFactory;
import de.quanefen.hexen.factory.ItemFactory;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.Condition;
import de.quanefen.hexen.model.DamageInteger;
import de.quanefen.hexen.model.DamageRange;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.ItemDrops;
import de.quanefen.hexen.model.ItemLoot;
import de.quanefen.hexen.model.Party;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StaticCombat
{
	/* Statics */
	public static final float RUN_AWAY_CHANCE  = 0.95f,
							  ENEMY_DAMAGE_MULTIPLIER = 1.0f;
	public static final int SECONDS_PER_ROUND  = 1,
							NUM_COMBAT_ACTIONS = 6;
	/**
	 * Built once when the class loads, then looked up by skill name and ability score.
	 */
	public static final CombatLevelsFactory.CombatLevels COMBAT_LEVELS = CombatLevelsFactory.createCombatLevels();




	/**
	 * A null condition is ignored, and an immune combatant only gets a log entry.
	 */
	private static void addCondition(Condition condition, Combatant one, CombatLog log)
	{
		if(condition == null)
			return;
		if(one.isImmuneToCondition(condition))
			log.IsImmuneTo(one, condition);
		else
		{
			one.addCondition(condition);
			log.AddCondition(one, condition);
		}
	}


	/**
	 * Returns OK even when every victim was missed; all three arguments and a non-empty target
	 * group are assumed.
	 */
	public static StaticRPG.Result doCombatAction(CombatAction action, Combatant from, CombatantGroup targets, CombatLog log)
	{
		assert action  != null;
		assert from    != null;
		assert targets != null && !targets.isEmpty();

		// Alias
		Target target				 = action.getTarget();
		int actionPointCost			 = action.getActionPointCost();
		float hitChance				 = action.getHitChance();
		float critChance			 = action.getCritChance();
		float critMultiplier		 = action.getCritMultiplier();
		Actions actions				 = action.getActions();
		Actions actionsOnCritHit	 = action.getActionsOnCritHit();


		// Add combat skill scores
		if(action._data.base != null)
		{
			// Ability.valueOf throws IllegalArgumentException if the base name is not an Ability
			// constant.
			int score	   			 = from.creature.calcAbilityScore(Ability.valueOf(action._data.base));
			if(score <= 0)
				System.err.println("StaticCombat: Combat skill level 0: " + from.getId() + ", " + action._data.base);
			// Skill bonuses are added on top of the action's own values, e.g. hit chance 0.6 plus
			// a level bonus of 0.1 gives 0.7.
			CombatLevelsFactory.CombatLevels.Entry skillValue = COMBAT_LEVELS.get(action._data.base, score);
			hitChance			 	+= skillValue.hitChance;
			critChance				+= skillValue.critChance;
		}


		// Make a copy of the list of targets; this is important since we remove disabled/dead combatants; thus the
		// calling side does not need to be informed about the state at the end of this function
		CombatantGroup victims  = new CombatantGroup(targets);
		victims.removeIf(v -> !v.isActive());


		// In case the target is only one random victim from the enemy group, pick one now
		if(target == Target.ENEMY_GROUP_ONE)
		{
			// This needs at least one active victim left after filtering, since pickRandom cannot
			// draw from an empty group.
			Combatant onlyVictim = victims.pickRandom(RPG.rand);
			// Compares by identity, so only the picked combatant object stays.
			victims.removeIf(v -> v != onlyVictim);
		}


		// Check if the attacker has enough action points
		if(from.getActionPoints() < actionPointCost)
			return StaticRPG.Result.NOT_ENOUGH_ACTION_POINTS;


		// ...do it.
		log.AttacksWith(from, victims.list(), action);
		// Flooring at zero is a second guard; the check above already ensures enough points.
		from.creature.actionPoints = Math.max(from.getActionPoints() - actionPointCost, 0);


		// Apply the action to the victims
		boolean damageWasDealt = false;
		for(Combatant to : victims)
		{
			assert !to.runAway;

			// Check, if the action was possible
			boolean noMissCheck	 = target == Target.SELF ||			// If self-targetted, always hit
								   target == Target.PARTY_ONE ||
								   target == Target.PARTY_ALL;
			if(!noMissCheck)
			{
				// Calculate hit  chance
				float chance  	 = Util.clamp(hitChance + from.getHitChanceAttacker() + to.getHitChanceDefender(),
											  0.0f, 1.0f);
				boolean hit    	 = RPG.rand.nextFloat() <= chance;
				if(!hit)
				{
					log.Miss(from, to);
					continue;
				}
			}


			// Calculate crit chance
			boolean isCritical	 = false;
			// For a crit-immune victim the crit actions and the crit multiplier are both skipped.
			if(!to.isImmuneToCrits())
			{
				float chance     = critChance + from.getCritChance();
				chance			 = Util.clamp(chance, 0.0f, 1.0f);
				isCritical		 = RPG.rand.nextFloat() <= chance;
			}


			// Concat both lists of actions
			Actions allActions   = new Actions();
			// Base actions always run first, and crit actions are appended to run after them.
			allActions.addAll(actions);
			if(isCritical && actionsOnCritHit != null)
				allActions.addAll(actionsOnCritHit);


			// Apply the actions
			for(Action act : allActions)
			{
				// Conditions
				if(act instanceof AddCondition)
				{
					AddCondition addCondition = (AddCondition)act;
					// A chance of 1 or more skips the random draw.
					if(addCondition.chance >= 1.0f || RPG.rand.nextFloat() <= addCondition.chance)
					{
						// A new Condition per victim gives each victim its own timer.
						Condition condition	  = new Condition(addCondition.condition, addCondition.duration);
						addCondition(condition, to, log);
					}
				}
				// Damage
				else if(act instanceof DealDamage)
				{
					DealDamage dealDamage = (DealDamage)act;
					doDamage(dealDamage.damageRange, isCritical, critMultiplier, from, to, log);
					// The flag is set even if reduction takes the damage to 0, which still
					// triggers the attacker's removeOnAttack cleanup below.
					damageWasDealt 		  = true;
					// Remove conditions after an attack hit
					log.RemovedConditions(to, to.removeConditionsIf(c -> c.removeOnDamage()));
				}
				// InstaKill
				else if(act instanceof InstaKill)
				{
					InstaKill instaKill = (InstaKill)act;
					instaKill.perform(to.creature);
				}
				// RemoveCondition
				else if(act instanceof RemoveCondition)
				{
					RemoveCondition removeCondition = (RemoveCondition)act;
					removeCondition (removeCondition.conditionId, to, log);
				}
				// RestoreHP
				else if(act instanceof RestoreHP)
				{
					RestoreHP restoreHp  = (RestoreHP)act;
					doRestoreHp(restoreHp, to, log);
				}
				// StealHP
				else if(act instanceof StealHP)
				{
					StealHP stealHP 	 = (StealHP)act;
					// The returned value is the damage after every adjustment; only that much is
					// given back to the attacker, and only if the attacker is still active.
					DamageInteger result = doDamage(stealHP.damageRange, isCritical, critMultiplier, from, to, log);
					damageWasDealt 		 = true;
					// Remove conditions after an attack hit
					log.RemovedConditions(to, to.removeConditionsIf(c -> c.removeOnDamage()));

					// Generate potential compensation with the realized damage
					if(result.value > 0)
						doRestoreHp(result.value, from, log);
				}
				// StealItem
				else if(act instanceof StealItem)
				{
					StealItem stealItem = (StealItem)act;

					// Only an ENEMY attacker can steal, and only from a victim of the ALLY group
					if(from.team == CombatState.Team.ENEMY && to.team == CombatState.Team.ALLY)
					{
						Party party			 = RPG.getInstance().party;
						Inventory inv	 	 = party.inventory;
						// The upper bound of nextInt is exclusive, so adding 1 makes max
						// reachable, e.g. min 1 and max 3 give 1, 2 or 3.
						int count			 = RPG.rand.nextInt(stealItem.min, stealItem.max + 1);
						// The amount the inventory actually gave up is logged, which can be less
						// than count.
						int stolenAmount	 = inv.remove(stealItem.itemID, count);
						log.StealItem(from, ItemFactory.createItem(stealItem.itemID), stolenAmount);
					}
				}
				// Warning
				else
					assert false;
			}


			// Check if the target just died
			if(to.isDead())
				log.Defeated(to);
		}



		// Some conditions remove themselves, when the owner attacks; preferably after it did damage
		if(damageWasDealt)
			log.RemovedConditions(from, from.removeConditionsIf(c -> c.removeOnAttack()));


		return StaticRPG.Result.OK;
	}


	/**
	 * Only DealDamage actions take effect. Damage bypasses doDamage, so there are no multipliers,
	 * crits, resistance or recorded attacker, only reduction, e.g. 5 rolled minus 2 reduction
	 * deals 3.
	 */
	private static void doCondition(Combatant combatant, Condition condition, CombatLog log)
	{
		if(condition.getActions() == null)
			return;
		ClassCreature creature = combatant.creature;

		// Execute each action
		for(Action action : condition.getActions())
		{
			// Deal Damage
			if(action instanceof DealDamage)
			{
				// Calculate damage
				DealDamage dealDamage 			= (DealDamage)action;
				DamageInteger dmg				= StaticRPG.roll(dealDamage.damageRange);

				int reduceDamage  				= creature.calcDamageReduction(dmg.damage);
				dmg.value						= Math.max(dmg.value - reduceDamage, 0);
				creature.hitPoints 				= Math.max(creature.hitPoints - dmg.value, 0);
				if(log != null)
					log.TookDamageFromCondition(combatant, dmg, condition);
			}
		}
	}
	/**
	 * Expired conditions, those at exactly 0 seconds, are removed first so they do not act in this
	 * pass; log must be non-null here.
	 */
	public static void doConditions(Combatant combatant, CombatLog log)
	{
		// Remove all timed out conditions
		for(Condition condition : combatant.removeConditionsIf(c -> c.timeLeftSeconds == 0L))
			log.RemoveCondition(combatant, condition);

		// Exit early if no conditions are left
		if(!combatant.hasConditions())
			return;

		// Execute all resulting actions
		for(Condition condition : combatant.getConditions())
			doCondition(combatant, condition, log);
	}




	/**
	 * Adjusts the roll in a fixed order: attacker multiplier, attacker bonus, crit, defender
	 * resistance, then defender reduction. For example, 10 × 1.2 = 12, +3 = 15, crit × 1.5 = 22
	 * (truncated), resistance × 0.5 = 11, reduction -4 = 7. A weakening multiplier or negative
	 * bonus never takes the value below 1, but resistance and reduction can take it to 0.
	 */
	private static DamageInteger doDamage(DamageRange damageRange, boolean isCritical,
								  		  float critMultiplier, Combatant from, Combatant to, CombatLog log)
	{
		assert damageRange != null;
		assert critMultiplier >= 0.0f;

		DamageInteger rolledDamage;
		{
			// Roll the damage
			rolledDamage 	  = StaticRPG.roll(damageRange);

			// Multiply the damage by the attacker's damage multiplier
			float multiplier     = 1.0f + from.getDamageMultiplier(rolledDamage.damage);
			multiplier			 = Math.max(multiplier, 0.0f);
			if(from.team == CombatState.Team.ENEMY)
				multiplier		*= ENEMY_DAMAGE_MULTIPLIER;
			if(multiplier < 1.0f)
				rolledDamage.value	 = Math.max(1, (int)(rolledDamage.value * multiplier));
			else
				rolledDamage.value	 = (int)(rolledDamage.value * multiplier);


			// Calculate damage adjustments
			int attackDmg    	 = from.getDamageAttack(rolledDamage.damage);
			if(attackDmg < 0)
				rolledDamage.value	 = Math.max(1, rolledDamage.value + attackDmg);
			else
				rolledDamage.value	+= attackDmg;


			// Multiply crits, if there was a crit; the minimum multiplier is 100%
			if(isCritical)
			{
				float criticalMult 	 = critMultiplier + from.getCritMultiplier();
				// A crit never lowers damage, since the multiplier is at least 1.
				criticalMult		 = Math.max(criticalMult, 1.0f);
				rolledDamage.value	 = (int)(rolledDamage.value * criticalMult);
			}


			// Multiply by defender's resistance
			multiplier		     = 1.0f + to.getDamageResistance(rolledDamage.damage);
			multiplier			 = Math.max(multiplier, 0.0f);
			rolledDamage.value	 = (int)(rolledDamage.value * multiplier);


			// Calculate reduction, even if the damage is 0
			attackDmg			 = 0 + to.getDamageReduction(rolledDamage.damage);
			rolledDamage.value	 = Math.max(rolledDamage.value + attackDmg, 0);
		}


		// Apply damage to targets creature
		switch(rolledDamage.getComponent())
		{
			// The rolled damage type decides whether hit points or action points are drained, each
			// floored at 0.
			case  HP : to.creature.hitPoints   = Math.max(to.getHitPoints()   - rolledDamage.value, 0); break;
			case  AP : to.creature.actionPoints= Math.max(to.getActionPoints()- rolledDamage.value, 0); break;
			default  : assert false : "Unknown component";
		}


		// Keep track of who did the damage
		to.recordDamage(from, rolledDamage.value);


		// Report back what was done
		log.TookDamage(to, rolledDamage, isCritical);
		return rolledDamage;
	}




	/**
	 * Does nothing and returns false for an inactive combatant. Healing is capped at max hit
	 * points, but the full requested amount is logged.
	 */
	private static boolean doRestoreHp(final int amount, final Combatant who, final CombatLog log)
	{
		assert amount > 0;

		if(!who.isActive())
			return false;

		who.creature.hitPoints = Math.min(who.getHitPoints() + amount, who.getMaxHitPoints());
		log.RestoresHp(who, amount);
		return true;
	}
	private static boolean doRestoreHp(final RestoreHP action, final Combatant who, final CombatLog log)
	{
		// The rolled amount must be positive to satisfy the assertion in the overload.
		int rolled = StaticRPG.roll(action.min, action.max);
		return doRestoreHp(rolled, who, log);
	}








	public static boolean tryRunAway(final List<Combatant> group, final float chanceBonus)
	{
		return tryRunAwayMinChance(group, chanceBonus);
	}
	/**
	 * Counts successes until the first combatant that cannot run, which makes the result false;
	 * true only if every member's roll succeeds.
	 */
	private static boolean tryRunAwayAllChance(final List<Combatant> group, final float chanceBonus)
	{
		int num   = 0;

		for(Combatant combatant : group)
		{
			if(!combatant.canRunAway())
				break;

			float chance = Util.clamp(chanceBonus + combatant.getRunAwayChance(), 0.0f, 1.0f);
			if(RPG.rand.nextFloat() < chance)
				num++;
		}

		return num == group.size();
	}
	/**
	 * Starts from chanceBonus and takes the minimum with each living member's clamped chance, so
	 * the result never exceeds chanceBonus. For example, bonus 0.1 with member chances 0.6 and 0.3
	 * stays 0.1. Any living member that cannot run makes it fail outright, and dead members are
	 * ignored.
	 */
	private static boolean tryRunAwayMinChance(final List<Combatant> group, final float chanceBonus)
	{
		// The chance is the lowest chance among the living combatants
		float chance = chanceBonus;
		for(Combatant combatant : group)
		{
			if(!combatant.isAlive())
				continue;
			if(!combatant.canRunAway())
				return false;
			final float newChance = Util.clamp(chanceBonus + combatant.getRunAwayChance(), 0.0f, 1.0f);
			if(newChance < chance)
				chance = newChance;
		}
		return RPG.rand.nextFloat() < chance;
	}
	public static void doRunAway(final Combatant combatant, final float chanceBonus, final CombatLog log)
	{
		final float chance  = Util.clamp(chanceBonus + combatant.getRunAwayChance(), 0.0f, 1.0f);
		// A failed roll sets the flag to false, overwriting any earlier value.
		combatant.runAway   = RPG.rand.nextFloat() < chance;
		log.RunAway(combatant, combatant.runAway);
	}








	/**
	 * Returns silently, spending nothing, if action points are short or the group already holds
	 * Party.MAX_SIZE + 1 members. The action must contain a SummonCreature, since a null result
	 * would throw.
	 */
	public static void doSummonAction(CombatAction action, Combatant from, List<Combatant> thisGroup, CombatLog log)
	{
		// Check if the caster has enough action points
		if(from.getActionPoints() < action.getActionPointCost())
			return;

		// Check if the group has enough space to summon another creature
		if(thisGroup.size() >= Party.MAX_SIZE + 1)
			return;

		// Use up action points on success
		from.creature.actionPoints -= action.getActionPointCost();

		// Literally summon that creature!
		Summon.SummonDescription desc = getSummonAction(action).desc;
		if(desc.type == Summon.Type.AddCombatant)
		{
			ClassCreature creature = CreatureFactory.createCreature(desc.creature);
			Combatant summon	   = new Combatant(creature, from.team, desc.playable);
			// An added creature goes to the front of the group.
			thisGroup.add(0, summon);
			log.Summon(from, summon);
		}
		else if(desc.type == Summon.Type.SwitchCombatant)
		{
			ClassCreature creature = CreatureFactory.createCreature(desc.creature);
			Combatant summon	   = new Combatant(creature, from.team, desc.playable);
			// The caster must be in thisGroup, because indexOf returns -1 otherwise and set
			// throws.
			thisGroup.set(thisGroup.indexOf(from), summon);
			log.Summon(from, summon);
		}
	}








	/**
	 * Distance is the sum of both ranges plus 1, checked inclusively against the ordinals of the
	 * action's range bounds. For example, ranges 1 and 0 give 2, which passes bounds with ordinals
	 * 1 to 3. Inactive combatants are skipped.
	 */
	public static List<Combatant> filterRangeCombatants(CombatAction action,
												 		Combatant 	 combatant,
												 		List<Combatant> input)
	{
		// Collect all with the range requirements
		List<Combatant> list = new ArrayList<>();
		for(Combatant other : input)
		{
			if(!other.isActive())
				continue;

			int rangeDist   = other.range + combatant.range + 1;
			int minRangeIdx = action .getRangeFrom().ordinal();
			int maxRangeIdx = action .getRangeTo().ordinal();
			if(minRangeIdx <= rangeDist && rangeDist <= maxRangeIdx)
				list.add(other);
		}
		return list;
	}
	/**
	 * Same distance rule using the group's range; a group is skipped unless a member is active.
	 */
	public static List<CombatantGroup> filterRangeGroups(CombatAction action,
                                                         Combatant 	  combatant,
                                                         List<CombatantGroup> input)
	{
		// Collect all with the range requirements
		List<CombatantGroup> list = new ArrayList<>();
		for(CombatantGroup other : input)
		{
			if(!other.isActive())
				continue;

			int rangeDist   = other.range + combatant.range + 1;
			int minRangeIdx = action .getRangeFrom().ordinal();
			int maxRangeIdx = action .getRangeTo().ordinal();
			if(minRangeIdx <= rangeDist && rangeDist <= maxRangeIdx)
				list.add(other);
		}
		return list;
	}








	/**
	 * Returns the first SummonCreature found, or null if there is none.
	 */
	private static SummonCreature getSummonAction(CombatAction action)
	{
		for(Action a : action.getActions())
			if(a instanceof SummonCreature)
				return (SummonCreature)a;
		return null;
	}








	/**
	 * Only dead combatants that did not flee drop loot; creatures without a drop table are
	 * skipped, and every drop is appended to one shared list.
	 */
	public static List<ItemLoot> lootCombatants(List<Combatant> targets)
	{
		LinkedList<ItemLoot> loot   = new LinkedList<>();
		for(Combatant target : targets)
		{
			if(!target.isDead() || target.hasRunAway())
				continue;

			ItemDrops itemDrops = ItemDrops.forCreature(target.getId());
			if(itemDrops == null)
				continue;

			itemDrops.pickDrop(RPG.rand, loot);
		}
		return loot;
	}








	/**
	 * Delegates removal by id to the combatant.
	 */
	public static void removeCondition(final String conditionId, final Combatant combatant, final CombatLog log)
	{
		combatant .removeCondition(conditionId);
	}








	/**
	 * Advances every combatant's condition timers; conditions that reach 0 are dropped by the next
	 * doConditions call.
	 */
	public static void tickConditions(int deltaT, List<Combatant> list)
	{
		for(Combatant combatant : list)
			combatant.tickConditions(deltaT);
	}
}
