package de.quanefen.hexen.model;

/**
 * Scenes describe GUI background displays for additional graphical feedback
 * during events.
 */
public class Scene
{
	public Scene() { }

	/** Copy constructor which does a shallow copy. */
	public Scene(Scene other)
	{
		// A null source leaves every field at its default.
		if (other != null)
		{
			// Only this constructor copies __id__; set keeps the existing id.
			__id__ = other.__id__;
			portrait = other.portrait;
			portraitTitle = other.portraitTitle;
			// The sounds array is shared, not cloned, so changing its elements affects both
			// scenes.
			sounds = other.sounds;
		}
	}

	/** The unique identifier of the scene. */
	public String __id__ = null;

	/** An graphic displayed to the player.
	 * <p>This display a portrait of a scene or focus point on a map. An empty
	 *    scene could simply have a black background.</p>
	 */
	public String portrait = null;

	/** A short description of what the portrait shows. may be omitted or null. */
	public String portraitTitle = null;

	/** A list of sounds to be played while the scene is active. (optional)*/
	public Sound[] sounds = null;

	/** Replace the portrait, portrait title and sounds with the ones from
	 * another scene (shallow copy), or clear them if the other scene is null. */
	public void set(Scene other)
	{
		// The id is never changed here, even when clearing.
		if (other != null)
		{
			this.portrait = other.portrait;
			this.portraitTitle = other.portraitTitle;
			this.sounds = other.sounds;
		}
		else
		{
			this.portrait = null;       // overwrite all values with null
			this.portraitTitle = null;
			this.sounds = null;
		}
	}

	//--------------------------------------------------------------------------
	// Nested Data Types
	//--------------------------------------------------------------------------

	/** Plays a sound on a layer. */
	public static class Sound
	{
		/** The identifier of the sound data. */
		public String id = null;

		/** The layer to play the sound. */
		public String layer = null;

		/** Whether the sound should loop. */
		public boolean loop = false;
	}
}
