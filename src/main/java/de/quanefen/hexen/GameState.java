/*
 * Holds the live session: the RPG model, the HexenHandler that draws and receives input, and the
 * sound system. Drawing and keyboard, mouse and joystick events go straight to the handler.
 * Loading a save file rebuilds every cache and object from scratch before applying the saved
 * state. Saving serialises the RPG singleton into XML, and quick save and load use a fixed
 * auto.xml in the saves folder.
 */
package de.quanefen.hexen;

import de.quanefen.hexen.audio.SoundSystem;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.handler.HexenHandler;
import de.quanefen.hexen.map.Level;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.map.Map;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.persistence.Loader;
import de.quanefen.hexen.persistence.SaveState;
import de.quanefen.hexen.persistence.Saver;
import de.quanefen.hexen.view.StaticView;
import de.quanefen.opengl.JoystickEvent;
import de.quanefen.opengl.KeyboardEvent;
import de.quanefen.opengl.MouseEvent;
import de.quanefen.opengl.renderer.Draw2D;

import java.io.File;

public class GameState {
    public RPG rpg = null;
    public HexenHandler handler = null;

    // Audio
    private SoundSystem soundSystem = null;

    // Rendering / tweening
    private long drawCounter = 60;

    public void draw(final Draw2D gl) {
        // drawCounter drops by one per draw call; on reaching zero it advances
        // StaticView.conditionCycle and restarts at 60. So the cycle steps once every 60 frames
        // and wraps from 99 to 0.
        if(drawCounter > 0) {
            drawCounter -= 1;
            if (drawCounter == 0) {
                StaticView.conditionCycle = (StaticView.conditionCycle + 1) % 100;
                drawCounter = 60;
            }
        }
        handler.draw(gl);
    }

    public void handleJoystickEvent(JoystickEvent event) {
        handler.handleJoystick(event);
    }

    public void handleKeyboard(KeyboardEvent event) {
        handler.handleKeyboard(event);
    }

    public void handleMouse(MouseEvent event) {
        handler.handleMouse(event);
    }

    public void loadGame(File file) throws Exception {
        long start = System.currentTimeMillis();

        // The old sound is cleared and all references are dropped before the Factory caches are
        // emptied. This lets the garbage collection request reclaim the previous session before
        // the caches load again.
        if(soundSystem != null) soundSystem.clear();
        rpg = null;
        handler = null;
        soundSystem = null;
        MessageBus.clear();
        Factory.clearAllCaches();
        System.gc();

        Factory.loadAllCaches();
        // RPG.newInstance must run before loadSaveGame, which fills in whatever RPG.getInstance()
        // returns. If Loader.load then throws, rpg, handler and the sound system are already the
        // new, empty ones.
        rpg = RPG.newInstance();
        handler = new HexenHandler();
        soundSystem = new SoundSystem();

        loadSaveGame(Loader.load(file));

        long end = System.currentTimeMillis();
        System.out.println("Loaded game: " + file.getName() + " in " + (end - start) + "ms");
    }

    public void loadGame(String path) throws Exception {
        File file = new File(path);
        loadGame(file);
    }

    private void loadSaveGame(final SaveState saveState) throws Exception {
        final RPG rpg = RPG.getInstance();
        final Map map = MapLoader.load(saveState.location.mapId);
        final int level = saveState.location.level;
        final int x = saveState.location.x;
        final int y = saveState.location.y;
        rpg.timeSeconds = saveState.timeSeconds;
        rpg.map = map;
        rpg.party = saveState.party;
        rpg.party.setLocation(new Location(map, level, x, y));

        // The saved visited grid is indexed with the current level's width and height, so it must
        // be at least that size. Each visited cell also becomes visible, and updateVisibility then
        // reveals the cells around the party's position.
        if (saveState.levelVisited != null) {
            Level currentLevel = map.levels.get(level);
            for (int i = 0; i < currentLevel.width; i++) {
                for (int j = 0; j < currentLevel.height; j++) {
                    currentLevel.visited[i][j] = saveState.levelVisited[i][j];
                    currentLevel.visibility[i][j] = saveState.levelVisited[i][j];
                }
            }
        }

        StaticRPG.updateVisibility(map.levels.get(level), x, y);

        // A subsystem missing from the save keeps whatever the new RPG instance already holds.
        if (saveState.stateMap != null)
            rpg.stateMap = saveState.stateMap;
        if (saveState.bankSystem != null)
            rpg.bankSystem = saveState.bankSystem;
        if (saveState.bestiarySystem != null)
            rpg.bestiarySystem = saveState.bestiarySystem;
        if (saveState.chestSystem != null)
            rpg.chestSystem = saveState.chestSystem;
        if (saveState.deadpoolSystem != null)
            rpg.deadpoolSystem = saveState.deadpoolSystem;
        if (saveState.doorSystem != null)
            rpg.doorSystem = saveState.doorSystem;
        if (saveState.guildSystem != null)
            rpg.guildSystem = saveState.guildSystem;
        if (saveState.questSystem != null)
            rpg.questSystem = saveState.questSystem;
        if (saveState.recipeSystem != null)
            rpg.recipeSystem = saveState.recipeSystem;
        if (saveState.shopSystem != null)
            rpg.shopSystem = saveState.shopSystem;
        if (saveState.templeSystem != null)
            rpg.templeSystem = saveState.templeSystem;

        // Announces the loaded location on the message bus as SPACE_ON_LOAD, only after all state
        // is in place.
        MessageBus.push(Message.SPACE_ON_LOAD, rpg.party.getLocation());
    }

    public boolean saveGame(File file) {
        long start = System.currentTimeMillis();
        SaveState saveState = Saver.createSaveGame(RPG.getInstance());
        // A failed write returns false before the timing line, so only successful saves are
        // logged.
        if (!Saver.saveXML(file, saveState)) return false;
        long end = System.currentTimeMillis();
        System.out.println("Saved game: " + file.getName() + " in " + (end - start) + "ms");
        return true;
    }

    /**
     * The boolean result of the File overload is discarded here.
     */
    public void saveGame(String path) {
        File file = new File(path);
        saveGame(file);
    }

    public boolean quickSave() {
        File file = new File(Factory.SAVES_PATH + "auto.xml");
        // Quick save and quick load both go through the static Hexen.game instance rather than
        // this object.
        return Hexen.game.saveGame(file);
    }

    public void quickLoad() {
        File file = new File(Factory.SAVES_PATH + "auto.xml");
        // Without an existing auto.xml, quick load does nothing; load errors are printed and
        // swallowed.
        if(file.exists()) {
            try {
                // Parse once up front so an unreadable file leaves the current session untouched.
                Loader.load(file);
                Hexen.game.loadGame(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
