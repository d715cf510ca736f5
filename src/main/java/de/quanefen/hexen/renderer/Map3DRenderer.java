/*
 * Draws a seven-by-seven-tile block of the level around the player as textured 3D floor and wall
 * quads into an offscreen framebuffer, which renderToTarget hands back as a texture. init must run
 * first with a current GL context: it builds the GLDraw3D batcher, the matrices, the tileset
 * texture and the framebuffer with its depth renderbuffer. draw sets up the projection and
 * model-view transforms from location, rotator and dir. It then batches one floor quad per tile
 * plus one wall quad per edge whose type is not NONE, each through drawWall, which turns an atlas
 * cell into two textured triangles.
 */
package de.quanefen.hexen.renderer;

import de.quanefen.hexen.enums.Direction;
import de.quanefen.hexen.map.Level;
import de.quanefen.hexen.map.Location;
import de.quanefen.hexen.map.Tile;
import de.quanefen.hexen.map.TileEdge;
import de.quanefen.opengl.Color;
import de.quanefen.opengl.GLByteBuffer;
import de.quanefen.opengl.Texture;
import de.quanefen.opengl.TextureFactory;
import de.quanefen.opengl.math.Math3D;

import java.io.File;
import java.io.IOException;

import org.joml.Matrix4f;
import org.joml.Vector2i;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

public class Map3DRenderer {
	public static Map3DRenderer _instance = null;
	public Matrix4f projection = null;
	public Matrix4f modelview = null;
	/**
	 * Collects vertices between begin and end. drawWall sets its tex and buffers into it, so it
	 * holds usable state only after init.
	 */
	public GLDraw3D gl;
	
	
	/**
	 * Edge length in pixels of one atlas cell. drawWall divides the texture width by it to get the
	 * column count, so the texture must be at least this wide or COLS becomes zero.
	 */
	public int TT_SIZE = 32;
	public Texture texFramebuffer = null;
	public int framebuffer = 0;
	public int depthbuffer = 0;
	/**
	 * These give 160 by 160 pixels. The colour texture, the depth renderbuffer, the viewport in
	 * draw and the aspect ratio all use these values, so they must change together and before
	 * init.
	 */
	public int FB_WIDTH = 32*5;
	public int FB_HEIGHT = 32*5;
	

	public Location location = null;
	public float rotator = 0;
	/**
	 * Selects where inside the tile draw puts the camera. Values 0 to 3 shift it a quarter tile
	 * off the centre, and any other value centres it.
	 */
	private int dir = 0;
	public Texture texture = null;

	public final int TILE_SIZE = 32;
	
	
	/**
	 * Creates the instance on the first call. The constructor does no GL work, so init still has
	 * to be called.
	 */
	public static Map3DRenderer getInstance() {
		if(_instance == null) {
			_instance = new Map3DRenderer();
		}
		return _instance;
	}
	
