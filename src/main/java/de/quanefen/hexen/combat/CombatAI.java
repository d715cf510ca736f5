package de.quanefen.hexen.combat;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.combat.CombatState.Action;
import de.quanefen.hexen.combat.CombatState.Team;
import de.quanefen.hexen.model.CombatAction;

import java.util.HashMap;
import java.util.List;

/**
 * Chooses an AI combatant's action each turn, trying in order: run away, call for help, attack,
 * and finally pass.
 */
public class CombatAI 
{
	private static final float FRONT_ROW_CHANCE = 0.8f;

	public static class Data
	{
		public HashMap<String, Integer> combatActionWeights = null;
		public int groupSizeMin = 0;
		public int groupSizeMax = 0;
		public boolean canRunAway   = true;
		public boolean canCallForHelp = false;
		public float callForHelpChance = 0f;
		
		public int getWeight(CombatAction combatAction)
		{
			String id = combatAction.getId();
			// Actions missing from the map weigh 0. Callers must check combatActionWeights for
			// null first, as pickCombatAction does.
			return combatActionWeights.containsKey(id) ? combatActionWeights.get(id) : 0;
		}
	}
	
	public CombatState state;
	/**
	 * Keyed by combatant id. A null result from the factory is cached too, so a creature without
	 * AI data is not reloaded every turn.
	 */
	private HashMap<String, Data> aiDataCache = new HashMap<>();

	private Data getAiData(Combatant combatant)
	{
		String id = combatant.getId();
		assert(id != null);
		if (aiDataCache.containsKey(id))
			return aiDataCache.get(id);

		Data aiData = CombatFactory.createCombatAiData(id);
		aiDataCache.put(id, aiData);
		return aiData;
	}
	
	public CombatAI(CombatState state)
	{
		this.state = state;
	}
	
	/**
	 * Precondition: the combatant is not skipping its turn.
	 */
	public Action handle(Combatant active)
	{
		assert(!active.isSkippingTurn());
		Data aiData = getAiData(active);
		
		//
		// Try to run away
		//
		boolean canRunAway = aiData != null ? aiData.canRunAway : true;
		// Without AI data, running away is allowed and calling for help is not.
		boolean canCallForHelp = aiData != null ? aiData.canCallForHelp : false;

		// All three must allow it: the combat, the creature's AI data and the combatant itself.
		if (state.model.canRunAway)
			if (canRunAway)
				if (active.canRunAway())
				{
					// At 1 HP
					// At 0 AP
					if (active.getHitPoints() == 1)
						return Action.RunAway(active);
					// At 1 HP or 0 AP the combatant always flees, with no roll.
					if (active.getActionPoints() == 0)
						return Action.RunAway(active);

					// Chance to run away rises with inactive members
					if (active.team == Team.ALLY)
					{
						List<Combatant> team = state.getTeam(active);
						int inactive = 0;
						for (Combatant c : team)
							if (!c.isActive())
								inactive++;
						// The roll is uniform over 1..n, so the flee chance is inactive/n. For
						// example, 1 inactive in a team of 4 gives 25%. This throws if the team is
						// empty.
						if (RPG.rand.nextInt(team.size()) + 1 <= inactive)
							return Action.RunAway(active);
					}
				}
		
		//
		// Try to call for help
		//
		if (active.team == Team.ENEMY)
		{
			if (aiData != null && canCallForHelp)
			{
				final float callForHelpChance = aiData.callForHelpChance;
				final CombatantGroup activeGroup = state.getGroup(active);

				// Chance diminishes with each creature that answers the call
				float chance = callForHelpChance / activeGroup.size();
				// For example, a chance of 0.6 in a group of 3 gives 0.2 per turn. No call is made
				// once the group has reached maxSize.
				if (activeGroup.size() < activeGroup.maxSize)
					if (RPG.rand.nextFloat() < chance)
						return Action.CallForHelp(active);
			}
		}
		
		//
		// Try to attack
		//
		List<CombatAction> actions = state.filterCombatActions(active, active.getCombatActions());
		// Pass when no action is usable after filtering. This also keeps pickCombatAction from
		// indexing an empty list.
		if (actions.isEmpty())
			return Action.Pass(active);

		CombatAction combatAction = pickCombatAction(active, actions);
		if (combatAction == null)
			return Action.Pass(active);

		CombatantGroup target = pickObjects(active, combatAction);
		if (target == null || target.isEmpty())
			return Action.Pass(active);

		return Action.Attack(combatAction, active, target);
	}
	
