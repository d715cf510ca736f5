/*
 * Serializes a game's save state into an XML document and writes it to a file. createSaveGame
 * gathers the running game's party, per-feature systems, clock and free-form state map into a
 * SaveState, building a new Location only for the party position. saveXML hands that SaveState to
 * a fresh Saver, whose save method builds a DOM rooted at a savestate element and calls one
 * private create helper per section. All the helpers build nodes through the shared doc field,
 * which save sets first. Most helpers return null when their section has nothing to record, and
 * save appends only non-null results before handing the document to StaticXML.saveXML.
 */
package de.quanefen.hexen.persistence;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.bank.BankSystem;
import de.quanefen.hexen.bestiary.Bestiary;
import de.quanefen.hexen.bestiary.BestiarySystem;
import de.quanefen.hexen.chest.Chest;
import de.quanefen.hexen.chest.ChestSystem;
import de.quanefen.hexen.deadpool.DeadpoolSystem;
import de.quanefen.hexen.door.Door;
import de.quanefen.hexen.door.DoorSystem;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;
import de.quanefen.hexen.guild.Guild;
import de.quanefen.hexen.guild.GuildSystem;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.model.Abilities;
import de.quanefen.hexen.model.Attributes;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.CombatActions;
import de.quanefen.hexen.model.Condition;
import de.quanefen.hexen.model.ConditionImmunities;
import de.quanefen.hexen.model.ConditionImmunity;
import de.quanefen.hexen.model.Damage;
import de.quanefen.hexen.model.DamageIntegers;
import de.quanefen.hexen.model.DamageReductions;
import de.quanefen.hexen.model.DamageResistances;
import de.quanefen.hexen.model.Item;
import de.quanefen.hexen.model.Modifiers;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.model.Slot;
import de.quanefen.hexen.model.Trait;
import de.quanefen.hexen.quest.Quest;
import de.quanefen.hexen.quest.QuestSystem;
import de.quanefen.hexen.shop.ShopSystem;
import de.quanefen.hexen.temple.TempleSystem;
import de.quanefen.hexen.workbench.RecipeSystem;
import de.quanefen.util.StaticXML;

import java.io.File;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Instances hold per-save state in doc, so each save call rebuilds the document from scratch; the
 * static entry points create a new instance per call instead of sharing one.
 */
public class Saver {
    /**
     * Document currently being built; every create helper calls doc.createElement, so they only
     * work after save has assigned it.
     */
    private Document doc;

    /**
     * Takes a snapshot of the game for saving; the party, level-visited array, systems and state
     * map are stored as references, so later changes to the running game are still visible through
     * the returned SaveState until it is written.
     */
    public static SaveState createSaveGame(RPG rpg) {
        SaveState saveState = new SaveState();

        // The party's own Location is read for level and coordinates only; the map id is taken
        // from the currently loaded map instead.
        Location loc = rpg.party.getLocation();
        // A new Location is filled field by field, so later party movement does not shift the
        // saved coordinates.
        Location loc2 = new Location();
        loc2.mapId = rpg.map.__id__;
        loc2.level = loc.level;
        loc2.x = loc.x;
        loc2.y = loc.y;
        saveState.location = loc2;
        saveState.party = rpg.party;
        // Only the visited grid of the party's current level is captured; save writes it as the
        // single levelVisited element.
        saveState.levelVisited = loc.getLevel().visited;
        saveState.bankSystem = rpg.bankSystem;
        saveState.bestiarySystem = rpg.bestiarySystem;
        saveState.chestSystem = rpg.chestSystem;
        saveState.deadpoolSystem = rpg.deadpoolSystem;
        saveState.doorSystem = rpg.doorSystem;
        saveState.guildSystem = rpg.guildSystem;
        saveState.questSystem = rpg.questSystem;
        saveState.recipeSystem = rpg.recipeSystem;
        saveState.shopSystem = rpg.shopSystem;
        saveState.templeSystem = rpg.templeSystem;
        saveState.timeSeconds = rpg.timeSeconds;
        saveState.stateMap = rpg.stateMap;

        return saveState;
    }

    /**
     * Convenience entry point: creates a new Saver so the doc field is never shared between two
     * saves, and returns the boolean that save reports.
     */
    public static boolean saveXML(File file, SaveState saveState) {
        Saver saver = new Saver();
        return saver.save(file, saveState);
    }

