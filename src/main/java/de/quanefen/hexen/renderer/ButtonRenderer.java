/*
 * Draws UI buttons and option lists through a Draw2D, reading each button's rect, label, colours,
 * texture region and selection flag. drawButton picks a look from the Style. drawOptions paints a
 * checkbox list in layered passes, so highlights sit under boxes, boxes under icons, and icons
 * under labels.
 */
package de.quanefen.hexen.renderer;

import de.quanefen.hexen.ui.Button;
import de.quanefen.opengl.Color;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.opengl.renderer.Draw2D;

import java.util.List;

public class ButtonRenderer {
    public enum Style { Item, Button, Image, ButtonImage }

    public static final boolean DEBUG = false;

    /**
     * Item draws only the label, Button draws a white box with a black label, and Image draws an
     * optional fill under the texture. ButtonImage falls to default and draws nothing.
     */
    public static void drawButton(Draw2D glt, Button btn, Style style) {
        switch (style) {
            case Item :
                glt.setColor(Color.WHITE);
                // The label is placed 4 units above the rect's vertical centre; for example, y=100
                // with height=32 gives 112.
                glt.drawString(btn.rect.x, btn.rect.y+btn.rect.height*0.5f-4, btn.label);
                break;
            case Button :
                glt.setColor(Color.WHITE);
                glt.fillRect(btn.rect.x, btn.rect.y, btn.rect.width, btn.rect.height);
                glt.setColor(Color.BLACK);
                glt.drawString(btn.rect.x, btn.rect.y + btn.rect.height * 0.5f - 4, btn.label);
                break;
            case Image:
                // The fill colour follows the selection, and the fill is skipped when that colour
                // is null, leaving only the texture.
                if(btn.selected) {
                    if(btn.colorSelected != null) {
                        glt.setColor(btn.colorSelected);
                        glt.fillRect(btn.rect.x, btn.rect.y, btn.rect.width, btn.rect.height);
                    }
                } else {
                    if(btn.colorBackground != null) {
                        glt.setColor(btn.colorBackground);
                        glt.fillRect(btn.rect.x, btn.rect.y, btn.rect.width, btn.rect.height);
                    }
                }
                glt.setColor(Color.WHITE);
                // Copies the texture region at tx,ty, of size twidth by theight, into the button's
                // rect.
                glt.drawTexture(btn.tex, btn.tx, btn.ty, btn.twidth, btn.theight, btn.rect.x, btn.rect.y, btn.rect.width, btn.rect.height);
                break;
            default :
                break;
        }
    }

    public static void drawButtons(Draw2D glt, List<Button> buttons, Style style) {
        for(Button btn : buttons) {
            drawButton(glt, btn, style);
        }
    }

    /**
     * Places a ">" 8 units left of the button, level with its label.
     */
    public static void drawSelectionArrow(Draw2D glt, Button btn) {
        Rect2f r = btn.rect;
        glt.setColor(Color.WHITE);
        glt.drawString(r.x-8, btn.rect.y+btn.rect.height*0.5f-4, ">");
    }

    public static void drawSelectionHighlight(Draw2D glt, Button btn) {
        Rect2f r = btn.rect;
        glt.setColor(Color.DARK_GREY);
        glt.fillRect(r.x, r.y, r.width, r.height);
    }

    public static void drawSelectionHighlight(Draw2D gl, float x, float y, float w, float h) {
        gl.setColor(Color.DARK_GREY);
        gl.fillRect(x,y,w,h);
    }

    public static void drawOptions(Draw2D glt, List<Button> options) {
        // First pass: a dark grey highlight under each selected row.
        for(Button opt : options) {
            if(opt.selected) {
                glt.setColor(Color.DARK_GREY);
                glt.fillRect(opt.rect.left(), opt.rect.top(), opt.rect.width, opt.rect.height);
            }
        }

        // Second pass: a 16x16 box at each row's top-left, white when the option is selected and
        // colorBackground otherwise; a null colour draws no box.
        for(Button opt : options) {
            // Checkbox-Hintergrund:
            float[] c = opt.selected ? Color.WHITE : opt.colorBackground;
            if(c != null) {
                glt.setColor(c);
                glt.fillRect(opt.rect.x, opt.rect.y, 16, 16);
            }
        }

        glt.setColor(Color.WHITE);
        glt.begin();
        // Third pass: icons go over the boxes inside one begin/end pair, and options without a
        // texture keep only their box.
        for(Button opt : options) {
            // Kein Bild gewünscht?
            if(opt.tex == null) continue;
            // Checkbox-Symbol:
            glt.drawTexture(opt.tex, opt.tx, opt.ty, opt.twidth, opt.theight, opt.rect.x, opt.rect.y, 16, 16);
        }
        glt.end();

        glt.setColor(Color.WHITE);
        glt.begin();
        for(Button opt : options) {
            if(opt.label == null) System.out.println("FNARD");
            // Labels start 24 units right of the row's left edge, clearing the 16-unit box, and 4
            // units down from its top.
            glt.drawString(opt.rect.left()+24, opt.rect.top()+4, opt.label);
        }
        glt.end();
    }
}
