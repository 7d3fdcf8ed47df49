// Stand-in for Minecraft's class_1140 (SoundSystem): plays nothing; play() keeps each sound with
// the pitch it would play at (getAdjustedPitch, which the mod's mixin lowers during dilation).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1140 {
    /** One sound played, with its adjusted pitch. */
    public record Played(class_1113 sound, float pitch) {}

    private final List<Played> played = new ArrayList<>();

    /** getAdjustedPitch(sound): the sound's pitch, kept within 0.5 to 2. */
    public float method_4849(class_1113 sound) {
        return Math.max(0.5F, Math.min(2.0F, sound.pitch()));
    }

    /** Not in the game under this name: plays (records) a sound. */
    public void play(class_1113 sound) {
        played.add(new Played(sound, method_4849(sound)));
    }

    /** Not in the game: the sounds played so far. */
    public List<Played> played() { return Collections.unmodifiableList(played); }
}
