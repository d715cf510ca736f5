/*
 * Opens HTML help pages for combat actions, creatures and items in the system browser. Each
 * overload that takes an object passes its id to the String overload. That overload builds a
 * relative path such as "item/<id>.html" and hands it to openFile. openFile prefixes the PAK's doc
 * folder and does nothing when the file is absent or the desktop cannot browse.
 */
package de.quanefen.hexen;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.model.ClassCreature;
import de.quanefen.hexen.model.CombatAction;
import de.quanefen.hexen.model.Item;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

public class Documentation {
    private static void openFile(String filename) {
        String filePath = Factory.PAK_PATH + "/doc/" + filename;
        File file = new File(filePath);
        // A missing page returns quietly, so callers get no signal that nothing opened.
        if (!file.exists()) return;

        // Headless setups, or desktops without a browse action, skip opening without any error.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(file.toURI());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void showCombatAction(CombatAction action) {
        showCombatAction(action.getId());
    }

    public static void showCombatAction(String id) {
        openFile("combat_action/" + id + ".html");
    }

    public static void showCreature(ClassCreature creature) {
        showCreature(creature.__id__);
    }

    public static void showCreature(String id) {
        openFile("creture/" + id + ".html");
    }

    public static void showItem(Item item) {
        showItem(item.getId());
    }

    public static void showItem(String id) {
        openFile("item/" + id + ".html");
    }
}
