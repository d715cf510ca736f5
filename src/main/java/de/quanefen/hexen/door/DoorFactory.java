/*
 * Builds door descriptions from XML elements: createDoorDesc reads the door's id and its scene and
 * lock children, and createDoorLock fills a Lock from the lock element's children. Unknown child
 * tags are passed to StaticXML.errUnknownTag.
 */
package de.quanefen.hexen.door;

import de.quanefen.hexen.check.CheckFactory;
import de.quanefen.hexen.factory.SceneFactory;
import de.quanefen.util.StaticXML;

import org.w3c.dom.Element;

public class DoorFactory {

        public static Door.Data.Lock createDoorLock(Element xeLock) {
            Door.Data.Lock lock = new Door.Data.Lock();

            for (Element xeSub : StaticXML.getChildElements(xeLock)) {
                switch (xeSub.getTagName()) {
                    case "key": lock.keyItem = StaticXML.getText(xeSub); break;
                    case "password": lock.password = StaticXML.getText(xeSub); break;
                    case "perception": lock.perceptionCheck = CheckFactory.createAbilityCheck(xeSub); break;
                    // "hacking" and "lockpicking" fill the same check and optional item, so a lock
                    // with both children keeps whichever comes last.
                    case "hacking":
                    case "lockpicking":
                        lock.lockpickingCheck = CheckFactory.createAbilityRateCheck(xeSub);
                        // The item attribute is optional; without it lockpickItem stays null and
                        // StaticDoor asks for no tool before the attempt.
                        if (StaticXML.hasAttribute(xeSub, "item")) {
                            lock.lockpickItem = StaticXML.getAttribute(xeSub, "item");
                        }
                        break;
                    default: StaticXML.errUnknownTag(xeSub); break;
                }
            }

            return lock;
        }

        public static Door.Data createDoorDesc(Element xeDoor) {
            Door.Data door = new Door.Data();
            // The id becomes saveId, which DoorSystem joins with map and level to key this door's
            // saved state.
            door.saveId = StaticXML.getAttribute(xeDoor, "id");

            for (Element xeSub : StaticXML.getChildElements(xeDoor)) {
                switch (xeSub.getTagName()) {
                    case "scene": door.scene = SceneFactory.createScene(xeSub); break;
                    case "lock": door.lock = createDoorLock(xeSub); break;
                    default: StaticXML.errUnknownTag(xeSub); break;
                }
            }

            return door;
        }


}
