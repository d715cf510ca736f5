package de.quanefen.hexen;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.message.MessageBus;

import java.io.File;

/**
 * Starts a game from the PAK's save0.xml as Hexen.init does, without a window: the map screen's
 * handler, which draws through GL, hears no messages; every other system does.
 */
public class TestGame {

    public static GameState load() throws Exception {
        return load(new File("data/pak/save0.xml"));
    }

    public static GameState load(File save) throws Exception {
        Factory.setPAK(".", "pak");
        Hexen.game = new GameState();
        Hexen.game.loadGame(save);
        MessageBus.unsubscribe(Hexen.game.handler.spaceHandler);
        MessageBus.sendAll();
        return Hexen.game;
    }
}
