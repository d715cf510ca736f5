package de.quanefen.hexen;

import de.quanefen.hexen.bank.BankSystem;
import de.quanefen.hexen.bestiary.BestiarySystem;
import de.quanefen.hexen.chest.ChestSystem;
import de.quanefen.hexen.deadpool.DeadpoolSystem;
import de.quanefen.hexen.door.DoorSystem;
import de.quanefen.hexen.encounter.EncounterSystem;
import de.quanefen.hexen.enums.Ability;
import de.quanefen.hexen.enums.Attribute;
import de.quanefen.hexen.enums.DamageType;
import de.quanefen.hexen.event.EventSystem;
import de.quanefen.hexen.guild.GuildSystem;
import de.quanefen.hexen.log.LogSystem;
import de.quanefen.hexen.map.Level;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.map.Map;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.Party;
import de.quanefen.hexen.persistence.SaveState;
import de.quanefen.hexen.quest.QuestSystem;
import de.quanefen.hexen.shop.ShopSystem;
import de.quanefen.hexen.temple.TempleSystem;
import de.quanefen.hexen.workbench.RecipeSystem;

import java.util.HashMap;
import java.util.Random;

/**
 * The game state repository, stores all the data that needs saving.
 */
public class RPG {
    /**
     * Null until newInstance() runs; every static helper that calls getInstance() needs it set
     * first.
     */
    public static RPG instance = null;
    /**
     * Seeded from the clock, so runs are not reproducible. Draws from randEncounter never advance
     * this generator's sequence, and vice versa.
     */
    public static Random rand = new Random(System.nanoTime());
    public static Random randEncounter = new Random(System.nanoTime());

    /**
     * Get the game state repository instance.
     * @return A reference to the game state repository instance.
    */
    public static RPG getInstance()
    {
        return RPG.instance;
    }

    /**
     * Replaces any previous instance outright. All systems, the state map and the clock start
     * fresh, and map and party stay null until set.
     */
    public static RPG newInstance() 
    {
        RPG.instance = new RPG();
        return RPG.instance;
    }

    /** In-game time counter in seconds. */
    public long timeSeconds;

    /** Map data. */
    public Map map;

    /** The adventuring party. */
    public Party party;

    /** Arbitrary named state variables. */
    public HashMap<String, Object> stateMap;

    /** Save-state handling. */
    public SaveState saveState;

    /** Game economy. */
    public BankSystem bankSystem;

    /** Bestiary. */
    public BestiarySystem bestiarySystem;

    /** Chests. */
    public ChestSystem chestSystem;

    /** Arena & Dead-pool. */
    public DeadpoolSystem deadpoolSystem;

    /** Doors. */
    public DoorSystem doorSystem;

    /** Guilds. */
    public GuildSystem guildSystem;

    /** Shops. */
    public ShopSystem shopSystem;

    /** Temples. */
    public TempleSystem templeSystem;

    /** Logging. */
    public LogSystem logSystem;

    /** Quest/journal. */
    public QuestSystem questSystem;

    /** Recipes and crafting. */
    public RecipeSystem recipeSystem;

    /** Encounter tables. */
    public EncounterSystem encounterSystem;

    /** Level events. */
    public EventSystem eventSystem;

    private RPG() 
    {
        this.map = null;
        this.party = null;  // Init data.

        this.timeSeconds = 0;
        this.stateMap = new HashMap<>();
        this.saveState = new SaveState();
        this.bankSystem = new BankSystem();
        this.bestiarySystem = new BestiarySystem();
        this.chestSystem = new ChestSystem();
        this.deadpoolSystem = new DeadpoolSystem();
        this.doorSystem = new DoorSystem();
        this.guildSystem = new GuildSystem();
        this.shopSystem = new ShopSystem();
        this.templeSystem = new TempleSystem();
        this.logSystem = new LogSystem();
        this.questSystem = new QuestSystem();
        this.recipeSystem = new RecipeSystem();
        this.encounterSystem = new EncounterSystem();
        this.eventSystem = new EventSystem();
        
        // Call <c>.values()</c> to init static variables inside abilities, attributes & dmg-types.
        Ability.values();
        Attribute.values();
        DamageType.values();
    }

    /**
     * Only advances the clock; StaticRPG.passTime also ticks party conditions.
     */
    public void passTime(long timeSeconds)
    {
        this.timeSeconds += timeSeconds;
    }


    /**
     * Hook for clearing map specific data; currently does nothing.
     */
    private void clearMapSystems()
    {
    }

    /**
     * Switch map.
     * @param map The id of the map to switch to
     * @param level The target level index
     * @param x Starting position x coordinate
     * @param y Starting position y coordinate
     * @return Result of relocate event.
     */
    public StaticRPG.Result switchToMap(String map, int level, int x, int y)
    {
        // Exit is announced with the old location before it is cleared, so listeners still see
        // where the party was.
        Location previous = party.getLocation();
        Map previousMap = this.map;
        MessageBus.push(Message.SPACE_ON_EXIT, previous);
        this.map = null;
        party.setLocation(null);
        clearMapSystems();

        // Fetch and load map
        try
        {
            // Load failures are caught and printed here, not thrown to the caller; the party
            // stays on the map it was on.
            this.map = MapLoader.load(map);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            this.map = previousMap;
            party.setLocation(previous);
            return StaticRPG.Result.FAILURE;
        }

        // The new location refers to the freshly loaded map, not the one the party left.
        party.setLocation(new Location(this.map, level, x, y));

        // Unveil location
        Location p = party.getLocation();
        Level m = p.getLevel();
        // Arrays are indexed [x][y]; x and y must lie inside the target level.
        m.visited[x][y] = true;
        StaticRPG.updateVisibility(m, x, y);
        StaticRPG.updateObjectVisiblity(p.getTile());

        MessageBus.push(Message.SPACE_ON_ENTER, party.getLocation());

        // OK once the new map is entered; a failed load gave FAILURE above.
        return StaticRPG.Result.OK;
    }

}