    /**
     * Flattens the grid column by column, outer index x then inner index y, one character per
     * cell. For example {{true,false,true},{false,false,true}} yields "101001". An outer array of
     * length zero yields the empty string, and rows of unequal length are written back to back
     * with no separator.
     */
    public static String writeBinaryData(boolean[][] visited) {
        StringBuilder builder = new StringBuilder();
        // level.visited
        for (int x = 0; x < visited.length; x++) {
            for (int y = 0; y < visited[x].length; y++) {
                builder.append(visited[x][y] ? "1" : "0");
            }
        }
        return builder.toString();
    }

    /**
     * Writes one ability element per map entry, using the enum constant's id as name and the
     * integer as value; a null map produces no element at all.
     */
    private Element createAbilities(Abilities abilities) {
        if (abilities == null) {
            return null;
        }
        Element abilitiesElement = doc.createElement("abilities");
        // Order of the ability children follows the iteration order of the Abilities map.
        for (Map.Entry<Ability, Integer> entry : abilities.entrySet()) {
            Element abilityElement = doc.createElement("ability");
            abilityElement.setAttribute("name", entry.getKey().id);
            abilityElement.setAttribute("value", String.valueOf(entry.getValue()));
            abilitiesElement.appendChild(abilityElement);
        }
        return abilitiesElement;
    }

    /**
     * Same layout as createAbilities but for attributes: each entry becomes an attribute element
     * with the enum id as name and its integer value.
     */
    private Element createAttributes(Attributes attributes) {
        if (attributes == null) {
            return null;
        }
        Element attributesElement = doc.createElement("attributes");
        for (Map.Entry<Attribute, Integer> entry : attributes.entrySet()) {
            Element attributeElement = doc.createElement("attribute");
            attributeElement.setAttribute("name", entry.getKey().id);
            attributeElement.setAttribute("value", String.valueOf(entry.getValue()));
            attributesElement.appendChild(attributeElement);
        }
        return attributesElement;
    }

    /**
     * A missing bank or a balance of exactly 0 yields null, so save writes no bank element; any
     * other balance, negative included, becomes the balance attribute of a single account child.
     */
    private Element createBankSystem(BankSystem bankSystem) {
        if (bankSystem == null || bankSystem.currency == 0) {
            return null;
        }
        Element bankElement = doc.createElement("bank");
        Element moneyElement = doc.createElement("account");
        moneyElement.setAttribute("balance", String.valueOf(bankSystem.currency));
        bankElement.appendChild(moneyElement);
        return bankElement;
    }

    /**
     * Returns null for a missing or empty bestiary, so save omits the section.
     */
    private Element createBestiarySystem(BestiarySystem bestiarySystem) {
        if (bestiarySystem == null || bestiarySystem.map.isEmpty()) {
            return null;
        }
        Element bestiaryElement = doc.createElement("bestiary");
        for (Map.Entry<String, Bestiary.State> entry : bestiarySystem.map.entrySet()) {
            Bestiary.State state = entry.getValue();
            // Map entries whose state is null are skipped, so the output can contain fewer entry
            // elements than the map has keys, and even none.
            if (state == null) {
                continue;
            }
            Element entryElement = doc.createElement("entry");
            // The id written is the state's own creatureId, not the map key it is stored under.
            entryElement.setAttribute("id", state.creatureId);
            entryElement.setAttribute("name", state.creatureName);
            // The defeated attribute carries the state's recorded flag.
            entryElement.setAttribute("defeated", String.valueOf(state.recorded));
            entryElement.setAttribute("reported", String.valueOf(state.reported));
            bestiaryElement.appendChild(entryElement);
        }
        return bestiaryElement;
    }

    /**
     * Each stored chest state becomes a chest element keyed by its map key, recording only whether
     * the chest is empty; an empty or missing system yields null.
     */
    private Element createChestSystem(ChestSystem chestSystem) {
        if (chestSystem == null || chestSystem.states.isEmpty()) {
            return null;
        }
        Element chestsElement = doc.createElement("chests");
        for (Map.Entry<String, Chest.State> entry : chestSystem.states.entrySet()) {
            Element chestElement = doc.createElement("chest");
            chestElement.setAttribute("id", entry.getKey());
            chestElement.setAttribute("empty", String.valueOf(entry.getValue().empty));
            chestsElement.appendChild(chestElement);
        }
        return chestsElement;
    }

