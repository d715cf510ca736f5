package de.quanefen.hexen;

import de.quanefen.hexen.action.Action;
import de.quanefen.hexen.action.StealHP;
import de.quanefen.hexen.enums.Direction;
import de.quanefen.hexen.map.Level;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.map.Tile;
import de.quanefen.hexen.map.TileEdge;
import de.quanefen.hexen.map.TileObject;
import de.quanefen.hexen.map.TileProperty;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.DamageInteger;
import de.quanefen.hexen.model.DamageRange;
import de.quanefen.hexen.model.Inventory;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.model.RestoreRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class StaticRPG
{
    /** Return codes of operations. */
    public enum Result
    {
        OK,
        SUCCESS,
        FAILURE,
        EVENT_NOT_EXIST,
        INVALID_ABILITY_SCORE,
        LOCKED,
        INVALID_ITEM,
        ITEM_NOT_DROPABLE,
        ITEM_NOT_EQUIPABLE,
        ITEM_NOT_UNEQUIPABLE,
        ITEM_NOT_USABLE,
        ITEM_NOT_EXIST,
        ITEM_ALREADY_EQUIPPED,
        INVENTORY_FULL,
        NOT_ENOUGH_ACTION_POINTS,
        PATH_BLOCKED,
        SKILL_CHECK_FAIL,
        TRAPPED,
        SKILL_CHECK_FAIL_ITEM_BREAK,
        NOT_ENOUGH_CURRENCY,
        REQUIREMENT_CHECK_FAILED,
        unknown
    }

    /**
     * Check whether an item can be dropped.
     *  - Does the inventory contain the item?
     *  - Is the item droppable?
     *  - Is it not equipped?
     * @param item The item in question
     * @return True if item can be dropped
     */
    public static boolean canDropItem(Item item)
    {
        final Inventory inventory = RPG.getInstance().party.inventory;
        // Equipped items are refused even though equipItem has already taken them out of the
        // inventory.
        if (!item.isDropable()) return false;
        if (!inventory.contains(item)) return false;
        if (isEquipped(item)) return false;
        return true;
    }

    /**
     * Counts how many party members have an item equipped.
     * Basically the number of copies of an item equipped.
     * @param item The item in question
     * @return How many times an item is equipped
     */
    public static int countEquipped(Item item)
    {
        Party party = RPG.getInstance().party;
        int c = 0;
        for (ClassCreature pc : party.getMembers())
        {
            // Compared by reference, so separate objects with equal data are not counted. Each
            // member holds at most one item, so the result is 0 to party size.
            if (pc.equipment == item) c++;
        }
        return c;
    }

    /**
     * Turn any creature into a performer of single target actions.
     * @param action The combat action performed
     * @param performer The creature performing the action
     * @param target The target of the action
     * @return Result of failable action, if the performer can execute the action.
     */
    public static Result doCombatAction(CombatAction action, ClassCreature performer, ClassCreature target)
    {
        Result result = Result.OK;
        // If there are too few points, nothing is deducted. Otherwise the full cost is paid once,
        // before any action runs.
        if (performer.actionPoints < action.getActionPointCost()) return Result.NOT_ENOUGH_ACTION_POINTS;
        performer.actionPoints -= action.getActionPointCost();
        for (Action a : action.getActions())
        {
            // StealHP is handled here because it also changes the performer. The full roll goes to
            // the performer even if the target had fewer HP, capped at max. Example: target 3 HP,
            // roll 5 gives target 0, performer +5.
            if (a instanceof StealHP steal)
            {
                int r = roll(steal.damageRange).value;
                assert r >= 0;
                target.hitPoints = Math.max(target.hitPoints - r, 0);
                performer.hitPoints = Math.min(performer.hitPoints + r, performer.calcMaxHitPoints());
            }
            else a.perform(target);
        }
        return result;
    }

    /**
     * Turn any creature into a performer of multi target actions.
     * @param action The combat action performed
     * @param performer The creature performing the action
     * @param targets The targets of the action
     * @return Result of failable action, if the performer can execute the action.
     */
    public static Result doCombatAction(CombatAction action, ClassCreature performer, List<ClassCreature> targets)
    {
        Result result = Result.OK;
        if (performer.actionPoints < action.getActionPointCost()) return Result.NOT_ENOUGH_ACTION_POINTS;
        // The cost is paid once for all targets, and every action runs once per target, so StealHP
        // rolls separately for each.
        performer.actionPoints -= action.getActionPointCost();
        for (ClassCreature target : targets)
            for (Action a : action.getActions())
            {
                if (a instanceof StealHP steal)
                {
                    int r = roll(steal.damageRange).value;
                    assert r >= 0;
                    target.hitPoints = Math.max(target.hitPoints - r, 0);
                    performer.hitPoints = Math.min(performer.hitPoints + r, performer.calcMaxHitPoints());
                }
                else a.perform(target);
            }
        return result;
    }

    /**
     * Apply a damage integer to a creature.
     * @param damageInt The value and controller component (e.g. HP) combination
     * @param target Creature to apply the damage to
     * @return The result
     */
    public static boolean doDamage(DamageInteger damageInt, ClassCreature target)
    {
        // Reduction is subtracted first, then resistance scales what is left. Example: value 10,
        // reduction 3 gives 7; resistance 0.25 gives 7 * 0.75 = 5.25, truncated to 5. This
        // overwrites the caller's damageInt.value.
        int x = target.calcDamageReduction(damageInt.damage);
        damageInt.value = Math.max(damageInt.value - x, 0);
        
        // The factor is clamped to [0, 1], so resistance of 1 or more blocks everything and
        // negative resistance never raises damage.
        float f = Util.clamp(1f - target.calcDamageResistance(damageInt.damage), 0f, 1f);
        damageInt.value = (int)((float)damageInt.value * (f));

        switch (damageInt.getComponent())
        {
            case HP -> target.hitPoints = Math.max(target.hitPoints - damageInt.value, 0);
            case AP -> target.actionPoints = Math.max(target.actionPoints - damageInt.value, 0);
            default -> { assert false: "Unknown component"; }
        }

        // Always true, whichever component was hit.
        return true;
    }

    public static Result dropItem(Item item)
    {
        return dropItem(item, false);
    }

    private static Result dropItem(Item item, boolean all)
    {
        Result result = Result.OK;
        RPG rpg = RPG.getInstance();
        if (!canDropItem(item)) return Result.ITEM_NOT_DROPABLE;
        // all removes every copy; otherwise exactly one copy.
        if (all) rpg.party.inventory.removeAll(item);
        else rpg.party.inventory.remove(item, 1);
        return result;
    }

    public static Result dropItemAll(Item item)
    {
        return dropItem(item, true);
    }

    public static Result equipItem(ClassCreature member, Item item)
    {
        assert item.isEquipable();
        Result result = Result.OK;
        // An occupied slot refuses the item; unequip first. Failed requirements give FAILURE here,
        // unlike useItem.
        if (member.equipment != null) return Result.ITEM_ALREADY_EQUIPPED;
        if (member.equipment == item) return Result.ITEM_ALREADY_EQUIPPED;
        if (item._data.requirements != null && !item._data.requirements.checkAll(member)) return Result.FAILURE;
        assert !isEquipped(item);
        
        RPG rpg = RPG.getInstance();
        // The item leaves the inventory while equipped; unequip puts it back.
        rpg.party.inventory.remove(item);
        member.equipment = item;
        return result;
    }

    /**
     * Check if item is being used by any party member.
     * @param item The item in question.
     * @return True if item is used by any party member.
     */
    public static boolean isEquipped(Item item)
    {
        RPG rpg = RPG.getInstance();
        for (ClassCreature member : rpg.party.getMembers())
        {
            if (member.equipment == item) return true;
        }
        return false;
    }

    public static Result learnCombatAction(ClassCreature member, CombatAction action)
    {
        Result result = Result.OK;
        if (action._data.requirements != null && !action._data.requirements.checkAll(member)) return Result.SKILL_CHECK_FAIL;
        member.combatActions.add(action);
        return result;
    }

    /**
     * Partial move method, does compass and requirement checks and calls the next "move" method.
     * @param party The moving party
     * @param direction Compass direction data
     * @return Move result
     */
    public static Result move(Party party, Direction direction)
    {
        if (!party.canMove()) return Result.FAILURE;
        Location pos = party.getLocation();
        Level level = pos.getLevel();

        // Perform edge actions
        TileEdge edge = level.getTile(pos.x, pos.y).getEdge(direction);
        if (edge != null)
        {
            if (edge.actions != null) for (Action action : edge.actions) action.perform(party);
            if (edge.object != null) for (Action action : edge.object.actions) action.perform(edge.object);
        }

        // Is edge blocked?
        if (edge != null && edge.isBlocked(direction))
        {
            // Has unblocking property?
            boolean keep = true;
            // An edge counts as blocked unless it has passableChecks and they all pass. Those
            // checks get null as their subject.
            if (edge.passableChecks != null) keep = !edge.passableChecks.checkAll(null);
            if (keep) return Result.PATH_BLOCKED;
        }

        if (level == null) return Result.FAILURE;

        // Only cardinal directions (no UP, no DOWN)
        if (direction == Direction.UP || direction == Direction.DOWN) return Result.FAILURE;

        int x = pos.x, y = pos.y;
        int w = level.width, h = level.height;
        boolean loop = level.loop;

        if (direction == Direction.EAST)
        {
            // Without looping, a step off the border leaves the coordinate unchanged. The party
            // then "moves" onto its own tile, which still passes time and reruns its actions.
            if (x + 1 >= w) x = loop ? 0 : x;
            else x++;
        }

        else if (direction == Direction.WEST)
        {        
            if (x - 1 < 0) x = loop ? w - 1 : x;
            else x--;
        }

        else if (direction == Direction.NORTH)
        {
            if (y - 1 < 0) y = loop ? h - 1 : y;
            else y--;
        }

        else if (direction == Direction.SOUTH)
        {        
            if (y + 1 >= h) y = loop ? 0 : y;
            else y++;
        }
            
        else return Result.FAILURE;

        if (level.tiles[x][y] == null) return Result.FAILURE;
        if (level.tiles[x][y].isSolid()) return Result.PATH_BLOCKED;

        // The map script hears each step as on_move(from tile type, edge type, to tile type).
        int edgeType = edge != null ? edge.type : TileEdge.NONE;
        RPG.getInstance().map.getLua().onMove(level.getTile(pos.x, pos.y).type, edgeType, level.tiles[x][y].type);
        return move(party, x, y);
    }

    /**
     * Move method for scenario-cuts, handles the movement of the party on one level without any external checks.
     * Does in-level movement.
     * @param party The moving party
     * @param x Destination x coordinate
     * @param y Destination y coordinate
     * @return Move result
     */
    public static Result move(Party party, int x, int y)
    {
        // Precondition: x, y lie inside the level on a non-null tile; nothing here checks it.
        if (!party.canMove()) return Result.FAILURE;

        Location pos = party.getLocation();
        // pos is changed in place, so the object sent with SPACE_ON_EXIT is the same one later
        // sent with SPACE_ON_ENTER.
        MessageBus.push(Message.SPACE_ON_EXIT, pos);

        pos.x = x;
        pos.y = y;

        Level level = pos.getLevel();
        level.visited[x][y] = true;
        updateVisibility(level, x, y);

        // Time passes and conditions tick before the tile's actions run. SPACE_ON_ENTER is sent
        // only after those actions and the per-step properties have run.
        passTime(pos.getTimeScale());
        updateObjectVisiblity(pos.getTile());

        // Does the current tile has actions attached & any property that is executed every step
        Tile tile = level.getTile(x, y);
        if (tile.actions != null) tile.actions.performAll(party);
        if (level.properties != null)
        {
            TileProperty property = level.properties.get(x, y);
            if (property != null) property.actions.performAll(party);
        }

        MessageBus.push(Message.SPACE_ON_ENTER, pos);

        return Result.OK;
    }

    /**
     * Move method for scenario-cuts, handles teleports with map changes.
     * The table-top image of this method would be altering the active transparent map-sheet with another map-sheet (swap) or putting another map-sheet on top and completely covering the old sheets.
     * @param party The moving party
     * @param map Map id
     * @param level Destination level index
     * @param x Destination x coordinate on level
     * @param y Destination y coordinate on level
     * @return Relocate result
     */
    public static Result move(Party party, String map, int level, int x, int y)
    {
        assert map != null;
        RPG rpg = RPG.getInstance();

        // move when map is already loaded
        if (map.equals(rpg.map.__id__)) return move(party, x, y);

        // else relocate
        return rpg.switchToMap(map, level, x, y);
    }

    public static void passTime(long timeSeconds)
    {
        RPG.getInstance().passTime(timeSeconds);
        // Conditions tick by the same amount the clock advances.
        RPG.getInstance().party.tickConditions(timeSeconds);
    }

    public static ClassCreature pickRandom(List<ClassCreature> members)
    {
        // Null for an empty list; otherwise each member is equally likely.
        if (members.isEmpty()) return null;
        return members.get(RPG.rand.nextInt(members.size()));
    }

    public static Result relocate(Party party, String map, int level, int x, int y)
    {
        assert map != null;
        // Always goes through switchToMap, reloading even when map is the current one.
        return RPG.getInstance().switchToMap(map, level, x, y);
    }

    public static boolean removeConditions(ClassCreature member)
    {
        // Always true, with or without conditions.
        if (member.hasConditions()) member.removeConditions();
        return true;
    }

    public static boolean restoreAP(ClassCreature member, int amount)
    { 
        assert amount >= 0;
        if (!member.canRestoreAP()) return false;
        // Example: AP 8, amount 5, max 10 gives 10.
        member.actionPoints = Util.clamp(member.actionPoints + amount, 0, member.calcMaxActionPoints());
        return true;
    }

    public static boolean restoreHP(ClassCreature member)
    {
        if (!member.canRestoreHP()) return false;
        member.hitPoints = member.calcMaxHitPoints();
        return true;
    }

    public static boolean revive(ClassCreature member)
    {
        if (!member.canRevive()) return false;
        // Revival leaves 1 HP and increments the revive count.
        member.hitPoints = 1;
        member.numRevives++;
        return true;
    }

    public static DamageInteger roll(DamageRange damageRange)
    {
        // Both ends are inclusive; min greater than max makes nextInt throw
        // IllegalArgumentException.
        int r = RPG.rand.nextInt(damageRange.min, damageRange.max + 1);
        return new DamageInteger(damageRange.damage, r);
    }

    public static int roll(int min, int max)
    {
        return RPG.rand.nextInt(min, max + 1);
    }

    public static int roll(RestoreRange restoreRange)
    {
        return RPG.rand.nextInt(restoreRange.min, restoreRange.max + 1);
    }

    public static Result unequip(ClassCreature member)
    {
        // An empty slot counts as success.
        if (member.equipment == null) return Result.OK;
        // Removal is refused when isUnequipable() returns true.
        if (member.equipment.isUnequipable()) return Result.ITEM_NOT_UNEQUIPABLE;
        Item e = member.equipment;
        member.equipment = null;
        RPG.getInstance().party.inventory.add(e);
        return Result.OK;
    }

    public static Result unlearnCombatAction(ClassCreature member, CombatAction action)
    {
        // Returns OK even if the action was never learned.
        member.combatActions.remove(action);
        return Result.OK;
    }

    public static void updateObjectVisiblity(Tile tile)
    {
        for (TileObject object : tile.objects)
        {
            // Objects without visibleChecks keep their current visible flag.
            if (object.visibleChecks != null)
                object.visible = object.visibleChecks.checkAll(tile);
        }
    }

    public static void updateVisibility(Level level, int x, int y)
    {
        updateVisibility1(level, x, y);
    }

    /**
     * Visibility update method "Shadows of the past":
     *  - Reveals the current tile and the neighbours behind open edges
     */
    private static void updateVisibility1(Level level, int x, int y)
    {
        final Tile tile = level.getTile(x, y);

        level.visibility[x][y] = true;

        // Edge type 0 is treated as open. West and east neighbours go through updateVisibilityV,
        // which also reveals their own north and south neighbours across open edges. North and
        // south neighbours go through updateVisibilityH, which does the same sideways. Example: at
        // (5,5), an open west edge reveals (4,5), plus (4,4) and (4,6) if (4,5) opens that way.
        if (tile.edgeWest.type == TileEdge.NONE)
            StaticRPG.updateVisibilityV(level, x - 1, y);

        if (tile.edgeNorth.type == TileEdge.NONE)
            StaticRPG.updateVisibilityH(level, x, y - 1);

        if (tile.edgeEast.type == TileEdge.NONE)
            StaticRPG.updateVisibilityV(level, x + 1, y);

        if (tile.edgeSouth.type == TileEdge.NONE)
            StaticRPG.updateVisibilityH(level, x, y + 1);
    }

    /**
     * Visibility update method "Darkness falls":
     *  - Reveals all tiles reachable through open edges.
     */
    private static void updateVisibility2(Level level, int x, int y)
    {
        // Returns at once if the start tile is already visible, without walking the segment.
        if (level.visibility[x][y]) return;  // already visible -> exit

        // P defines equals but not hashCode. That is enough here because only list lookups
        // (contains) use it.
        class P { public int x, y; public P(int x, int y) { this.x = x; this.y = y; }
            public boolean equals(Object obj) { if (obj instanceof P p) { return this.x == p.x && this.y == p.y; } return false; } }

        Stack<P> s = new Stack<>();
        // Tiles taken off the stack go here, so no tile is pushed twice. Both lookups are linear
        // scans, so the cost grows with the square of the segment size.
        List<P> l = new ArrayList<>();

        s.push(new P(x, y));

        while (true)
        {
            // Break tree walk procedure when no more new tiles have been found
            if (s.isEmpty()) break;
            
            P p = s.pop();
            Tile tile = level.tiles[p.x][p.y];

            level.visibility[p.x][p.y] = true;
            l.add(p);  // Don't recheck this tile again

            // Neighbours outside the level are never followed, even on looping levels.
            if (p.x - 1 >= 0 && tile.getEdge(Direction.WEST).type == TileEdge.NONE)
            {
                P next = new P(p.x - 1, p.y);
                if (!s.contains(next) && !l.contains(next)) s.push(next);
            }

            if (p.y - 1 >= 0 && tile.getEdge(Direction.NORTH).type == TileEdge.NONE)
            {
                P next = new P(p.x, p.y - 1);
                if (!s.contains(next) && !l.contains(next)) s.push(next);
            }

            if (p.x + 1 < level.width && tile.getEdge(Direction.EAST).type == TileEdge.NONE)
            {
                P next = new P(p.x + 1, p.y);
                if (!s.contains(next) && !l.contains(next)) s.push(next);
            }

            if (p.y + 1 < level.height && tile.getEdge(Direction.SOUTH).type == TileEdge.NONE)
            {
                P next = new P(p.x, p.y + 1);
                if (!s.contains(next) && !l.contains(next)) s.push(next);
            }
        }

    }

    /**
     * Visibility update method "Dawn of the post-apocalypse".
     * Reveals the complete level segment that the party is in.
     */
    public static void revealLevelSegment()
    {
        Location pos = RPG.getInstance().party.getLocation();
        // The party's own tile is always visible, which would end the walk at once.
        pos.getLevel().visibility[pos.x][pos.y] = false;
        updateVisibility2(pos.getLevel(), pos.x, pos.y);
    }

    private static void updateVisibilityH(Level level, int x, int y)
    { if (level.loop) {x = Util.wrap(x, 0, level.width); y = Util.wrap(y, 0, level.height);}
    Tile tile = level.getTile(x, y); if (tile == null) return; level.visibility[x][y] = true;
        if (x - 1 >= 0)
            if (tile.edgeWest.type == TileEdge.NONE) level.visibility[x - 1][y] = true;
        if (x + 1 < level.width)
            if (tile.edgeEast.type == TileEdge.NONE) level.visibility[x + 1][y] = true;
    }

    private static void updateVisibilityV(Level level, int x, int y)
    { if (level.loop) {x = Util.wrap(x, 0, level.width); y = Util.wrap(y, 0, level.height);}
    Tile tile = level.getTile(x, y); if (tile == null) return; level.visibility[x][y] = true;
        if (y - 1 >= 0)
            if (tile.edgeNorth.type == TileEdge.NONE) level.visibility[x][y - 1] = true;
        if (y + 1 < level.height)
            if (tile.edgeSouth.type == TileEdge.NONE) level.visibility[x][y + 1] = true;
    }

    public static Result useItem(ClassCreature user, Item item, ClassCreature target)
    {
        RPG rpg = RPG.getInstance();
        if (!rpg.party.inventory.contains(item)) return Result.INVALID_ITEM;
        if (!item.isUseable()) return Result.ITEM_NOT_USABLE;
        if (item._data.requirements != null)
        {
            if (!item._data.requirements.checkAll(user)) return Result.REQUIREMENT_CHECK_FAILED;
        }
        // One copy is used up before the actions run. Requirements are checked against user, but
        // the actions apply to target.
        rpg.party.inventory.remove(item, 1);
        if (item.hasActions())
        {
            for (Action action : item.getActions()) action.perform(target);
        }
        return Result.OK;
    }
}
