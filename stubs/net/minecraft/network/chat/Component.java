// Stand-in for Minecraft's Component.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public interface Component {
    // the texts of the loaded lang files, by key
    Map<String, String> LANGUAGE = new HashMap<>();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    MutableComponent copy();

    String getString();
}
