package de.quanefen.hexen.model;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;
import de.quanefen.hexen.enums.Direction;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.quest.Quest;
import de.quanefen.hexen.quest.QuestFactory;
import de.quanefen.hexen.quest.QuestState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Party of {@link ClassCreature}s. */
public class Party
{
	/**
	 * Only isFull reads this limit; addMember does not check it.
	 */
	public static int MAX_SIZE = 6;

	//--------------------------------------------------------------------------
	// Constructors and Factory
	//--------------------------------------------------------------------------

	/** Creates a new, empty party. */
	public Party()
	{
		this.members = new ArrayList<>();
		this.inventory = new Inventory();
		this.guild = null;
		this.direction = Direction.NORTH;
	}

	public void addMember(ClassCreature member)
	{
		// Adds each creature once; the check uses List.contains, which relies on equals.
		if (!members.contains(member))
		{
			members.add(member);
		}
	}

	/** Check if the party can move. */
	public boolean canMove()
	{
		// location doesn't matter
		if (isEncumbered())
		{
			return false;
		}

		for (ClassCreature member : members)
		{
			// One member that can move is enough for the whole party.
			if (member.canMove())
			{
				return true;
			}
		}
		return false;
	}

	/** Check whether a creature exists within the party. */
	public boolean containsMember(ClassCreature creature)
	{
		// Matches by equals first, then by __id__, so a different instance of the same creature
		// still counts.
		if (members.contains(creature))
		{
			return true;
		}

		for (ClassCreature member : members)
		{
			if (creature.__id__.equals(member.__id__))
			{
				return true;
			}
		}

		return false;
	}

	/** Filter list to members matching the provided abilities. */
	public List<ClassCreature> filterByAbility(Abilities abilities, boolean lockpicking)
	{
		// Filters a copy so the party's own member list is left unchanged.
		List<ClassCreature> copy = new ArrayList<>(members);

		copy.removeIf(creature -> !creature.hasAbilities(abilities));

		return copy;
	}

	/** Gets the maximum value of all member's ability score. */
	public int getAbilityScoreMax(Ability ability)
	{
		int score = 0;
		for (ClassCreature member : members)
		{
			// Members who cannot use abilities are skipped, so a party without such members yields
			// 0.
			if (member.canUseAbilities())
			{
				score = Math.max(score, member.calcAbilityScore(ability));
			}
		}
		return score;
	}

	/** Gets the minimum value of all member's ability score. */
	public int getAbilityScoreMin(Ability ability)
	{
		// If no member can use abilities, this returns Integer.MAX_VALUE.
		int score = Integer.MAX_VALUE;
		for (ClassCreature member : members)
		{
			if (member.canUseAbilities())
			{
				score = Math.min(score, member.calcAbilityScore(ability));
			}
		}
		return score;
	}

	/** Gets the sum of all member's ability score. */
	public int getAbilityScoreSum(Ability ability)
	{
		int sum = 0;
		for (ClassCreature member : members)
		{
			if (member.canUseAbilities())
			{
				sum += member.calcAbilityScore(ability);
			}
		}
		return sum;
	}

	/** Gets the average of all member's ability score. */
	public int getAbilityScoreAvg(Ability ability)
	{
		// Divides by all members, including those skipped in the sum, e.g. sum 10 over 3 members
		// gives 3; an empty party gives NaN, which rounds to 0.
		return Math.round((float)getAbilityScoreSum(ability) / members.size());
	}

	/** Gets the sum of all member's attribute score. */
	public int getAttributeScoreSum(Attribute attribute)
	{
		// member attribute scores
		int sum = 0;
		for (ClassCreature member : members)
		{
			sum += member.calcAttributeScore(attribute);
		}

		// closed quests
		for (Map.Entry<String, Quest.State> entry : RPG.getInstance().questSystem.entrySet())
		{
			String questID = entry.getKey();
			Quest.State state = entry.getValue();
			// Closed quests with attribute rewards add to the party total, on top of member
			// scores.
			if (state.state == QuestState.CLOSED)
			{
				Quest quest = QuestFactory.createQuest(questID);
				if (quest._data.attributes != null)
				{
					sum += quest._data.attributes.get(attribute);
				}
			}
		}

		return sum;
	}

	/** Gets the current party location. */
	public Location getLocation()
	{
		return location;
	}

	/** Gets the member at the provided index. */
	public ClassCreature getMember(int i)
	{
		return members.get(i);
	}

	/** Gets a list of all members. */
	public List<ClassCreature> getMembers()
	{
		// Returns the live list, so callers can change the party directly.
		return members;
	}

	/** Check if any party member has a condition. */
	public boolean hasCondition(Condition condition)
	{
		for (ClassCreature member : members)
		{
			if (member.hasCondition(condition))
			{
				return true;
			}
		}
		return false;
	}

	/** Check whether a creature is a party member. */
	public boolean hasMember(ClassCreature creature)
	{
		for (ClassCreature member : members)
		{
			// Identity only, unlike containsMember, which also matches by id.
			if (member == creature)
			{
				return true;
			}
		}
		return false;
	}

	/** Check if any party member has a trait. */
	public boolean hasTrait(Trait trait)
	{
		for (ClassCreature member : members)
		{
			if (member.hasTrait(trait))
			{
				return true;
			}
		}
		return false;
	}

	/** Check if the party is dead. */
	public boolean isDead()
	{
		// party still hasn't any creatures
		if (members.isEmpty())
		{
			// An empty party counts as alive.
			return false;
		}

		// all members must be dead
		for (ClassCreature member : members)
		{
			if (member.isAlive())
			{
				return false;
			}
		}
		return true;
	}

	public boolean isEncumbered()
	{
		// Encumbered only above 12, so a size of exactly 12 still allows movement.
		return inventory.size() > 12;
	}

	/** Check if party has any free slots. */
	public boolean isFull()
	{
		return members.size() >= MAX_SIZE;
	}

	public ClassCreature pickRandom()
	{
		// Throws IllegalArgumentException on an empty party.
		return members.get(RPG.rand.nextInt(members.size()));
	}

	/**
	 * Removes a member from the party.
	 * @param member Entity to remove.
	 */
	public void removeMember(ClassCreature member)
	{
		members.remove(member);
	}

	public void setLocation(Location location)
	{
		this.location = location;
	}

	/** Remove and tick time of all member conditions. */
	public void tickConditions(long time)
	{
		for (ClassCreature member : members)
		{
			// tick time and remove conditions with timeleft of 0
			member.tickConditions(time);
			// The tick runs first, so conditions that reach zero in this tick are removed at once.
			member.removeConditionsIf(cond -> cond.timeLeftSeconds <= 0);
		}
	}

	//--------------------------------------------------------------------------
	// State Data
	//--------------------------------------------------------------------------

	/** The current location of the party in the world. */
	private Location location;

	/** The current direction the party faces. */
	public Direction direction = Direction.NORTH;

	/** The members of the current party. */
	private List<ClassCreature> members;

	/** The inventory of the current party. */
	public Inventory inventory;

	/** The current guild of the party. */
	public String guild = null;
}