    /**
     * Lists the creature's combat actions by id in iteration order; a null collection yields null,
     * while an empty one yields an empty combatActions element.
     */
    private Element createCombatActions(CombatActions combatActions) {
        if (combatActions == null) {
            return null;
        }
        Element combatActionsElement = doc.createElement("combatActions");
        for (CombatAction ca : combatActions) {
            Element combatActionElement = doc.createElement("combatAction");
            combatActionElement.setAttribute("ref", ca.getId());
            combatActionsElement.appendChild(combatActionElement);
        }
        return combatActionsElement;
    }

    /**
     * Writes a condition as its id plus a timeLeftSeconds text child; the caller must pass a
     * non-null condition, since getId is called directly.
     */
    private Element createCondition(Condition condition) {
        Element conditionElement = doc.createElement("condition");
        conditionElement.setAttribute("ref", condition.getId());
        conditionElement.appendChild(StaticXML.createTextElement(doc,"timeLeftSeconds", condition.timeLeftSeconds));
        return conditionElement;
    }

    /**
     * Builds the full creature element: identity, vital stats and counters first, then job, combat
     * actions, modifiers, traits, equipment, conditions and mods, in that order. The same helper
     * serves party members, guild rosters and deadpool parties.
     */
    private Element createCreature(ClassCreature creature) {
        Element creatureElement = doc.createElement("creature");
        // The id child is written only for creatures that have one.
        if (creature.__id__ != null) {
            creatureElement.appendChild(StaticXML.createTextElement(doc, "id", creature.__id__));
        }
        creatureElement.appendChild(StaticXML.createTextElement(doc, "name", creature.name));
        // StaticXML.createTextElement can return null here, so portrait is appended only when an
        // element came back; job is handled the same way below.
        Element portraitElement = StaticXML.createTextElement(doc, "portrait", creature.portrait);
        if (portraitElement != null) {
            creatureElement.appendChild(portraitElement);
        }
        creatureElement.appendChild(StaticXML.createTextElement(doc, "playable", creature.playable));
        creatureElement.appendChild(StaticXML.createTextElement(doc, "hp", creature.hitPoints));
        creatureElement.appendChild(StaticXML.createTextElement(doc, "ap", creature.actionPoints));
        creatureElement.appendChild(StaticXML.createTextElement(doc,"maxhp", creature.maxHitPoints));
        creatureElement.appendChild(StaticXML.createTextElement(doc,"maxap", creature.maxActionPoints));
        creatureElement.appendChild(StaticXML.createTextElement(doc,"vim", creature.vim));
        creatureElement.appendChild(StaticXML.createTextElement(doc,"timeStarted", creature.timeStarted));
        creatureElement.appendChild(StaticXML.createTextElement(doc, "numCombats", creature.numCombats));
        creatureElement.appendChild(StaticXML.createTextElement(doc, "numRevives", creature.numRevives));

        Element jobElement = StaticXML.createTextElement(doc, "job", creature.job);
        if (jobElement != null) {
            creatureElement.appendChild(jobElement);
        }

        creatureElement.appendChild(createCombatActions(creature.combatActions));
        creatureElement.appendChild(createModifiers(creature.modifiers));

        // Traits are enumerated from Trait.values() and filtered by hasTrait, so the output order
        // follows the enum declaration order; the traits wrapper is only created when hasTraits
        // reports at least one.
        if (creature.hasTraits()) {
            Element traitsElement = doc.createElement("traits");
            for (Trait trait : Trait.values()) {
                if (creature.hasTrait(trait)) {
                    Element traitElement = doc.createElement("trait");
                    traitElement.setAttribute("ref", trait.id);
                    traitsElement.appendChild(traitElement);
                }
            }
            creatureElement.appendChild(traitsElement);
        }

        // Equipment is saved by reference id only, as a single empty element with a ref attribute.
        if (creature.equipment != null) {
            Element equipmentElement = doc.createElement("equipment");
            equipmentElement.setAttribute("ref", creature.equipment.getId());
            creatureElement.appendChild(equipmentElement);
        }

        // Conditions are written only when the list exists and is non-empty, so a creature without
        // conditions has no conditions element.
        if (creature.getConditions() != null && !creature.getConditions().isEmpty()) {
            Element conditionsElement = doc.createElement("conditions");
            for (Condition condition : creature.getConditions()) {
                conditionsElement.appendChild(createCondition(condition));
            }
            creatureElement.appendChild(conditionsElement);
        }

        // The slots attribute records the id of the mod set itself, while each slot child records
        // which mod sits at which index.
        if (creature.mods != null) {
            Element modsElement = doc.createElement("mods");
            modsElement.setAttribute("slots", creature.mods.getId());
            Slot[] slots = creature.mods.values();
            for (int i = 0; i < slots.length; i++) {
                // Empty slots are skipped but the loop index is still used as the id, so positions
                // survive gaps: slots [A, empty, B] produce slot ids 0 and 2.
                if (slots[i].mod == null) {
                    continue;
                }
                Element slotElement = doc.createElement("slot");
                slotElement.setAttribute("id", String.valueOf(i));
                slotElement.setAttribute("ref", slots[i].mod.getId());
                modsElement.appendChild(slotElement);
            }
            creatureElement.appendChild(modsElement);
        }

        return creatureElement;
    }

