/*
 * Keeps open audio samples keyed by sound ID. A sample is opened once per ID and kept. swapSamples
 * then starts the samples a scene names and stops the rest rather than closing them. Only clear
 * stops, closes and forgets every sample. The Scene.Sound overloads of startSample and stopSample
 * expect the sample to be open already, while the String startSample just logs an unknown ID.
 */
package de.quanefen.hexen.audio;

import de.quanefen.hexen.model.Scene;

import java.util.HashMap;
import java.util.Map;

public class SoundEngine
{
    private HashMap<String, Sample> samples = new HashMap<>();

    public void clear()
    {
        for (Map.Entry<String, Sample> it : samples.entrySet())
        {
            Sample sample = it.getValue();
            sample.stop();
            sample.close();
        }

        samples.clear();
    }

    public boolean isPlaying(Scene.Sound sound)
    {
        Sample sample = samples.get(sound.id);

        // A missing, unloaded or stopped sample all count as not playing.
        return sample != null && sample.isLoaded() && sample.isRunning();
    }

    public void startSample(String id)
    {
        if (samples.containsKey(id))
            samples.get(id).start();
        else
            System.out.println("SoundEngine - No sample with ID: " + id);
    }

    public boolean openSample(final Scene.Sound sound)
    {
        // An ID that is already open counts as success without the file being checked again.
        if (samples.containsKey(sound.id))
            return true;

        Sample sample = new Sample(sound);
        // A missing file returns false and nothing is stored, so a later call for the same sound
        // tries again.
        if (!sample.file.exists())
        {
            System.out.println("SoundEngine - File does not exist " + sample.file.getAbsolutePath());
            return false;
        }

        sample.open();
        samples.put(sound.id, sample);

        return true;
    }

    public enum Layer
    {
        Effect, Music
    }

    public void swapSamples(final Scene.Sound[] scene)
    {
        for (Map.Entry<String, Sample> it : samples.entrySet())
        {
            boolean found = false;
            for (Scene.Sound snd : scene)
            {
                if (snd.id.equals(it.getKey()))
                {
                    found = true;
                    break;
                }
            }

            Sample sample = it.getValue();
            if (found)
            {
                if (!sample.isRunning())
                    sample.start();
            }
            else
                sample.stop();
        }
    }

    public void startSample(Scene.Sound sound)
    {
        samples.get(sound.id).start();
    }

    public void stopSample(Scene.Sound sound)
    {
        samples.get(sound.id).stop();
    }

    public void stopSamples()
    {
        for (Sample sample : samples.values())
            sample.stop();
    }
}
