/*
 * Appends labelled command buttons to a list, each sized 80 by 16 and placed relative to the
 * button before it.
 */
package de.quanefen.hexen.ui;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.hexen.view.StaticView;
import de.quanefen.opengl.math.Rect2f;

import java.util.List;

public class ButtonFactory
{
    /**
     * Built from the left column's left() and bottom() with width 80 and height 16; every new
     * button takes this width and height.
     */
    private static final Rect2f base = new Rect2f(StaticView.LEFT_COLUMN.left(), StaticView.LEFT_COLUMN.bottom(), 80.0f, 16.0f);

    public static void addButtonRow(List<Button> box, String name, CommandEvent command)
    {
        Button button = new Button();
        button.label = name;
        button.command = command;
        // Placement depends on the list: an empty box gets a rectangle built from base, otherwise
        // the position follows the last button, so the order of calls sets the layout.
        if (box.isEmpty())
            button.rect = new Rect2f(base);
        else
        {
            // The previous button's right() and top() go into the same argument slots that base
            // fills with left() and bottom().
            Rect2f dim_prev = box.get(box.size() - 1).rect;
            button.rect = new Rect2f(dim_prev.right(), dim_prev.top(), base.width, base.height);
        }
        box.add(button);
    }
}
