/*
 * Tracks defeated creatures per bestiary ID. The constructor fills the map with every listed ID
 * mapped to null. defeated lazily creates the State on a first kill, taking the display name from
 * a freshly built creature, then adds the count.
 */
package de.quanefen.hexen.bestiary;

import de.quanefen.hexen.factory.CreatureFactory;
import de.quanefen.hexen.model.ClassCreature;

import java.util.List;
import java.util.TreeMap;

public class BestiarySystem
{
    public TreeMap<String, Bestiary.State> map = new TreeMap<>();

    public List<String> list = null;

    public BestiarySystem()
    {
        list = BestiaryFactory.listIds();
        for (String id : list)
        {
            map.put(id, null);
        }
    }


    public void defeated(String id, int count)
    {
        // IDs not found by listIds at construction are ignored.
        if (!map.containsKey(id))
            return;

        Bestiary.State value = map.get(id);
        if (value == null)
        {
            ClassCreature creature = CreatureFactory.createCreature(id);
            value = new Bestiary.State(id);
            value.creatureName = creature.name;
            map.put(id, value);
        }
        value.recorded += count;
    }
}