    private Element createDamageAttack(DamageIntegers damageAttack) {
        assert(false);
        return null;
    }

    /**
     * Each reduction entry becomes a damageValue element whose component is the enum constant
     * name, type is the damage type's name field, and value is the integer amount; missing or
     * empty input yields null.
     */
    private Element createDamageReductions(DamageReductions damageReductions) {
        if (damageReductions == null || damageReductions.isEmpty()) {
            return null;
        }
        Element e = doc.createElement("damageReductions");
        for (Map.Entry<Damage, Integer> entry : damageReductions.entrySet()) {
            Damage key = entry.getKey();
            int value = entry.getValue();
            Element valueElement = doc.createElement("damageValue");
            valueElement.setAttribute("component", key.component.name());
            valueElement.setAttribute("type", key.type.name);
            valueElement.setAttribute("value", String.valueOf(value));
            e.appendChild(valueElement);
        }
        return e;
    }

    /**
     * Mirrors createDamageReductions with float ratios written via String.valueOf, so 0.25f is
     * saved as "0.25".
     */
    private Element createDamageResistances(DamageResistances damageResistances) {
        if (damageResistances == null || damageResistances.isEmpty()) {
            return null;
        }
        Element e = doc.createElement("damageResistances");
        for (Map.Entry<Damage, Float> entry : damageResistances.entrySet()) {
            Damage key = entry.getKey();
            float ratio = entry.getValue();
            Element ratioElement = doc.createElement("damageRatio");
            ratioElement.setAttribute("component", key.component.name());
            ratioElement.setAttribute("type", key.type.name);
            ratioElement.setAttribute("value", String.valueOf(ratio));
            e.appendChild(ratioElement);
        }
        return e;
    }

    /**
     * Returns null when the system is missing or reports isEmpty; otherwise a single stored entry
     * is written, so at most one location and party appear under deadpool.
     */
    private Element createDeadpoolSystem(DeadpoolSystem deadpoolSystem) {
        if (deadpoolSystem == null || deadpoolSystem.isEmpty()) {
            return null;
        }
        Element deadpoolElement = doc.createElement("deadpool");
        // The lost attribute holds the lostSouls counter alongside the entry.
        deadpoolElement.setAttribute("lost", String.valueOf(deadpoolSystem.lostSouls));
        DeadpoolSystem.Entry entry = deadpoolSystem.entry;
        Element locationElement = doc.createElement("location");
        // The entry's location uses its own map field, written to a map attribute, unlike the
        // top-level location's mapId attribute.
        locationElement.setAttribute("map", entry.location.map);
        locationElement.setAttribute("level", String.valueOf(entry.location.level));
        locationElement.setAttribute("x", String.valueOf(entry.location.x));
        locationElement.setAttribute("y", String.valueOf(entry.location.y));
        deadpoolElement.appendChild(locationElement);
        // The stored party is serialized with the same createParty used for the active party, so a
        // nested party element appears inside deadpool.
        deadpoolElement.appendChild(createParty(entry.party));
        return deadpoolElement;
    }