	/**
	 * Needs a current GL context. If the tileset file is absent, a blank 128x128 RGBA texture is
	 * used instead, and also when reading the file throws an IOException.
	 */
	public void init(GLByteBuffer buffer) {
		gl = new GLDraw3D(buffer);

		projection = new Matrix4f();
		modelview = new Matrix4f();
		
		try {
			final File f = new File("dcss_tileset.png");
			if(f.exists()) {
				this.texture = TextureFactory.createTexture(f);
			}else {
				this.texture = TextureFactory.createTexture(128, 128, GL11.GL_RGBA);
			}
		} catch (IOException e) {
			e.printStackTrace();
			this.texture = TextureFactory.createTexture(128, 128, GL11.GL_RGBA);
		}
		
		// The framebuffer stays bound while its attachments are added, because the attach calls
		// act on whatever GL_FRAMEBUFFER is currently bound.
		this.framebuffer = GL30.glGenFramebuffers();
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, this.framebuffer);
		this.texFramebuffer = TextureFactory.createTexture(FB_WIDTH, FB_HEIGHT, GL11.GL_RGBA);
		this.depthbuffer = GL30.glGenRenderbuffers();
		GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, this.depthbuffer);
		GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, GL11.GL_DEPTH_COMPONENT, FB_WIDTH, FB_HEIGHT);
		GL30.glFramebufferRenderbuffer(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL30.GL_RENDERBUFFER, this.depthbuffer);
		GL33.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, this.texFramebuffer.id, 0);
		GL20.glDrawBuffers(new int[] {GL30.GL_COLOR_ATTACHMENT0});
		// An incomplete framebuffer is only reported on standard output; init carries on and later
		// renders into it regardless.
		final int completeness = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
		if(completeness != GL30.GL_FRAMEBUFFER_COMPLETE) {
			System.out.println("Framebuffer status incomplete");
		}
		// Binding 0 restores the default framebuffer, so drawing done outside renderToTarget goes
		// to the window.
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
	}
	
	/**
	 * Maps atlas cell index tt to its pixel rectangle, counting left to right and then top to
	 * bottom. With a 128-wide texture COLS is 4, so tt 6 gives column 2, row 1 and the source
	 * rectangle (64, 32, 32, 32).
	 */
	public void drawWall(Texture tex, int tt, int tile_x, int tile_y, Direction dir) {
		final int COLS = tex.width / TT_SIZE;
		
		final int tt_x = tt % COLS;
		final int tt_y = tt / COLS;
		
		this.drawWall(tex, tt_x*TT_SIZE, tt_y*TT_SIZE, TT_SIZE, TT_SIZE, tile_x, tile_y, dir);
	}
	
	public void drawWall(Texture tex, int src_x, int src_y, int src_w, int src_h, int tile_x, int tile_y, Direction dir) {
		// Turns the pixel rectangle into normalized texture coordinates; for example, src 64..96
		// on a 128-wide texture gives 0.5 to 0.75.
		final float tex_x = (float) src_x / tex.width;
		final float tex_y = (float) src_y / tex.height;
		final float tex_x2 = (float) (src_x + src_w) / tex.width;
		final float tex_y2 = (float) (src_y + src_h) / tex.height;
		
		float pos_x = tile_x;
		float pos_y = tile_y;
		float pos_z = 0;
		
		this.gl.tex = tex;
		
		// Each face is one unit square sent as two triangles of three vertices that share two
		// corners. Vertical faces run from z 0 to z 1, and the top edge at z 1 takes tex_y, the
		// top of the source cell. A direction with no case buffers nothing.
		switch(dir) {
			// Floor at z 0, covering the whole tile from (x, y) to (x+1, y+1).
			case DOWN:
				pos_z = 0;
				this.gl.bufferTex(pos_x+0, pos_y+0, pos_z, tex_x, tex_y);
				this.gl.bufferTex(pos_x+0, pos_y+1, pos_z, tex_x, tex_y2);
				this.gl.bufferTex(pos_x+1, pos_y+0, pos_z, tex_x2, tex_y);
				this.gl.bufferTex(pos_x+1, pos_y+0, pos_z, tex_x2, tex_y);
				this.gl.bufferTex(pos_x+0, pos_y+1, pos_z, tex_x, tex_y2);
				this.gl.bufferTex(pos_x+1, pos_y+1, pos_z, tex_x2, tex_y2);
				break;
				
			// Face in the plane x+1, the tile's far x side.
			case EAST:
				pos_x += 1;
				pos_z = 0;
				this.gl.bufferTex(pos_x, pos_y+0, pos_z+1, tex_x, tex_y);
				this.gl.bufferTex(pos_x, pos_y+0, pos_z+0, tex_x, tex_y2);
				this.gl.bufferTex(pos_x, pos_y+1, pos_z+1, tex_x2, tex_y);
				this.gl.bufferTex(pos_x, pos_y+1, pos_z+1, tex_x2, tex_y);
				this.gl.bufferTex(pos_x, pos_y+0, pos_z+0, tex_x, tex_y2);
				this.gl.bufferTex(pos_x, pos_y+1, pos_z+0, tex_x2, tex_y2);
				break;
				
			// Face in the plane y, the tile's near y side.
			case NORTH:
				pos_z = 0;
				this.gl.bufferTex(pos_x+0, pos_y+0, pos_z+1, tex_x, tex_y);
				this.gl.bufferTex(pos_x+0, pos_y+0, pos_z+0, tex_x, tex_y2);
				this.gl.bufferTex(pos_x+1, pos_y+0, pos_z+1, tex_x2, tex_y);
				this.gl.bufferTex(pos_x+1, pos_y+0, pos_z+1, tex_x2, tex_y);
				this.gl.bufferTex(pos_x+0, pos_y+0, pos_z+0, tex_x, tex_y2);
				this.gl.bufferTex(pos_x+1, pos_y+0, pos_z+0, tex_x2, tex_y2);
				break;
				
			// Face in the plane y+1. Here x runs from x+1 back to x, the reverse of NORTH, so the
			// texture's left edge sits at x+1.
			case SOUTH:
				pos_z = 0;
				pos_y += 1;
				this.gl.bufferTex(pos_x+1, pos_y, pos_z+1, tex_x, tex_y);
				this.gl.bufferTex(pos_x+1, pos_y, pos_z+0, tex_x, tex_y2);
				this.gl.bufferTex(pos_x+0, pos_y, pos_z+1, tex_x2, tex_y);
				this.gl.bufferTex(pos_x+0, pos_y, pos_z+1, tex_x2, tex_y);
				this.gl.bufferTex(pos_x+1, pos_y, pos_z+0, tex_x, tex_y2);
				this.gl.bufferTex(pos_x+0, pos_y, pos_z+0, tex_x2, tex_y2);
				break;
				
			// Face in the plane x, with y running from y+1 back to y, the reverse of EAST.
			case WEST:
				pos_z = 0;
				this.gl.bufferTex(pos_x, pos_y+1, pos_z+1, tex_x, tex_y);
				this.gl.bufferTex(pos_x, pos_y+1, pos_z+0, tex_x, tex_y2);
				this.gl.bufferTex(pos_x, pos_y+0, pos_z+1, tex_x2, tex_y);
				this.gl.bufferTex(pos_x, pos_y+0, pos_z+1, tex_x2, tex_y);
				this.gl.bufferTex(pos_x, pos_y+1, pos_z+0, tex_x, tex_y2);
				this.gl.bufferTex(pos_x, pos_y+0, pos_z+0, tex_x2, tex_y2);
				break;
			
			default:break;
		}
	}
	
	/**
	 * Renders into whichever framebuffer is bound, and renderToTarget binds its own one first. The
	 * viewport is set to the framebuffer size and is not restored afterwards.
	 */
	public void draw(boolean flipX) {
		GL11.glViewport(0, 0, FB_WIDTH, FB_HEIGHT);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

		
		// Passes the angle 75, an aspect ratio of 1 for 160 by 160, and near and far planes at
		// 0.0001 and 10.
		Math3D.setPerspectiveProjectionMatrix(75, (float)FB_WIDTH/FB_HEIGHT, 0.0001f, 10, projection);
		
		this.gl.loadProjectionMatrix(projection);
		this.gl.loadIdentity();
		
		// flipX mirrors the y axis; renderToTarget passes true.
		if(flipX) {
			this.gl.scalef(1, -1, 1);
		}
		this.gl.scalef(-1, 1, 1);
		
		// Rotate the whole map
		this.gl.rotatef((float)Math.toRadians(90), 0, 0, 1);
		
		// rotator is converted from degrees and applied last, so it turns the map around its own z
		// axis, which is the height axis of the wall quads.
		this.gl.rotatef((float)Math.toRadians(90), 0, 1, 0);
		this.gl.rotatef((float)Math.toRadians(rotator), 0, 0, 1);
		
		// translate the map to put the player's position at the center of the view 
		switch(dir) {
			case 0:
				// location must be set before draw is called, because this line reads it ahead of
				// the null check below. Case 0 puts the camera a quarter tile into the tile along
				// x, and at 0.5, half the wall height.
				this.gl.translatef(-(location.x + 0.25f), -(location.y + 0.5f), -0.5f);
				break;
			case 1:
				this.gl.translatef(-(location.x + 0.5f), -(location.y + 0.25f), -0.5f);
				break;
			case 2:
				this.gl.translatef(-(location.x + 0.75f), -(location.y + 0.5f), -0.5f);
				break;
			case 3:
				this.gl.translatef(-(location.x + 0.5f), -(location.y + 0.75f), -0.5f);
				break;
			default:
				// centered
				this.gl.translatef(-(location.x + 0.5f), -(location.y + 0.5f), -0.5f);
				break;
		}
		
		final Vector3f front = new Vector3f();
		switch(dir) {
			case 0:
				front.set( 1, 0, 0);
				break;
			case 1:
				front.set( 0, 1, 0);
				break;
			case 2:
				front.set(-1, 0, 0);
				break;
			case 3:
				front.set(0 ,-1, 0);
				break;
		}
		
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		
		// Draws the x, y and z axes as red, green and blue unit lines from the map origin, with
		// depth testing on so that walls can hide them.
		this.gl.setColor(Color.RED);
		this.gl.drawLine(0, 0, 0, 1, 0, 0);
		this.gl.setColor(Color.GREEN);
		this.gl.drawLine(0, 0, 0, 0, 1, 0);
		this.gl.setColor(Color.BLUE);
		this.gl.drawLine(0, 0, 0, 0, 0, 1);
		
		this.gl.setColor(Color.WHITE);

		// Scans the 7 by 7 tiles within three steps of the player. Tiles outside the level or null
		// are skipped, so at a map corner only 4 by 4 remain.
		if(location != null) {

			final Level level = location.getLevel();
			// Everything between begin and end goes into one batch on the single tileset texture.
			this.gl.begin(GLDraw3D.DRAW_TEXTURE);
			for(int dx=-3; dx<=3; ++dx) {
				for(int dy=-3; dy<=3; ++dy) {
					final int tx = location.x + dx;
					final int ty = location.y + dy;
					
					if(tx < 0 || tx >= level.width || ty < 0 || ty >= level.height) {
						continue;
					}
					if(level.tiles[tx][ty] == null) {
						continue;
					}

					if(false) {
						switch( (int)Vector2i.distance(location.x, location.y, location.x+dx, location.y+dy) ) {
							case 0: this.gl.setColor(1f  , 1f  , 1f  , 1); break;
							case 1: this.gl.setColor(0.9f, 0.9f, 0.9f, 1); break;
							case 2: this.gl.setColor(0.5f, 0.5f, 0.5f, 1); break;
							case 3: this.gl.setColor(0.25f, 0.25f, 0.25f, 1); break;
							default: this.gl.setColor(Color.BLACK); break;
						}
					}else {
						this.gl.setColor(Color.WHITE);
					}
					
					// Atlas cell 5 is the floor, and cells 6 to 9 are the east, north, south and
					// west walls. An edge that is null or of type NONE adds no quad.
					this.drawWall(this.texture, 5, tx, ty, Direction.DOWN);
					final Tile tile = level.tiles[tx][ty];
					if(tile.edgeEast != null && tile.edgeEast.type != TileEdge.NONE) {
						this.drawWall(this.texture, 6, tx, ty, Direction.EAST);
					}
					if(tile.edgeNorth != null && tile.edgeNorth.type != TileEdge.NONE) {
						this.drawWall(this.texture, 7, tx, ty, Direction.NORTH);
					}
					if(tile.edgeSouth != null && tile.edgeSouth.type != TileEdge.NONE) {
						this.drawWall(this.texture, 8, tx, ty, Direction.SOUTH);
					}
					if(tile.edgeWest != null && tile.edgeWest.type != TileEdge.NONE) {
						this.drawWall(this.texture, 9, tx, ty, Direction.WEST);
					}
				}
			}
			this.gl.end();
		}
		
		
		GL11.glDisable(GL11.GL_DEPTH_TEST);
	}
	
	/**
	 * Draws with flipX set into the offscreen framebuffer and returns its colour texture. The same
	 * texture object is returned on every call, and the next call overwrites it.
	 */
	public Texture renderToTarget() {
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, this.framebuffer);
		
		this.draw(true);
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
		return this.texFramebuffer;
	}

}
