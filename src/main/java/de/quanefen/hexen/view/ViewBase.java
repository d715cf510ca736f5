/*
 * Draws a generic screen for any HandlerBase: background, status bar, portrait and bottom pane,
 * then optional text in the left and right columns, then either the button list or a text-input
 * prompt as handler.mode selects.
 */
package de.quanefen.hexen.view;

import de.quanefen.hexen.handler.HandlerBase;
import de.quanefen.hexen.renderer.ButtonRenderer;
import de.quanefen.opengl.Color;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.opengl.renderer.Draw2D;

public class ViewBase {
	
	static final private Rect2f LC = StaticView.LEFT_COLUMN;
	static final private Rect2f RC = StaticView.RIGHT_COLUMN;
	
	static public void draw(Draw2D d, HandlerBase handler) {
		StaticView.drawBackground(d);
		StaticView.drawStatusBar(d);
		if (handler.scene != null) {
			StaticView.drawPortrait(d, handler.scene);
		} else {
			StaticView.drawPortrait(d, null, "");
		}
		StaticView.drawBottomPane(d);
		if (handler.leftText != null) {
			d.setColor(Color.WHITE);
			d.drawString(LC.x,LC.y, handler.leftText);
		}
		if (handler.rightText != null) {
			d.setColor(Color.WHITE);
			d.drawString(RC.x,RC.y, handler.rightText);
		}
		switch (handler.mode) {
			case Default : {
				// An index of -1, or one left stale after the list shrank, draws no highlight; the
				// highlight goes down before the buttons so they sit on top of it.
				if (0 <= handler.buttonIndex && handler.buttonIndex < handler.buttons.size()) {
					ButtonRenderer.drawSelectionHighlight(d,handler.buttons.get(handler.buttonIndex));
				}
				ButtonRenderer.drawButtons(d, handler.buttons, ButtonRenderer.Style.Item);
			} break;
			case Input : {
				d.setColor(Color.WHITE);
				d.drawString(LC.x-8,LC.y+8,">");
				d.drawString(LC.x,LC.y+8,handler.getInput());
				// The cursor moves 8 units per character: 5 typed characters put it at LC.x + 40.
				d.drawString(LC.x+8*handler.getInputLength(),LC.y+8,"_");
			} break;
		}
	}

}