    /**
     * Each door state is saved under its map key with its lock_unlocked flag; a missing or empty
     * system yields null.
     */
    private Element createDoorSystem(DoorSystem doorSystem) {
        if (doorSystem == null || doorSystem.states.isEmpty()) {
            return null;
        }
        Element doorsElement = doc.createElement("doors");
        for (Map.Entry<String, Door.State> entry : doorSystem.states.entrySet()) {
            Element doorElement = doc.createElement("door");
            doorElement.setAttribute("id", entry.getKey());
            doorElement.setAttribute("lock_unlocked", String.valueOf(entry.getValue().lock_unlocked));
            doorsElement.appendChild(doorElement);
        }
        return doorsElement;
    }

    /**
     * Writes each guild's roster of creatures, keyed by guild id; a missing system or one with no
     * entries yields null.
     */
    private Element createGuildSystem(GuildSystem guildSystem) {
        if (guildSystem == null || guildSystem.entrySet().isEmpty()) {
            return null;
        }
        Element guildsElement = doc.createElement("guilds");
        for (Map.Entry<String, Guild.State> entry : guildSystem.entrySet()) {
            String guildId = entry.getKey();
            Guild.State state = entry.getValue();
            // Guilds whose roster is empty are skipped entirely, so no empty guild element is
            // written.
            if (state.entries.isEmpty()) {
                continue;
            }
            Element guildElement = doc.createElement("guild");
            // The guild element is attached before it is filled; since DOM children are live, the
            // creatures added afterwards still show up in the output.
            guildsElement.appendChild(guildElement);
            guildElement.setAttribute("id", guildId);
            Element creaturesElement = doc.createElement("creatures");
            guildElement.appendChild(creaturesElement);
            for (ClassCreature creature : state.entries) {
                creaturesElement.appendChild(createCreature(creature));
            }
        }
        // If every guild was skipped the wrapper has no children and null is returned: two guilds,
        // one empty, give one guild element; two empty guilds give no guilds section.
        return guildsElement.hasChildNodes() ? guildsElement : null;
    }

    /**
     * Lists the condition ids a creature is immune to; a missing or empty collection yields null.
     */
    private Element createImmunities(ConditionImmunities immunities) {
        if (immunities == null || immunities.isEmpty()) {
            return null;
        }
        Element immunitiesElement = doc.createElement("immunities");
        for (ConditionImmunity immunity : immunities) {
            Element immunityElement = doc.createElement("immunity");
            immunityElement.setAttribute("ref", immunity.conditionId);
            immunitiesElement.appendChild(immunityElement);
        }
        return immunitiesElement;
    }

    /**
     * An inventory entry is written as its item id plus the stack count in the amount attribute.
     */
    private Element createItemStack(Item item) {
        Element itemElement = doc.createElement("item");
        itemElement.setAttribute("ref", item.getId());
        itemElement.setAttribute("amount", String.valueOf(item.count));
        return itemElement;
    }

    /**
     * Stores the visited grid with its dimensions so the flat string can be split back into rows.
     * Width is the outer array length and height is taken from the first inner array only, so the
     * grid needs at least one inner array and all inner arrays are assumed to have that length. A
     * 2 by 3 grid gives width 2, height 3 and six characters of text.
     */
    private Element createLevelVisited(boolean[][] visited) {
        Element e = doc.createElement("levelVisited");
        e.setAttribute("width", String.valueOf(visited.length));
        e.setAttribute("height", String.valueOf(visited[0].length));
        e.setTextContent(writeBinaryData(visited));
        return e;
    }

    /**
     * The four scalar modifier values are always written; the nested maps and sets are added only
     * when present, and for reductions, resistances and immunities also only when non-empty.
     */
    private Element createModifiers(Modifiers modifiers) {
        if (modifiers == null) {
            return null;
        }
        Element e = doc.createElement("modifiers");
        e.appendChild(StaticXML.createTextElement(doc, "critChance", modifiers.modCritChance));
        e.appendChild(StaticXML.createTextElement(doc,"hitChanceAttacker", modifiers.modHitChanceAttacker));
        e.appendChild(StaticXML.createTextElement(doc,"hitChanceDefender", modifiers.modHitChanceDefender));
        e.appendChild(StaticXML.createTextElement(doc,"immuneToCrits", modifiers.modImmuneToCrits));

        if (modifiers.modAbilities != null) {
            e.appendChild(createAbilities(modifiers.modAbilities));
        }
        if (modifiers.modAttributes != null) {
            e.appendChild(createAttributes(modifiers.modAttributes));
        }
        if (modifiers.modDamageAttack != null) {
            e.appendChild(createDamageAttack(modifiers.modDamageAttack));
        }
        if (modifiers.modDamageReductions != null && !modifiers.modDamageReductions.isEmpty()) {
            e.appendChild(createDamageReductions(modifiers.modDamageReductions));
        }
        if (modifiers.modDamageResistances != null && !modifiers.modDamageResistances.isEmpty()) {
            e.appendChild(createDamageResistances(modifiers.modDamageResistances));
        }
        if (modifiers.modImmunities != null && !modifiers.modImmunities.isEmpty()) {
            e.appendChild(createImmunities(modifiers.modImmunities));
        }

        return e;
    }

