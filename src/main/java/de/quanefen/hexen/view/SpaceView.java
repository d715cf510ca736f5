/*
 * Draws the exploration screen each frame from the party's current location and a SpaceHandler's
 * state, and keeps the 2D map renderers in step with the party in update. draw paints in layers:
 * background, then the portrait (game over when the party is dead, otherwise the handler's scene),
 * then text, then the black map area with the tile renderer, the isometric renderer or both as the
 * level's flags select, then the status bar, buttons and bottom pane, and last the optional 2D map
 * overlay. The four rectangles fix the screen layout and are public and non-final, so other code
 * can read or move them.
 */
package de.quanefen.hexen.view;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.enums.Direction;
import de.quanefen.hexen.handler.SpaceHandler;
import de.quanefen.hexen.map.Level;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.renderer.ButtonRenderer;
import de.quanefen.hexen.renderer.Map2DGridRenderer;
import de.quanefen.hexen.renderer.Map2DSpriteRenderer;
import de.quanefen.hexen.renderer.Map3DRenderer;
import de.quanefen.hexen.renderer.MapIsoRenderer;
import de.quanefen.hexen.renderer.MapRenderer;
import de.quanefen.hexen.ui.Button;
import de.quanefen.opengl.Color;
import de.quanefen.opengl.Texture;
import de.quanefen.opengl.math.Rect2f;
import de.quanefen.opengl.renderer.Draw2D;

public class SpaceView {

	static public Rect2f mapRect   = new Rect2f(192,16,224,224);
	static public Rect2f textRect  = new Rect2f(432,16,192,224);
	static public Rect2f portRect  = new Rect2f(16,16,160,160);
	/**
	 * Anchored at the portrait's left edge and 32 units below its bottom, with zero width and
	 * height.
	 */
	static public Rect2f menuRect = new Rect2f(
		portRect.left(),
		portRect.bottom()+32f,
		0,0
	);
	
	/**
	 * Does nothing unless the handler asks for the 2D map and the map is not hidden; mapType picks
	 * between the grid renderer, the sprite renderer or a 3D render drawn as a texture at (32,32).
	 */
	private static void drawMap2D(Draw2D d, SpaceHandler handler) {
		if (!handler.draw2dMap) return;
		if (handler.hideMap) return;
		final int mapType = 0; {
			switch (mapType) {
				case 0 : Map2DGridRenderer.getInstance().draw(d,16,16); break;
				case 1 : Map2DSpriteRenderer.getInstance().draw(d); break;
				case 2 : 
				{
					final Texture tex = Map3DRenderer.getInstance().renderToTarget();
					d.setColor(Color.WHITE);
					d.drawTexture(tex, 32f, 32f);
				}
				break;
			}
		}
		
		// Options form a strip centred on x = 96: with 3 options my = 96 - 24 = 72, so the 16-wide
		// icons span 72 to 120 at y = 88.
		if (!handler.options.isEmpty()) {
			{
				final int num = handler.options.size();
				final int my = (96-num*8);
				d.setColor(Color.WHITE);
				d.fillRect(my,88f,16*num,16f);
				d.setColor(Color.WHITE);
				d.begin();
				int i=0;
				for (Button btn : handler.options) {
					if (btn.tex != null) {
						d.drawTexture(btn.tex, btn.tx,btn.ty,btn.twidth,btn.theight, my+i*16,88f, 16f,16f);
					}
					// Incremented even for buttons without a texture, so a missing icon leaves a
					// gap instead of shifting the rest left.
					i++;
				}
				d.end();
			}
		}
	}