	/**
	 * Weighted random pick. The list must not be empty.
	 */
	private CombatAction pickCombatAction(Combatant active, List<CombatAction> combatActions)
	{
		Data aiData = getAiData(active);

		// Just pick a combat action randomly if no weight data is available
		if (aiData == null || aiData.combatActionWeights == null)
			return combatActions.get(RPG.rand.nextInt(combatActions.size()));

		// Generate a random number from 0 to the sum of all weights.
		// Then go through all the combat actions, skipping those with
		// zero weight, and add up their weights until the running sum
		// exceeds the random number.
		int weightSum = 0, running = 0;
		for (CombatAction combatAction : combatActions)
			weightSum += aiData.getWeight(combatAction);
		
		if (weightSum > 0)
		{
			// For example, weights 3, 0 and 1 sum to 4. A roll of 0-2 picks the first action, a
			// roll of 3 the third, and zero-weight actions are never picked.
			int ran = RPG.rand.nextInt(weightSum);
			for (CombatAction combatAction : combatActions)
			{
				int weight = aiData.getWeight(combatAction);
				if (weight == 0)
					continue;
				running += weight;
				if (ran < running)
					return combatAction;
			}
		}
		
		// This is reached only when the weights sum to zero or less, since a positive sum always
		// returns inside the loop.
		assert(false);
		// Fall back to a random pick when no weighted action was chosen
		return combatActions.get(RPG.rand.nextInt(combatActions.size()));
	}
	
	/**
	 * Returns an empty group when nothing is in range or active. Returns null for PARTY_GROUP_ALL
	 * and any target type not listed.
	 */
	private CombatantGroup pickObjects(Combatant active, CombatAction combatAction)
	{
		switch (combatAction.getTarget())
		{
		case SELF:
			return new CombatantGroup(active);

		case PARTY_ONE:
			List<Combatant> allies = state.getAllies(active);
			// Only active allies can be picked.
			List<Combatant> activeAllies = allies.stream().filter(c -> c.isActive()).toList();
			if (activeAllies.isEmpty())
				return new CombatantGroup();
			Combatant ally = activeAllies.get(RPG.rand.nextInt(activeAllies.size()));
			return new CombatantGroup(ally);

		case PARTY_GROUP_ALL:
			// No AI targeting for party groups
			break;
		case PARTY_ALL:
			return new CombatantGroup(state.getAllies(active));
			
		case ENEMY_ONE:
			List<Combatant> enemies = StaticCombat.filterRangeCombatants(combatAction, active, state.getEnemies(active));
			if (enemies.isEmpty())
				return new CombatantGroup();

			// If active monster has a highest damage dealer, lock on
			Combatant lockedTarget = active.getHighestDamageDealer();
			// The highest damage dealer takes precedence over the random choice.
			if (lockedTarget != null && lockedTarget.isActive() && enemies.contains(lockedTarget))
				return new CombatantGroup(lockedTarget);
			
			//
			// Pick a random enemy.
			// Consider range. Non-ranged weapons have 80% chance to only hit front row
			//
			int size = enemies.size();
			if (!combatAction.isRanged())
				if (RPG.rand.nextFloat() <= FRONT_ROW_CHANCE)
					size = Math.min(3, size);
			return new CombatantGroup(enemies.get(RPG.rand.nextInt(size)));

		case ENEMY_ALL:
			return new CombatantGroup(state.getEnemies(active));

		case ENEMY_GROUP_ONE:
		case ENEMY_GROUP_ALL:
			List<CombatantGroup> enemyGroups = StaticCombat.filterRangeGroups(combatAction, active, state.getEnemyGroups(active));
			if (enemyGroups.isEmpty())
				return new CombatantGroup();

			// If active monster has a highest damage dealer, lock on to their group
			lockedTarget = active.getHighestDamageDealer();
			if (lockedTarget != null)
			{
				// Find combatant among groups
				for (CombatantGroup combatantGroup : enemyGroups)
				{
					// If the locked target is in no in-range group, a random group is picked
					// instead.
					if (combatantGroup.contains(lockedTarget))
						return combatantGroup;
				}
			}
			
			// Pick random enemy group
			return enemyGroups.get(RPG.rand.nextInt(enemyGroups.size()));
		default:
			break;
		}

		return null;
	}
}
