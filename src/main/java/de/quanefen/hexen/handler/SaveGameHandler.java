/*
 * Menu for saving and loading the game to numbered XML slot files. In the Select state two buttons
 * pick the Save or Load state by index. In those states the button index is the slot number, and
 * confirming writes or reads that file through Hexen.game. updateButtons labels each of the
 * NUM_SLOTS slots by reading the timestamp attribute on the root element of an existing file, or
 * shows "-" when there is none. initSave skips Select and opens the save list directly.
 */
package de.quanefen.hexen.handler;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.Hexen;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.view.StaticView;
import de.quanefen.util.StaticXML;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class SaveGameHandler extends HandlerBase {
    /**
     * These values are the states pushed by pushState and compared in handleCommand and
     * updateButtons.
     */
    private static final int Select = 0;
    private static final int Save = 1;
    private static final int Load = 2;
    private static final int ShowMessage = 3;

    private static final int NUM_SLOTS = 10;

    public SaveGameHandler() {
    }

    @Override
    public void handleCommand(CommandEvent event, Object userData) {
        switch (state) {
            case Select:
                switch (event) {
                    case CONFIRM:
                        // Button 0 is "Save game" and button 1 is "Load game", the order in which
                        // updateButtons adds them.
                        switch (buttonIndex) {
                            case 0:
                                pushState(Save);
                                break;
                            case 1:
                                pushState(Load);
                                break;
                        }
                        break;
                    case CANCEL:
                        popState();
                        break;
                }
                break;
            case Save:
            case Load:
                switch (event) {
                    case CONFIRM:
                        // The slot file name comes from buttonIndex, so slot 3 reads or writes
                        // save3.xml under SAVES_PATH.
                        File file = new File(Factory.SAVES_PATH + "save" + buttonIndex + ".xml");
                        System.out.println(state + " " + file.getPath());
                        switch (state) {
                            case Save:
                                Hexen.game.saveGame(file);
                                break;
                            case Load:
                                // A missing slot file is ignored on load; a failure while reading
                                // an existing one prints the stack trace and ends the process with
                                // exit code -1.
                                if (file.exists()) {
                                    try {
                                        Hexen.game.loadGame(file);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        System.exit(-1);
                                    }
                                }
                                break;
                        }
                        break;
                    case CANCEL:
                        popState();
                        break;
                }
                break;

            case ShowMessage:
                super.popState();
                break;
        }
    }

    @Override
    public void init() {
        // Sets the state directly instead of pushing it, then builds the two Select buttons.
        state = Select;
        updateButtons();
    }

    public void initSave() {
        state = Save;
        updateButtons();
    }

    @Override
    public void updateButtons() {
        if (state == Select) {
            StaticView.addButton(buttons, "Save game");
            StaticView.addButton(buttons, "Load game");
        } else if (state == Save || state == Load) {
            for (int i = 0; i < NUM_SLOTS; i++) {
                File file = new File(Factory.SAVES_PATH + "/save" + i + ".xml");
                String text = "-";
                if (file.exists()) {
                    try {
                        Document doc = StaticXML.loadXML(file);
                        // The timestamp attribute is in seconds, so it is multiplied by 1000 for
                        // Date, which takes milliseconds. For example, 86400 becomes 1970-01-02
                        // 00:00 UTC, then formatted in the default time zone.
                        long timestamp = Long.parseLong(doc.getDocumentElement().getAttribute("timestamp"));
                        Date date = new Date(timestamp * 1000L);
                        String timeText = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                        text = file.getName();
                        text += " " + timeText;
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                super.addButton(text);
            }
        }
    }
}