    /**
     * Writes members, then inventory, then the optional guild membership. The creatures and
     * inventory wrappers are always present, empty if the party has no members or items.
     */
    private Element createParty(Party party) {
        Element partyElement = doc.createElement("party");
        Element creaturesElement = doc.createElement("creatures");
        for (ClassCreature creature : party.getMembers()) {
            creaturesElement.appendChild(createCreature(creature));
        }
        partyElement.appendChild(creaturesElement);

        Element itemsElement = doc.createElement("inventory");
        for(Item item : party.inventory) {
            itemsElement.appendChild(createItemStack(item));
        }
        partyElement.appendChild(itemsElement);

        // Guild membership is stored as the guild's id string only, not its roster, which
        // createGuildSystem writes separately.
        if (party.guild != null) {
            Element guildElement = doc.createElement("guild");
            guildElement.setAttribute("id", party.guild);
            partyElement.appendChild(guildElement);
        }

        return partyElement;
    }

    /**
     * Each quest state becomes a quest element with its id, the enum name of its progress state
     * and the text form of its started field; a missing or empty system yields null.
     */
    private Element createQuestSystem(QuestSystem questSystem) {
        if (questSystem == null || questSystem.entrySet().isEmpty()) {
            return null;
        }
        Element questsElement = doc.createElement("quests");
        for (Map.Entry<String, Quest.State> entry : questSystem.entrySet()) {
            String questId = entry.getKey();
            Quest.State state = entry.getValue();
            Element questElement = doc.createElement("quest");
            questElement.setAttribute("ref", questId);
            questElement.setAttribute("state", state.state.name());
            questElement.setAttribute("started", String.valueOf(state.started));
            questsElement.appendChild(questElement);
        }
        return questsElement;
    }

    /**
     * Known recipes are stored as a flat list of ids in the collection's iteration order; a
     * missing or empty collection yields null.
     */
    private Element createRecipeSystem(RecipeSystem recipeSystem) {
        if (recipeSystem == null || recipeSystem.recipes.isEmpty()) {
            return null;
        }
        Element recipesElement = doc.createElement("recipes");
        for (String recipeId : recipeSystem.recipes) {
            Element recipeElement = doc.createElement("recipe");
            recipeElement.setAttribute("ref", recipeId);
            recipesElement.appendChild(recipeElement);
        }
        return recipesElement;
    }

    /**
     * Only the set of identified item ids is saved for shops; when that set is empty the whole
     * shops section is omitted.
     */
    private Element createShopSystem(ShopSystem shopSystem) {
        if (shopSystem == null || shopSystem.identifiedItems.isEmpty()) {
            return null;
        }
        Element shopsElement = doc.createElement("shops");
        if (!shopSystem.identifiedItems.isEmpty()) {
            Element identifiedElement = doc.createElement("identified");
            for (String identifiedItem : shopSystem.identifiedItems) {
                Element itemElement = doc.createElement("item");
                itemElement.setAttribute("ref", identifiedItem);
                identifiedElement.appendChild(itemElement);
            }
            shopsElement.appendChild(identifiedElement);
        }
        return shopsElement;
    }

    /**
     * Unlike the other systems, a non-null temple system always produces a temples element, even
     * when it has no donations and the element stays empty.
     */
    private Element createTempleSystem(TempleSystem templeSystem) {
        if (templeSystem == null) {
            return null;
        }
        Element templesElement = doc.createElement("temples");
        if (!templeSystem.donations.isEmpty()) {
            Element donationsElement = doc.createElement("donations");
            // Each donation is keyed by its map key with the integer amount as value.
            for (Map.Entry<String, Integer> entry : templeSystem.donations.entrySet()) {
                Element donationElement = doc.createElement("donation");
                donationElement.setAttribute("id", entry.getKey());
                donationElement.setAttribute("value", String.valueOf(entry.getValue()));
                donationsElement.appendChild(donationElement);
            }
            templesElement.appendChild(donationsElement);
        }
        return templesElement;
    }

