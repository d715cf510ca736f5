/*
 * Holds the state of one clickable UI button: label, screen rectangle, enabled and selected flags,
 * sort key, command, attached data, colours and an optional texture region.
 */
package de.quanefen.hexen.ui;

import de.quanefen.hexen.CommandEvent;
import de.quanefen.opengl.Texture;
import de.quanefen.opengl.math.Rect2f;

public class Button
{
    public String label = null;
    public Rect2f rect = null;

    public boolean enabled = true;
    public boolean selected = false;

    public int sorting = 0;

    public CommandEvent command = null;

    public Object data = null;

    public float[] colorBackground = null;
    public float[] colorSelected = null;

    /**
     * tex and the four integers after it are assigned together by setTexture.
     */
    public Texture tex = null;
    public int tx = 0;
    public int ty = 0;
    public int twidth = 0;
    public int theight = 0;

    public void setTexture(Texture tex, int tx, int ty, int twidth, int theight)
    {
        this.tex = tex;
        this.tx = tx;
        this.ty = ty;
        this.twidth = twidth;
        this.theight = theight;
    }
}
