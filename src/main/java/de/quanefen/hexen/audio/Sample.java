/*
 * Plays one sound's wav file through a javax.sound Clip: open loads it, start rewinds and plays
 * once or loops by the sound's flag, stop halts it and close frees the line. clip stays null until
 * open succeeds, so the other calls check isLoaded and quietly do nothing after a failed load.
 */
package de.quanefen.hexen.audio;

import de.quanefen.hexen.factory.Factory;
import de.quanefen.hexen.model.Scene;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * One wav file of the PAK played through a Clip. Without an audio line the sample stays unloaded
 * and every call does nothing.
 */
public class Sample
{
    public File file;

    private final Scene.Sound sound;

    private Clip clip = null;

    public Sample(Scene.Sound sound)
    {
        this.sound = sound;
        this.file = new File(Factory.WAV_PATH + sound.id + ".wav");
    }

    public void open()
    {
        // clip is assigned only after c.open returns, so a failure at any step leaves no
        // half-opened clip.
        try (AudioInputStream in = AudioSystem.getAudioInputStream(file))
        {
            Clip c = AudioSystem.getClip();
            c.open(in);
            clip = c;
        }
        catch (Exception e)
        {
            System.out.println("Sample - No audio: " + e.getMessage());
        }
    }

    public void start()
    {
        if (!isLoaded())
            return;
        // Rewinding lets a sample that was stopped midway or already played start again from its
        // beginning.
        clip.setFramePosition(0);
        if (sound.loop)
            clip.loop(Clip.LOOP_CONTINUOUSLY);
        else
            clip.start();
    }

    public void stop()
    {
        if (isLoaded())
            clip.stop();
    }

    public void close()
    {
        if (isLoaded())
            clip.close();
        clip = null;
    }

    public boolean isLoaded()
    {
        return clip != null;
    }

    public boolean isRunning()
    {
        return isLoaded() && clip.isRunning();
    }
}
