/*
 * Shared JSON helpers for both config classes. They read a file that must hold a JSON object,
 * merge default keys into a parsed object without overwriting, and write pretty-printed JSON
 * through a temporary file that is moved over the target. Callers read, merge, and rewrite only
 * when the merge reports a change.
 */
package net.evvenia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import net.evvenia.EvveniaMod;

final class ConfigFiles {
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ConfigFiles() {}

    static JsonObject readObject(Path path) throws IOException {
        // Malformed JSON and I/O failures propagate, so load() in the callers can fall back to
        // defaults.
        JsonElement json = JsonParser.parseString(Files.readString(path));
        if (!json.isJsonObject()) {
            throw new JsonParseException("Expected a JSON object in " + path);
        }
        return json.getAsJsonObject();
    }

    /**
     * Only top-level keys absent from config are copied, so existing values are never replaced and
     * nested objects are not merged; the return value lets callers skip a rewrite.
     */
    static boolean addMissing(JsonObject config, JsonObject defaults) {
        boolean changed = false;
        for (Map.Entry<String, JsonElement> field : defaults.entrySet()) {
            if (!config.has(field.getKey())) {
                config.add(field.getKey(), field.getValue());
                changed = true;
            }
        }
        return changed;
    }

    static void write(Path path, JsonObject config) {
        try {
            Path destination = path.toAbsolutePath();
            Path directory = Files.createDirectories(destination.getParent());
            // The temporary file sits beside the target so the move is a rename within one
            // directory.
            Path temporary = Files.createTempFile(directory, destination.getFileName().toString(), ".tmp");
            try {
                Files.writeString(temporary, GSON.toJson(config) + System.lineSeparator());
                try {
                    Files.move(temporary, destination, StandardCopyOption.ATOMIC_MOVE,
                            StandardCopyOption.REPLACE_EXISTING);
                } catch (AtomicMoveNotSupportedException ignored) {
                    Files.move(temporary, destination, StandardCopyOption.REPLACE_EXISTING);
                }
            } finally {
                // After a successful move the temporary path no longer exists, so this only
                // removes leftovers from a failed write or move.
                Files.deleteIfExists(temporary);
            }
        } catch (IOException error) {
            // Errors are logged and swallowed, so callers cannot tell a failed write from a
            // successful one.
            EvveniaMod.LOGGER.error("Could not save config {}", path, error);
        }
    }
}
