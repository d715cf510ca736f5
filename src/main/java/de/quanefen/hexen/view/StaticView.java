/*
 * Builds and stacks menu buttons in a left-hand column, draws the screen parts many views share,
 * and turns game model objects into display text. The drawing methods read live game state from
 * RPG.getInstance(): the party, the clock, the inventory and the event log. The print methods only
 * append to a StringBuilder the caller supplies, so they nest and combine into larger blocks.
 * Sections start with an upper-case header, a blank line separates them, and a lone "-" marks an
 * empty section. The one piece of mutable shared state is conditionCycle, which chooses which
 * condition each party row shows.
 */
package de.quanefen.hexen.view;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.Hexen;
import de.quanefen.hexen.RPG;
import de.quanefen.hexen.action.StaticAction;
import de.quanefen.hexen.check.AbilityCheck;
import de.quanefen.hexen.check.Checks;
import de.quanefen.hexen.check.ICheck;
import de.quanefen.hexen.check.LearnCombatActionCheck;
import de.quanefen.hexen.check.TraitCheck;
import de.quanefen.hexen.combat.StaticCombat;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;
import de.quanefen.hexen.enums.Component;
import de.quanefen.hexen.enums.DamageType;
import de.quanefen.hexen.factory.CombatLevelsFactory;
import de.quanefen.hexen.log.EventLog;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.model.Abilities;
import de.quanefen.hexen.model.Attributes;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.Condition;
import de.quanefen.hexen.model.ConditionImmunities;
import de.quanefen.hexen.model.ConditionImmunity;
import de.quanefen.hexen.model.Damage;
import de.quanefen.hexen.model.DamageReductions;
import de.quanefen.hexen.model.DamageResistances;
import de.quanefen.hexen.model.Duration;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.ItemGroup;
import de.quanefen.hexen.model.Modifiers;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.model.Recipe;
import de.quanefen.hexen.model.Scene;
import de.quanefen.hexen.model.Slot;
import de.quanefen.hexen.model.Slots;
import de.quanefen.hexen.model.Trait;
import de.quanefen.hexen.renderer.BackgroundRenderer;
import de.quanefen.hexen.renderer.PortraitRenderer;
import de.quanefen.hexen.ui.Button;
import de.quanefen.opengl.Color;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.opengl.renderer.Draw2D;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class StaticView {
    /**
     * Top edge of the bottom pane. Below it lies the grey strip that holds the party table on the
     * left and the event log from x = 328.
     */
    public static final int BOTTOM_RECT_Y = 256;
    /**
     * Column where buttons are stacked: x 192, y 16, 224 wide and 224 high, to the right of the
     * portrait area.
     */
    public static final Rect2f LEFT_COLUMN = new Rect2f(192, 16, 224, 224);
    /**
     * Sits 16 units past LEFT_COLUMN's right edge and takes LEFT_COLUMN's top, width and height,
     * so the two columns stay aligned when the left one moves.
     */
    public static final Rect2f RIGHT_COLUMN = new Rect2f(LEFT_COLUMN.right() + 16, LEFT_COLUMN.top(), LEFT_COLUMN.width, LEFT_COLUMN.height);

    public static final int WRAP_COLUMN_LEFT = 28;
    public static final int WRAP_COLUMN_RIGHT = 24;
    public static final int WRAP_SCREEN = 54;

    /**
     * Area the portrait is drawn in. drawPortraitTitle places a 16-high title bar directly under
     * its bottom edge.
     */
    public static final Rect2f PORTRAIT_RECT = new Rect2f(16, 16, 160, 160);

    public static final String CURRENCY = "currency";

    /**
     * Index that printPartyRowCond takes modulo each creature's condition count. Raising it
     * rotates the status column through a creature's conditions, one per value.
     */
    public static int conditionCycle = 0;

    // ----------------------------------------------------------------------------
    // Buttons

    public static Button addButton(List<Button> buttonList) {
        // Places a fresh Button through the two-argument overload, so it gets the same column
        // position and height.
        return addButton(buttonList, new Button());
    }

    /**
     * Always replaces the button's rect, so any size or position it had before is lost. The new
     * rect spans the full column width and is 8 high. An empty list puts it at the column's
     * top-left corner; otherwise it starts at the bottom edge of the last button in the list.
     */
    public static Button addButton(List<Button> buttonList, Button button) {
        Rect2f col = LEFT_COLUMN;
        Rect2f first = new Rect2f(col.x, col.y, col.width, 8);
        // The first button has no predecessor to stack under, so it takes a copy of the template
        // rect. Copying keeps later changes to its rect away from the template.
        if (buttonList.isEmpty()) {
            button.rect = new Rect2f(first);
            buttonList.add(button);
            return button;
        }

        // Only the last element counts, so the list must already be in display order for the stack
        // to stay contiguous.
        Button above = buttonList.get(buttonList.size() - 1);
        button.rect = new Rect2f(first.x, above.rect.bottom(), first.width, first.height);
        buttonList.add(button);
        return button;
    }

    /**
     * Labelled variant. The first character of the label is also what pickButton matches on.
     */
    public static Button addButton(List<Button> buttonList, String label) {
        Button button = addButton(buttonList);
        button.label = label;
        return button;
    }

    public static Button addButton(List<Button> buttonList, String label, CommandEvent c) {
        Button button = addButton(buttonList);
        button.label = label;
        button.command = c;
        return button;
    }

    /**
     * param goes into button.data rather than button.command, which lets a caller tell buttons
     * apart by payload instead of by an attached command.
     */
    public static Button addButton(List<Button> buttonList, String label, Object param) {
        Button button = addButton(buttonList);
        button.label = label;
        button.data = param;
        return button;
    }

    /**
     * Appends the same Button objects, not copies. Each one gets a new rect in the destination
     * stack, which also changes how the buttons would sit in sourceList.
     */
    public static void addButtons(List<Button> destinationList, List<Button> sourceList) {
        for (Button button : sourceList) {
            addButton(destinationList, button);
        }
    }

    public static void drawBackground(Draw2D draw) {
        BackgroundRenderer.draw(draw);
    }

    /**
     * Draws the grey rectangle first so that the party text and event log written afterwards land
     * on top of it.
     */
    public static void drawBottomPane(Draw2D draw) {
        drawBottomRect(draw);
        drawParty(draw);
        drawEventLog(draw);
    }

    public static void drawBottomRect(Draw2D draw) {
        draw.setColor(Color.GREY);
        // Fills from BOTTOM_RECT_Y down to the bottom of the screen across the full width.
        draw.fillRect(0, BOTTOM_RECT_Y, Hexen.SCR_WIDTH, Hexen.SCR_HEIGHT - BOTTOM_RECT_Y);
    }

    /**
     * A null string draws nothing, but the pane behind it is left as is.
     */
    public static void drawBottomText(Draw2D draw, String string) {
        if (string != null) {
            draw.setColor(Color.BLACK);
            draw.drawString(8, BOTTOM_RECT_Y + 8, string);
        }
    }

    /**
     * Prints at most 11 log entries into one string and draws it at x = 328 (320 plus an 8-unit
     * margin), to the right of the party table.
     */
    public static void drawEventLog(Draw2D draw) {
        final EventLog eventLog = RPG.getInstance().logSystem.eventLog;
        final StringBuilder sb = new StringBuilder();
        final int maxLines = 11;
        eventLog.print(sb, maxLines);
        draw.setColor(Color.BLACK);
        draw.drawString(320 + 8, BOTTOM_RECT_Y + 8, sb.toString());
    }

    /**
     * Formats the party with the header-and-rows overload of printParty, which includes the
     * rotating condition column, then draws the result at the pane's top-left text position.
     */
    public static void drawParty(Draw2D draw) {
        final StringBuilder sb = new StringBuilder();
        printParty(sb, RPG.getInstance().party);
        drawBottomText(draw, sb.toString());
    }

    /**
     * Clears the portrait: a null image and an empty title, which still repaints the black title
     * bar.
     */
    public static void drawPortrait(Draw2D draw) {
        PortraitRenderer.draw(draw, null);
        drawPortraitTitle(draw, "");
    }

    public static void drawPortrait(Draw2D draw, ClassCreature classCreature) {
        PortraitRenderer.draw(draw, classCreature.portrait);
        drawPortraitTitle(draw, classCreature.name);
    }

    /**
     * Reads the image from the item's _data record but the title from getName(), so the two can
     * come from different places.
     */
    public static void drawPortrait(Draw2D draw, Item item) {
        PortraitRenderer.draw(draw, item._data.portrait);
        drawPortraitTitle(draw, item.getName());
    }

    /**
     * Null-safe: a null scene passes a null image and a null title, so only the blank title bar is
     * drawn.
     */
    public static void drawPortrait(Draw2D draw, Scene scene) {
        final String image = scene != null? scene.portrait : null;
        final String title = scene != null? scene.portraitTitle : null;
        PortraitRenderer.draw(draw, image);
        drawPortraitTitle(draw, title);
    }

    public static void drawPortrait(Draw2D draw, String image, String title) {
        PortraitRenderer.draw(draw, image);
        drawPortraitTitle(draw, title);
    }

    /**
     * Always paints the black 16-high bar below PORTRAIT_RECT before the null check. This erases
     * the previous title even when the new title is null. Text goes 8 units in from the left and 4
     * down inside the bar.
     */
    private static void drawPortraitTitle(Draw2D draw, String title) {
        final Rect2f rect = PORTRAIT_RECT;
        draw.setColor(Color.BLACK);
        draw.fillRect(rect.left(), rect.bottom(), rect.width, 16);
        if (title == null) return;
        draw.setColor(Color.WHITE);
        draw.drawString(rect.left() + 8, rect.bottom() + 4, title);
    }

    /**
     * Writes one line at the screen origin: party location, time of day as HH:MM, and the party's
     * currency.
     */
    public static void drawStatusBar(Draw2D draw) {
        final RPG rpg = RPG.getInstance();

        final Location loc = rpg.party.getLocation();
        // Time of day from the running clock in seconds. For 90061 s: 90061 % 86400 = 3661, and
        // 3661 / 3600 = 1 hour. Minutes come from 90061 / 60 = 1501, and 1501 % 60 = 1, so the bar
        // shows "01:01".
        final int hours = (int) (rpg.timeSeconds % 86400 / 3600);
        final int minutes = (int) (rpg.timeSeconds / 60 % 60);

        draw.setColor(Color.WHITE);
        draw.drawString(0, 0, String.format("(%d,%d) %02d:%02d $%d",
                loc.x, loc.y, hours, minutes, rpg.party.inventory.getCurrency()));
    }

    /**
     * Moves existing buttons back into a contiguous stack in the left column while keeping each
     * rect's width and height, unlike addButton, which resets the size.
     */
    public static void layout(List<Button> buttonList) {
        Rect2f column = LEFT_COLUMN;
        for (int i = 0; i < buttonList.size(); i++) {
            Button button = buttonList.get(i);
            if (i == 0) {
                button.rect.x = column.x;
                button.rect.y = column.y;
            } else {
                // Reads the previous button after it has been moved in the step before, so the
                // loop has to run from index 0 upward for the offsets to build on each other.
                Button above = buttonList.get(i - 1);
                button.rect.x = column.x;
                button.rect.y = above.rect.bottom();
            }
        }
    }

    /**
     * Converts a fraction to whole percent, truncating toward zero: 0.256 becomes 25 and -0.256
     * becomes -25.
     */
    public static int percent(float f) {
        return (int) (f * 100);
    }

    /**
     * Signed form of percent, for example 0.25 becomes "+25" and -0.1 becomes "-10".
     */
    public static String percents(float f) {
        return String.format("%+d", percent(f));
    }

    /**
     * Returns the index of the first button whose label starts with letter, or -1 if none does.
     * When labels share a first letter, the lowest index wins. Each label must be non-null and
     * non-empty because charAt(0) is read from it.
     */
    public static int pickButton(List<Button> buttonList, char letter) {
        for (int i = 0; i < buttonList.size(); i++)
            if (buttonList.get(i).label.charAt(0) == letter)
                return i;
        return -1;
    }

    // ----------------------------------------------------------------------------
    // Model printing

    public static void printAbilities(StringBuilder sb, Abilities abilities, boolean header, boolean sign) {
        // Writes the header only on request, so callers can attach the list under their own title.
        // A null map still prints a "-" line.
        if (header) sb.append("ABILITIES");
        if (abilities == null) {
            sb.append("\n").append("-");
            return;
        }

        // Order follows the map's entry iteration. Zero scores are skipped, so a map holding only
        // zeros prints the header alone. sign chooses between "+3" style for modifiers and plain
        // "3" style for totals.
        for (Map.Entry<Ability, Integer> stringIntegerEntry : abilities.entrySet()) {
            final String ability = stringIntegerEntry.getKey().name;
            final int score = stringIntegerEntry.getValue();
            if (score == 0) continue;
            if (sign) {
                sb.append(String.format("\n%-14s %+3d", ability, score));
            } else {
                sb.append(String.format("\n%-14s %3d", ability, score));
            }
        }
    }

    /**
     * Uses the creature's calculated scores rather than a stored map, listed in
     * Ability.sortedView() order. If every score is zero, only the header is written.
     */
    public static void printAbilities(StringBuilder sb, ClassCreature creature, boolean header) {
        if (header) sb.append("ABILITIES");
        if (creature == null) {
            sb.append("\n").append("-");
            return;
        }

        final Collection<Ability> values = Ability.sortedView();
        for (Ability key : values) {
            final int score = creature.calcAbilityScore(key);
            if (score == 0) continue;
            sb.append(String.format("\n%-14s %3d", key.name, score));
        }
    }

    /**
     * Same layout rules as the Abilities-map overload: optional header, "-" for null, zero entries
     * skipped, and sign switching to explicitly signed numbers.
     */
    public static void printAttributes(StringBuilder sb, Attributes attributes, boolean header, boolean sign) {
        if (header) sb.append("ATTRIBUTES");
        if (attributes == null) {
            sb.append("\n").append("-");
            return;
        }

        for (Map.Entry<Attribute, Integer> stringIntegerEntry : attributes.entrySet()) {
            int score = stringIntegerEntry.getValue();
            if (score == 0) continue;
            if (sign) {
                sb.append(String.format("\n%-14s %+3d", stringIntegerEntry.getKey().name, score));
            } else {
                sb.append(String.format("\n%-14s %3d", stringIntegerEntry.getKey().name, score));
            }
        }
    }

    /**
     * Walks Attribute.values() and prints each non-zero calculated score.
     */
    public static void printAttributes(StringBuilder sb, ClassCreature creature, boolean header) {
        if (header) sb.append("ATTRIBUTES");
        if (creature == null) {
            sb.append("\n").append("-");
            return;
        }

        // Records whether any row was printed, so a creature whose scores are all zero still gets
        // a "-" under the header.
        boolean space = false;

        final Collection<Attribute> values = Attribute.values();
        for (Attribute attr : values) {
            final int score = creature.calcAttributeScore(attr);
            if (score == 0) continue;
            sb.append(String.format("\n%-14s %3d", attr.name, score));
            space = true;
        }

        if (space == false) {
            sb.append("\n").append("-");
        }
    }

    /**
     * Compact sheet: stats, abilities, attributes, and the combat-action names when the list is
     * present. It leaves out equipment, mods, traits, conditions and defences, which
     * printCharacter adds.
     */
    public static void printCharacterShort(StringBuilder sb, ClassCreature classCreature) {
        printStats(sb, classCreature);
        sb.append("\n\n");
        printAbilities(sb, classCreature, true);
        sb.append("\n\n");
        printAttributes(sb, classCreature, true);

        if (classCreature.combatActions != null) {
            sb.append("\n\n");
            printCombatActions(sb, classCreature);
        }
    }

    /**
     * Full sheet. Equipment, traits, combat actions, conditions and immunities appear only when
     * present, while the reduction and resistance sections are always printed and show "-" when
     * empty. Each section is preceded by a blank line.
     */
    public static void printCharacter(StringBuilder sb, ClassCreature classCreature) {
        printStats(sb, classCreature);
        if (classCreature.equipment != null) {
            sb.append("\n\nEQUIPPED");
            sb.append("\n").append(classCreature.equipment.getName());
        }
        sb.append("\n\n");
        printAbilities(sb, classCreature, true);
        sb.append("\n\n");
        printAttributes(sb, classCreature, true);
        sb.append("\n\n");
        // printMods writes nothing at all when the creature's mods is null, which leaves a
        // trailing blank line before the next section.
        printMods(sb, classCreature, true);

        if (classCreature.hasTraits()) {
            sb.append("\n\n");
            printTraits(sb, classCreature);
        }

        if (classCreature.combatActions != null) {
            sb.append("\n\n");
            printCombatActions(sb, classCreature);
        }

        if (classCreature.hasConditions()) {
            sb.append("\n\n");
            printConditions(sb, classCreature);
        }

        if (classCreature.hasImmunities()) {
            sb.append("\n\n");
            printImmunities(sb, classCreature);
        }

        sb.append("\n\n");
        printDamageReduction(sb, classCreature);

        sb.append("\n\n");
        printDamageResistance(sb, classCreature);
    }

    /**
     * Renders one requirement inline. An ability check is shown as its DC followed by the ability
     * name, and a trait check as the trait name. Any other check type falls through to
     * "<SimpleClassName>" so it still shows up.
     */
    public static void printCheck(StringBuilder sb, ICheck check) {
        if (check instanceof AbilityCheck abilityCheck) {
            sb.append(abilityCheck.dc);
            sb.append(" ").append(abilityCheck.ability.name);
            return;
        }

        if (check instanceof TraitCheck traitCheck) {
            sb.append(traitCheck.trait.name);
            return;
        }

        // A learn-action check expands into the requirements of the action it refers to, each on
        // its own line and printed recursively. Nested learn checks therefore expand as well.
        if (check instanceof LearnCombatActionCheck learnCombatActionCheck) {
            for (ICheck combatActionCheck : learnCombatActionCheck.combatAction.getRequirements()) {
                sb.append("\n");
                printCheck(sb, combatActionCheck);
            }
            return;
        }

        sb.append("<").append(check.getClass().getSimpleName()).append(">");
    }

    /**
     * Like printCombatAction, except the hit and crit chances include the bonus the creature earns
     * from the action's base ability. crt must be non-null whenever the action names a base
     * ability.
     */
    public static void printCombatActionFor(StringBuilder sb, CombatAction combatAction, ClassCreature crt, boolean details) {
        if (combatAction == null) return;
        final int apCost = combatAction.getActionPointCost();
        float hit = combatAction.getHitChance();
        float crit = combatAction.getCritChance();

        final String baseAbility = combatAction._data.base;
        // Looks up the combat-level entry for the base ability at the creature's score and adds
        // its chances. For example, a base hit of 0.5 plus an entry hitChance of 0.25 is printed
        // as "Hit 75%".
        if (baseAbility != null) {
            final int mod = crt.calcAbilityScore(Ability.valueOf(baseAbility));
            final CombatLevelsFactory.CombatLevels.Entry entry = StaticCombat.COMBAT_LEVELS.get(baseAbility, mod);
            hit += entry.hitChance;
            crit += entry.critChance;
        }

        // Truncates rather than rounds, matching percent(): 0.756 is shown as 75.
        final int percentHit = (int) (hit * 100);
        final int percentCrit = (int) (crit * 100);
        final float critMultiplier = combatAction.getCritMultiplier();

        sb.append(combatAction.getName());
        sb.append("\n").append("AP ").append(apCost);
        sb.append("\n").append("Hit ").append(percentHit).append("%");
        sb.append("\n").append("Crit ").append(percentCrit).append("% ").append(critMultiplier).append("x");

        sb.append("\n");
        sb.append("\n").append(combatAction.getTarget());
        // A range prints as one number when both ends match, otherwise as "from-to", for example
        // "1-3".
        sb.append("\n").append(combatAction.getRangeFrom());
        if (combatAction.getRangeFrom() != combatAction.getRangeTo())
            sb.append("-").append(combatAction.getRangeTo());
        sb.append("\n");

        StaticAction.printActions(sb, combatAction.getActions());

        sb.append("\n\n");
        if (combatAction.getDescription() != null) {
            sb.append(combatAction.getDescription());
        } else {
            sb.append("<description>");
        }

        // With details set, the requirement list is added under a "REQUIREMENT" header. When
        // getRequirements() is null, no header is written.
        if (details) {
            if (combatAction.getRequirements() != null) {
                sb.append("\n\n").append("REQUIREMENT");
                for (ICheck check : combatAction.getRequirements()) {
                    sb.append("\n");
                    printCheck(sb, check);
                }
            }
        }
    }

    /**
     * Base card for an action without creature bonuses: name, AP cost, hit and crit percent, crit
     * multiplier, target, range, the actions' own text, and the description or "<description>".
     */
    public static void printCombatAction(StringBuilder sb, CombatAction combatAction, boolean details) {
        if (combatAction == null) return;
        final int apCost = combatAction.getActionPointCost();
        final float hit = combatAction.getHitChance();
        final float crit = combatAction.getCritChance();
        final int percentHit = (int) (hit * 100);
        final int percentCrit = (int) (crit * 100);
        final float critMultiplier = combatAction.getCritMultiplier();

        sb.append(combatAction.getName());
        sb.append("\n").append("AP ").append(apCost);
        sb.append("\n").append("Hit ").append(percentHit).append("%");
        sb.append("\n").append("Crit ").append(percentCrit).append("% ").append(critMultiplier).append("x");

        sb.append("\n");
        sb.append("\n").append(combatAction.getTarget());
        sb.append("\n").append(combatAction.getRangeFrom());
        if (combatAction.getRangeFrom() != combatAction.getRangeTo())
            sb.append("-").append(combatAction.getRangeTo());
        sb.append("\n");

        StaticAction.printActions(sb, combatAction.getActions());

        sb.append("\n\n");
        if (combatAction.getDescription() != null) {
            sb.append(combatAction.getDescription());
        } else {
            sb.append("<description>");
        }

        if (details) {
            if (combatAction.getRequirements() != null) {
                sb.append("\n\n").append("REQUIREMENT");
                for (ICheck check : combatAction.getRequirements()) {
                    sb.append("\n");
                    printCheck(sb, check);
                }
            }
        }
    }

    /**
     * Lists only action names. A null list and an empty list both print "-".
     */
    public static void printCombatActions(StringBuilder sb, ClassCreature classCreature) {
        sb.append("COMBAT ACTIONS");

        if (classCreature.combatActions == null || classCreature.combatActions.isEmpty()) {
            sb.append("\n").append("-");
            return;
        }

        for (CombatAction action : classCreature.combatActions)
            sb.append("\n").append(action.getName());
    }

    /**
     * Detailed sheet for a condition's definition. The two hit-chance modifiers are appended as
     * raw fractions, not as percent.
     */
    public static void printCondition(Condition.Data data, StringBuilder sb) {
        sb.append(data.name);
        sb.append("\n").append("CannotDefend ").append(data.cannotDefend);
        sb.append("\n").append("CannotRun ").append(data.cannotRunAway);
        sb.append("\n").append("RemoveOnDamage ").append(data.removeOnDamage);
        sb.append("\n").append("Hit Chance (attack) ").append(data.modifiers.modHitChanceAttacker);
        sb.append("\n").append("Hit Chance (defense) ").append(data.modifiers.modHitChanceDefender);
        sb.append("\n\n");
        sb.append(data.description);
    }

    /**
     * Names only, in getConditions() order. "-" means the creature has no conditions.
     */
    public static void printConditions(StringBuilder sb, ClassCreature classCreature) {
        sb.append("CONDITIONS");
        if (!classCreature.hasConditions()) {
            sb.append("\n").append("-");
        } else {
            for (Condition condition : classCreature.getConditions()) {
                sb.append("\n").append(condition.getName());
            }
        }
    }

    /**
     * Checks every damage type against the HP component using the creature's calculated reduction,
     * and prints each non-zero value with its sign.
     */
    public static void printDamageReduction(StringBuilder sb, ClassCreature classCreature) {
        sb.append("REDUCTION");
        int printedEntries = 0;
        for (DamageType damageType : DamageType.values()){
            final Damage damage = new Damage(Component.HP, damageType);
            final int red = classCreature.calcDamageReduction(damage);
            if (red == 0) continue;
            final String name = damage.type.name;
            sb.append(String.format("\n%-14s %+3d", name, red));
            printedEntries++;
        }

        // Counts printed rows so that a creature with no reduction of any type still shows "-".
        if (printedEntries == 0) {
            sb.append("\n").append("-");
        }
    }

    /**
     * Unlike the creature overload, this one prints the map's own entries in map order and takes
     * the label from each key's type. Entries whose value is zero are skipped, but an empty or
     * null map is the only case that gets "-".
     */
    public static void printDamageReduction(StringBuilder sb, DamageReductions damageReductions) {
        sb.append("REDUCTION");
        if (damageReductions == null || damageReductions.isEmpty()) {
            sb.append("\n").append("-");
            return;
        }

        for (Map.Entry<Damage, Integer> damageIntegerEntry : damageReductions.entrySet()) {
            final Damage damage = damageIntegerEntry.getKey();
            final int reduction = damageIntegerEntry.getValue();
            if (reduction == 0) continue;
            final String name = damage.type.name;
            sb.append(String.format("\n%-14s %+3d", name, reduction));
        }
    }

    /**
     * The header carries a "%" column label because each fraction is printed as signed whole
     * percent, truncated: 0.25 appears as "+25".
     */
    public static void printDamageResistance(StringBuilder sb, ClassCreature classCreature) {
        sb.append("RESISTANCE       %");
        int printedEntries = 0;
        for (DamageType damageType : DamageType.values()) {
            final Damage damage = new Damage(Component.HP, damageType);
            final float res = classCreature.calcDamageResistance(damage);
            if (res == 0) continue;
            final String name = damage.type.name;
            sb.append(String.format("\n%-14s %+3d", name, (int) (res * 100)));
            printedEntries++;
        }

        if (printedEntries == 0) {
            sb.append("\n").append("-");
        }
    }

    /**
     * Prints raw fractions with one decimal and a wider 16-character name column: 0.5 appears as
     * "0.5". A null or empty map prints "-".
     */
    public static void printDamageResistance(StringBuilder sb, DamageResistances damageResistances) {
        sb.append("RESISTANCE");
        if (damageResistances == null || damageResistances.isEmpty()) {
            sb.append("\n").append("-");
            return;
        }

        for (Map.Entry<Damage, Float> entry : damageResistances.entrySet()) {
            final Damage damage = entry.getKey();
            final float res = entry.getValue();
            if (res == 0) continue;
            final String name = damage.type.name;
            sb.append(String.format("\n%-16s %.1f", name, res));
        }
    }

    /**
     * Compares the creature's base ability and reduction values plus the old item against the same
     * base plus the new item. Each changed line reads "name diff before>after". For example, base
     * 3 with old +1 and new +3 prints "+2 4>6". A null item counts as zero.
     */
    public static void printDiff(StringBuilder sb, ClassCreature classCreature, Item oldEquipment, Item equipment) {
        // Abilites
        sb.append("ABILITIES");
        for (Ability ability : Ability.values()) {
            // Uses getAbilityScore rather than calcAbilityScore, so only the base score and the
            // single item are counted, not other equipment or mods.
            final int befOld = classCreature.getAbilityScore(ability) + (oldEquipment != null ? oldEquipment.getAbilityScore(ability) : 0);
            final int aftOld = classCreature.getAbilityScore(ability) + (equipment != null ? equipment.getAbilityScore(ability) : 0);
            final int diff = aftOld - befOld;
            if (diff == 0) continue;
            sb.append(String.format("\n%s %+d %d>%d", ability.name, diff, befOld, aftOld));
        }

        // Damage Reduction
        sb.append("\n\n").append("REDUCTION");
        for (DamageType damageType : DamageType.values()) {
            final Damage damage = new Damage(Component.HP, damageType);
            // Reduction is compared per damage type on the HP component, the same key that the
            // reduction printers use.
            final int befOld = classCreature.getDamageReduction(damage) + (oldEquipment != null ? oldEquipment.getDamageReduction(damage) : 0);
            final int aftOld = classCreature.getDamageReduction(damage) + (equipment != null ? equipment.getDamageReduction(damage) : 0);
            final int diff = aftOld - befOld;
            if (diff == 0) continue;
            sb.append(String.format("\n%s %+d %d>%d", damageType.name, diff, befOld, aftOld));
        }
    }

    /**
     * Item-only comparison: each side is just the item's own value, with null treated as zero.
     * Unchanged entries are skipped, so the headers can stand alone.
     */
    public static void printDiff(StringBuilder sb, Item oldEquipment, Item equipment) {
        // Abilites
        sb.append("ABILITIES");
        for (Ability ability : Ability.values()) {
            final int befOld = (oldEquipment != null ? oldEquipment.getAbilityScore(ability) : 0);
            final int aftOld = (equipment != null ? equipment.getAbilityScore(ability) : 0);
            final int diff = aftOld - befOld;
            if (diff == 0) continue;
            sb.append(String.format("\n%s %+d %d>%d ", ability.name, diff, befOld, aftOld));
        }

        // Damage Reduction
        sb.append("\n\n").append("REDUCTION");
        for (DamageType damageType : DamageType.values()) {
            final Damage damage = new Damage(Component.HP, damageType);
            final int befOld = (oldEquipment != null ? oldEquipment.getDamageReduction(damage) : 0);
            final int aftOld = (equipment != null ? equipment.getDamageReduction(damage) : 0);
            final int diff = aftOld - befOld;
            if (diff == 0) continue;
            // The reduction rows use a column layout ("name before>after diff") instead of the
            // ability rows' "name diff before>after". An old value of 2 and a new value of 5 print
            // "2>5" followed by "+3".
            sb.append(String.format("\n%-14s %3d>%-3d %+d", damageType.name, befOld, aftOld, diff));
        }
    }

    /**
     * Uses the creature's collected immunities and prints each condition id. collectImmunities()
     * has to return a non-null collection because isEmpty() is called on it directly.
     */
    public static void printImmunities(StringBuilder sb, ClassCreature classCreature) {
        sb.append("IMMUNITIES");
        final ConditionImmunities collected = classCreature.collectImmunities();
        if (collected.isEmpty()) {
            sb.append("\n").append("-");
        } else {
            for (ConditionImmunity conditionImmunity : collected) {
                sb.append("\n").append(conditionImmunity.conditionId);
            }
        }
    }

    public static void printImmunities(StringBuilder sb, ConditionImmunities conditionImmunities) {
        sb.append("IMMUNITIES");
        if (conditionImmunities == null || conditionImmunities.isEmpty()) {
            sb.append("\n").append("-");
            return;
        }

        for (ConditionImmunity conditionImmunity : conditionImmunities) {
            sb.append("\n").append(conditionImmunity.conditionId);
        }
    }

    /**
     * Item card: name, the description or "<description>" when it is null or empty, then the
     * item's modifier block. A null modifiers record leaves the block out but keeps the blank line
     * before it.
     */
    public static void printItem(StringBuilder sb, Item item) {
        final Modifiers modifiers = item._data.modifiers;

        sb.append(item.getName());
        sb.append("\n\n");

        if (item.getDescription() != null && !item.getDescription().isEmpty()) {
            sb.append(item.getDescription());
        } else {
            sb.append("<description>");
        }

        sb.append("\n\n");
        printModifiers(sb, modifiers);
    }

    /**
     * A null list prints nothing, not even the header, so callers can pass it through without
     * checking.
     */
    public static void printRequirements(StringBuilder sb, Checks requirements) {
        if (requirements == null) return;

        sb.append("REQUIREMENTS");
        for (ICheck requirement : requirements) {
            sb.append("\n");
            printCheck(sb, requirement);
        }
    }

    /**
     * Writes only the fields that differ from their neutral value, so an unmodified record
     * produces just "MODIFIERS". Nested maps get their own headed sections after a blank line.
     */
    public static void printModifiers(StringBuilder sb, Modifiers modifiers) {
        if (modifiers == null) return;

        sb.append("MODIFIERS");

        if (modifiers.modMaxHitPoints != 0) {
            sb.append(String.format("\nMax HP %+d", modifiers.modMaxHitPoints));
        }

        if (modifiers.modMaxActionPoints != 0) {
            sb.append(String.format("\nMax AP %+d", modifiers.modMaxActionPoints));
        }

        if (modifiers.modVim != 0) {
            sb.append(String.format("\nVIM %+d", modifiers.modVim));
        }

        if (modifiers.modCritChance != 0) {
            sb.append(String.format("\n%s %d", "Crit%", percent(modifiers.modCritChance)));
        }

        if (modifiers.modHitChanceAttacker != 0) {
            sb.append(String.format("\n%s %d", "Attack%", percent(modifiers.modHitChanceAttacker)));
        }

        if (modifiers.modHitChanceDefender != 0) {
            // The defender modifier is negated before display, so -0.1 on this field reads as
            // "Defense% 10".
            sb.append(String.format("\n%s %d", "Defense%", percent(-modifiers.modHitChanceDefender)));
        }

        if (modifiers.modImmuneToCrits) {
            sb.append("\n").append("Immune to crits");
        }

        if (modifiers.modAbilities != null) {
            sb.append("\n\n");
            printAbilities(sb, modifiers.modAbilities, true, true);
        }

        if (modifiers.modAttributes != null) {
            sb.append("\n\n");
            printAttributes(sb, modifiers.modAttributes, true, true);
        }

        if (modifiers.modImmunities != null) {
            sb.append("\n\n");
            printImmunities(sb, modifiers.modImmunities);
        }

        if (modifiers.modDamageReductions != null) {
            sb.append("\n\n");
            printDamageReduction(sb, modifiers.modDamageReductions);
        }

        if (modifiers.modDamageResistances != null) {
            sb.append("\n\n");
            printDamageResistance(sb, modifiers.modDamageResistances);
        }
    }

    /**
     * Prints nothing, header included, when mods is null. Empty slots are skipped, so the header
     * can appear with no rows beneath it.
     */
    public static void printMods(StringBuilder sb, ClassCreature classCreature, boolean header) {
        if (classCreature.mods != null) {
            if (header) sb.append("MODS");
            for (Slot slot : classCreature.mods.values()) {
                if (slot.mod != null) sb.append("\n").append(slot.mod.getName());
            }
        }
    }

    /**
     * Plain name list, one per line. The parameter order is reversed compared with the table
     * overload below, which is how the two are told apart.
     */
    public static void printParty(Party party, StringBuilder sb) {
        for (ClassCreature crt : party.getMembers()) {
            sb.append(crt.name);
            sb.append("\n");
        }
    }

    /**
     * Table form: a header, then one row per member. Party-wide encumbrance replaces every
     * member's status column, which otherwise shows "Dead", a rotating condition, or max HP.
     */
    public static void printParty(StringBuilder sb, Party party) {
        printPartyHeader(sb);
        for (ClassCreature crt : party.getMembers()) {
            printPartyRow(sb, crt);
            if (party.isEncumbered()) {
                sb.append("ENCUMBERED");
            } else {
                printPartyRowCond(sb, crt, conditionCycle);
            }
            sb.append("\n");
        }
    }

    public static void printPartyHeader(StringBuilder sb) {
        sb.append("CHARACTER NAME  JOB ACTS HITS STATUS\n");
    }

    public static void printPartyRow(StringBuilder sb, ClassCreature crt) {
        // The job column takes the first three characters, so a non-null job must be at least
        // three long. A null job becomes three spaces to keep the columns aligned.
        sb.append(String.format("%-14s  %s %4d %4d ",
                crt.name, crt.job != null ? crt.job.subSequence(0, 3) : "   ", crt.actionPoints, crt.hitPoints));
    }

    /**
     * A dead creature shows "Dead" even if it has conditions. Otherwise v picks one condition, for
     * example v = 7 with 3 conditions shows index 1. With no conditions, the right-aligned max HP
     * fills the column.
     */
    public static void printPartyRowCond(StringBuilder sb, ClassCreature crt, int v) {
        if (crt.isDead()) {
            sb.append("Dead");
        } else if (crt.hasConditions()) {
            final List<Condition> conditions = crt.getConditions();
            sb.append(conditions.get(v % conditions.size()).getName());
        } else {
            sb.append(String.format("%4s", crt.calcMaxHitPoints()));
        }
    }

    /**
     * food scales the recipe's duration before it is truncated to a long: a duration of 3600 with
     * food 1.5 shows 5400 as a duration string.
     */
    public static void printRecipe(StringBuilder sb, Recipe recipe, float food) {
        sb.append("DURATION\n");
        sb.append(Duration.toString((long) (recipe.duration * food)));

        sb.append("\n\n");
        sb.append("INPUT");
        for (ItemGroup input : recipe.input) {
            // Each input and output line shows the party's current count against the group size,
            // for example "(2/3)" when two are held and three are needed.
            final int count = RPG.getInstance().party.inventory.count(input.getId());
            sb.append("\n").append(input.getName()).append(" (").append(count).append("/").append(input.size).append(")");
        }

        sb.append("\n\n");
        sb.append("OUTPUT");
        for (ItemGroup output : recipe.output) {
            final int count = RPG.getInstance().party.inventory.count(output.getId());
            sb.append("\n").append(output.getName()).append(" (").append(count).append("/").append(output.size).append(")");
        }

        if (recipe.requirements != null) {
            sb.append("\n\n");
            sb.append("REQUIREMENTS");
            for (ICheck requirement : recipe.requirements) {
                sb.append("\n");
                printCheck(sb, requirement);
            }
        }
    }

    /**
     * Lists every slot as a 4-character name column followed by its mod name or "-". A null slot
     * array prints "-" under the header.
     */
    public static void printSlotMods(StringBuilder sb, ClassCreature classCreature) {
        final Slot[] slots = classCreature.getSlots();

        sb.append("MODS");
        if (slots == null) {
            sb.append("\n").append("-");
            return;
        }

        for (int i = 0; i < slots.length; i++) {
            final Slot slot = slots[i];
            final String nameWithMod = String.format("%-4s %s", slot.getName(), slot.mod != null ? slot.mod.getName() : "-");
            sb.append("\n").append(nameWithMod);
        }
    }

    /**
     * Pipe-separated variant with no header. Empty slots leave the right side blank, and each row
     * ends in its own newline.
     */
    public static void printSlots(StringBuilder sb, Slots slots) {
        if (slots == null) return;
        for (Slot slot : slots.values()) {
            sb.append(String.format("%-4s|%s\n", slot.getName(), slot.mod != null ? slot.mod.getName() : ""));
        }
    }

    /**
     * Shows current over max for HP and AP, then the vim value and its ratio as truncated whole
     * percent, for example 0.456 shown as 45%.
     */
    public static void printStats(StringBuilder sb, ClassCreature classCreature) {
        final int vimPercent = (int) (classCreature.calcVimRatio() * 100);
        sb.append("HP ").append(classCreature.hitPoints).append("/").append(classCreature.calcMaxHitPoints());
        sb.append("\n").append("AP ").append(classCreature.actionPoints).append("/").append(classCreature.calcMaxActionPoints());
        sb.append("\n").append("VIM ").append(classCreature.calcVim()).append(" ").append(vimPercent).append("%");
    }

    public static void printTraits(StringBuilder sb, ClassCreature classCreature) {
        sb.append("TRAITS");

        if (!classCreature.hasTraits()) {
            sb.append("\n").append("-");
            return;
        }

        // Walks every Trait in values() order and keeps those the creature has, so the output
        // order follows the Trait list rather than the order the traits were gained.
        for (Trait trait : Trait.values()) {
            if (classCreature.hasTrait(trait)) sb.append("\n").append(trait.name);
        }
    }
}
