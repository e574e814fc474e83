// Stand-in for the game's text: translated through the mod's assets/melvanor/lang/en_us.json, or shown as its key.
package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

public final class Component {
    /**
     * Only the mod's language file is read, so vanilla keys such as block names come back as the
     * key, where the game shows the English text.
     */
    private static final Map<?, ?> LANG = new Gson().fromJson(new InputStreamReader(
            Component.class.getResourceAsStream("/assets/melvanor/lang/en_us.json"), StandardCharsets.UTF_8), Map.class);
    private final String key;
    private final String fallback;
    private final Object[] args;

    private Component(String key, String fallback, Object... args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(null, text);
    }

    public static Component m_237119_() {
        return literal("");
    }

    public static Component m_237115_(String key) {
        return new Component(key, key);
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(key, key, args);
    }

    public static Component m_264568_(String key, String fallback) {
        return new Component(key, fallback);
    }

    public String getString() {
        if (this.key == null) return this.fallback;
        Object format = LANG.get(this.key);
        if (format == null) return this.fallback;
        Object[] shown = Arrays.stream(this.args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        return String.format((String) format, shown);
    }
}