	/**
	 * Reads the party location and its level on every call, so the party must have a location
	 * before the first frame.
	 */
	static public void draw(Draw2D d, SpaceHandler handler) {
		final RPG rpg = RPG.getInstance();
		final MapRenderer mapRenderer = MapRenderer.getInstance();
		final Location location = rpg.party.getLocation();
		final Level level = location.getLevel();
		
		StaticView.drawBackground(d);
		// Death takes precedence over any scene the handler has set.
		if (rpg.party.isDead()) {
			StaticView.drawPortrait(d, "gameover", "Game Over");
		} else if (handler.scene != null) {
			StaticView.drawPortrait(d, handler.scene);
		} else {
			StaticView.drawPortrait(d, null,null);
		}
		
		if (handler.text != null && !handler.text.isEmpty()) {
			d.setColor(Color.WHITE);
			d.drawString(textRect.x, textRect.y,handler.text);
		}

		if (true) {

			d.setColor(Color.BLACK);
			d.fillRect(mapRect.x,mapRect.y,mapRect.width,mapRect.height);
		
			// The shared renderer singleton gets restrictView and direction reassigned before each
			// draw, so stale settings from another caller never carry over.
			if (level.showMapTiles) {
				d.pushMatrix();
				d.translatef(mapRect.x,mapRect.y);
				if (handler.hideMap) {}
				mapRenderer.restrictView = handler.hideMap;
				mapRenderer.direction = rpg.party.direction;
				mapRenderer.draw(d, (int)mapRect.width,(int)mapRect.height, location.x,location.y);
				d.popMatrix();
			}
			
			if (level.showMapTextures) {
				final MapIsoRenderer isoRenderer = MapIsoRenderer.getInstance();
				isoRenderer.restrictView = handler.hideMap;
				d.pushMatrix();
				d.translatef(mapRect.x,mapRect.y);
				
				d.pushMatrix();
				// Shifts the level by 32 units per tile and then adds 96: a party at (3,2) gives
				// (-96+96, -64+96) = (0,32), so the party's tile starts at (96,96) inside mapRect.
				d.translatef(-32*location.x,-32*location.y);
				d.translatef(96f,96f);
				isoRenderer.draw(d, location.getLevel(), location.x,location.y);
				d.popMatrix();
				
				
				final int w = (int)mapRect.width;
				final int h = (int)mapRect.height;
				// The 8x8 marker is centred in mapRect: with w = 224, x = 112 - 4 = 108; a null or
				// unlisted direction falls back to a square.
				if (rpg.party.direction != null) {
					d.setColor(Color.RED);
					float x = w*0.5f-4f;
					float y = h*0.5f-4f;
					// party marker: triangle pointing in the facing direction
					switch (rpg.party.direction) {
						case EAST  : {
							d.fillPolygon(x,y,x+8,y+4,x,y+8);
						} break;
						case NORTH : {
							d.fillPolygon(x+4f,y,x+8f,y+8f,x,y+8f);
						} break;
						case SOUTH : {
							d.fillPolygon(x,y,x+8f,y,x+4f,y+8f);
						} break;
						case WEST  : {
							d.fillPolygon(x,y+4f,x+8f,y,x+8f,y+8f);
						} break;
						default : {
							d.fillRect(w*0.5f-4f,h*0.5f-4f,8,8);
						} break;
					}
				} else {
					d.setColor(Color.RED);
					d.fillRect(w*0.5f-4f,h*0.5f-4f,8,8);
				}
				d.popMatrix();
			}
		
		}
		
		// Drawn after the map so these pieces overlay it; drawMap2D comes last so its overlay sits
		// on top of everything.
		StaticView.drawStatusBar(d);
		
		ButtonRenderer.drawOptions(d, handler.options);
		
		ButtonRenderer.drawButtons(d, handler.buttons, ButtonRenderer.Style.Image);
		
		StaticView.drawBottomPane(d);
		
		drawMap2D(d,handler);
		
	}

	/**
	 * Pushes the party's location and facing into both 2D renderers, but only while the 2D map is
	 * enabled.
	 */
	static public void update(SpaceHandler handler) {
		if (handler.draw2dMap) {
			final Location location = RPG.getInstance().party.getLocation();
			final Direction direction = RPG.getInstance().party.direction;
			Map2DGridRenderer.getInstance().update(location,direction);
			Map2DSpriteRenderer.getInstance().update(location,direction);
		}
	}

}