    /**
     * Builds the document in a fixed child order: timeSeconds, location, levelVisited, party, then
     * the optional sections bank, bestiary, chests, deadpool, doors, guilds, quests, recipes,
     * shops, temples and states. The location, level grid and party are required, so saveState and
     * those three fields must be non-null. Returns whatever StaticXML.saveXML reports for writing
     * the file.
     */
    public boolean save(File savefile, SaveState saveState) {
        // A fresh document per call replaces any earlier one, so all helpers below write into this
        // save only.
        doc = StaticXML.createDocument();

        Element savestate = doc.createElement("savestate");
        // The timestamp is wall-clock time in whole seconds, the milliseconds divided with integer
        // division, so 5999 ms becomes 5; it is separate from the in-game timeSeconds below.
        savestate.setAttribute("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        savestate.appendChild(StaticXML.createTextElement(doc,"timeSeconds", saveState.timeSeconds));

        Element location = doc.createElement("location");
        location.setAttribute("mapId", saveState.location.mapId);
        location.setAttribute("level", String.valueOf(saveState.location.level));
        location.setAttribute("x", String.valueOf(saveState.location.x));
        location.setAttribute("y", String.valueOf(saveState.location.y));
        savestate.appendChild(location);
        savestate.appendChild(createLevelVisited(saveState.levelVisited));

        // The root is attached to the document before the party and optional sections are added;
        // since they are appended to the same live element, they still end up in the saved tree.
        doc.appendChild(savestate);

        savestate.appendChild(createParty(saveState.party));

        // Each optional section below follows the same pattern: the helper returns null when there
        // is nothing to record, and only a non-null element is appended.
        Element bankElement = createBankSystem(saveState.bankSystem);
        if (bankElement != null) {
            savestate.appendChild(bankElement);
        }

        Element bestiaryElement = createBestiarySystem(saveState.bestiarySystem);
        if (bestiaryElement != null) {
            savestate.appendChild(bestiaryElement);
        }

        Element chestsElement = createChestSystem(saveState.chestSystem);
        if (chestsElement != null) {
            savestate.appendChild(chestsElement);
        }

        Element deadpoolElement = createDeadpoolSystem(saveState.deadpoolSystem);
        if (deadpoolElement != null) {
            savestate.appendChild(deadpoolElement);
        }

        Element doorsElement = createDoorSystem(saveState.doorSystem);
        if (doorsElement != null) {
            savestate.appendChild(doorsElement);
        }

        Element guildsElement = createGuildSystem(saveState.guildSystem);
        if (guildsElement != null) {
            savestate.appendChild(guildsElement);
        }

        Element questsElement = createQuestSystem(saveState.questSystem);
        if (questsElement != null) {
            savestate.appendChild(questsElement);
        }

        Element recipesElement = createRecipeSystem(saveState.recipeSystem);
        if (recipesElement != null) {
            savestate.appendChild(recipesElement);
        }

        Element shopsElement = createShopSystem(saveState.shopSystem);
        if (shopsElement != null) {
            savestate.appendChild(shopsElement);
        }

        Element templesElement = createTempleSystem(saveState.templeSystem);
        if (templesElement != null) {
            savestate.appendChild(templesElement);
        }

        // Free-form state entries are written as key and value attributes using the value's
        // toString; a missing or empty map adds no states element.
        if (saveState.stateMap != null && !saveState.stateMap.isEmpty()) {
            Element stateMapElement = doc.createElement("states");
            for (Map.Entry<String, Object> entry : saveState.stateMap.entrySet()) {
                Element stateElement = doc.createElement("state");
                stateElement.setAttribute("key", entry.getKey());
                // A null value still produces a state element carrying only the key, so the key is
                // kept without a value attribute.
                if (entry.getValue() != null) {
                    stateElement.setAttribute("value", entry.getValue().toString());
                }
                stateMapElement.appendChild(stateElement);
            }
            savestate.appendChild(stateMapElement);
        }

        // Writing happens only after the whole tree is complete, so a failure while building any
        // section throws before the file is touched.
        return StaticXML.saveXML(doc, savefile);
    }
}
