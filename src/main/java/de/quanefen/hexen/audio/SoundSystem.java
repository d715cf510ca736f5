/*
 * Subscribes itself to the MessageBus at construction and, on SCENE_CHANGED, switches sounds
 * through its SoundEngine. The scene comes from the message or else from the party's current
 * location. Samples are opened and swapped only when the new scene's sound array is a different
 * object from the remembered one. So a change into a scene sharing the same array leaves playback
 * untouched.
 */
package de.quanefen.hexen.audio;

import de.quanefen.hexen.RPG;
import de.quanefen.hexen.message.ISubscriber;
import de.quanefen.hexen.message.Message;
import de.quanefen.hexen.message.MessageBase;
import de.quanefen.hexen.message.MessageBus;
import de.quanefen.hexen.model.Scene;

public class SoundSystem implements ISubscriber
{
    public SoundEngine engine = new SoundEngine();

    private Scene curr = null;

    public SoundSystem()
    {
        MessageBus.subscribe(this);
    }

    public void clear()
    {
        engine.clear();
    }

    private Scene getScene(Object obj)
    {
        if (obj instanceof Scene)
            return (Scene) obj;

        return RPG.getInstance().party.getLocation().getScene();
    }

    private void handleEvent(MessageBase msg)
    {
        switch (msg.event)
        {
            default:
                break;
        }
    }

    @Override
    public void notify(Message msg, Object obj)
    {
        switch (msg)
        {
            case SCENE_CHANGED:
                Scene scene = getScene(obj);
                if (scene == null || scene.sounds == null)
                    return;

                if (curr == null || scene.sounds != curr.sounds)
                {
                    curr = new Scene(scene);
                    for (Scene.Sound sound : scene.sounds)
                        engine.openSample(sound);

                    engine.swapSamples(scene.sounds);
                }
                break;
            case POST_EVENT_BUS:
                // POST_EVENT_BUS messages carrying a MessageBase go to handleEvent, whose switch
                // has only a default branch.
                if (obj instanceof MessageBase)
                    handleEvent((MessageBase) obj);
            default:
                break;
        }
    }
}
