/*
 * Builds a chest description from an XML element. The id attribute becomes the save id, and each
 * child tag fills one part, with lock and trap children parsed by their own methods. Any
 * unexpected tag at either level goes to the unknown-tag error helper. Scene, lock and trap are
 * single values, so a repeated tag replaces the earlier one, while item groups accumulate.
 */
package de.quanefen.hexen.chest;

import de.quanefen.hexen.action.ActionFactory;
import de.quanefen.hexen.check.CheckFactory;
import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.factory.SceneFactory;

import java.util.ArrayList;

import org.w3c.dom.Element;

import static de.quanefen.util.StaticXML.errUnknownTag;
import static de.quanefen.util.StaticXML.getAttribute;
import static de.quanefen.util.StaticXML.getChildElements;
import static de.quanefen.util.StaticXML.getText;
import static de.quanefen.util.StaticXML.hasAttribute;

public class ChestFactory {
    public static Chest.Data createChestDesc(Element el) {
        Chest.Data data = new Chest.Data();
        data.saveId = getAttribute(el, "id");

        for (Element child : getChildElements(el)) {
            switch (child.getTagName()) {
                case "scene":
                    data.scene = SceneFactory.createScene(child);
                    break;

                case "items":
                    for (Element ee: getChildElements(child)) {
                        switch (ee.getTagName()) {
                            case "item":
                                // The list is created only on the first item, so a chest without
                                // item entries keeps items null.
                                if (data.items == null) data.items = new ArrayList<>();
                                data.items.add(Factory.createItemGroup(ee));
                                break;
                            default:
                                errUnknownTag(ee);
                        }
                    }
                    break;

                case "lock":
                    data.lock = createLockDesc(child);
                    break;

                case "trap":
                    data.trap = createTrapDesc(child);
                    break;
                default:
                    errUnknownTag(child);
            }
        }

        return data;
    }

    /**
     * Reads an optional perception check, key item, password and lockpicking check from the lock
     * element's children; a field without a matching tag stays null.
     */
    public static Chest.Data.Lock createLockDesc(Element lockElement) {
        Chest.Data.Lock result = new Chest.Data.Lock();

        for (Element el: getChildElements(lockElement)) {
            switch (el.getTagName()) {
                case "perception":
                    result.perceptionCheck = CheckFactory.createAbilityCheck(el); break;

                case "key":
                    result.keyItem = getText(el); break;

                case "password":
                    result.password = getText(el); break;

                // Both tag names yield the same lockpicking check, so a lock that holds both keeps
                // only the later one.
                case "hacking":
                case "lockpicking":
                    result.lockpickingCheck = CheckFactory.createAbilityRateCheck(el);

                    // The item attribute is optional; without it lockpickItem keeps its previous
                    // value, which is null unless an earlier tag set it.
                    if (hasAttribute(el, "item")) {
                        result.lockpickItem = getAttribute(el, "item");
                    }
                    break;

                default:
                    errUnknownTag(el);
            }
        }

        return result;
    }

    /**
     * Reads the trap's perception check, its disarm check with an optional required item, and the
     * actions that run when the trap fires on opening.
     */
    public static Chest.Data.Trap createTrapDesc(Element el) {
        Chest.Data.Trap result = new Chest.Data.Trap();

        for (Element child : getChildElements(el)) {
            switch (child.getTagName()) {
                case "perception":
                    result.perceptionCheck = CheckFactory.createAbilityCheck(child);
                    break;

                case "disarm":
                    result.disarmCheck = CheckFactory.createAbilityCheck(child);
                    if (hasAttribute(child, "item")) {
                        result.disarmItem = getAttribute(child, "item");
                    }
                    break;

                case "actions":
                    result.actions = ActionFactory.createActions(child);
                    break;

                default:
                    errUnknownTag(child);
            }
        }

        return result;
    }
}
