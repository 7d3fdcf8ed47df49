/*
 * Registers five bindings under one shared category, then installs a single end-of-client-tick
 * handler that consumes their presses. The handler deals with activate and settings itself and
 * passes guard, dash and slide to GuardInput and DashInput. It always finishes with
 * EvveniaClient.clientTick, so the client core advances once per tick whether or not anything
 * was pressed. The binding fields stay null until register runs, and the handler reads them
 * without null checks, so register must complete before the first tick.
 */
package net.evvenia.fabric.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.evvenia.api.Services;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.input.DashInput;
import net.evvenia.client.input.GuardInput;
import net.evvenia.client.ui.EvveniaSettingsScreen;
import net.evvenia.item.BaseEvveniaItem;
import net.evvenia.network.ToggleEvveniaPayload;

/** Central registration cho 5 keybinds (Activate / Settings / Guard / Dash / Slide). */
public class EvveniaKeybinds {

    /**
     * Category built from the evvenia:evvenia identifier; every binding below passes it,
     * so they all appear together.
     */
    public static final class_304.class_11900 EVVENIA_CATEGORY = class_304.class_11900.method_74698(
        class_2960.method_60655("evvenia", "evvenia")
    );

    /**
     * Public static and assigned by register; null before that call.
     */
    public static class_304 activateKey;
    public static class_304 settingsKey;
    public static class_304 guardKey;
    public static class_304 dashKey;

    /**
     * Private because only the tick handler below reads it, passing it to DashInput alongside the
     * dash binding.
     */
    private static class_304 slideKey;

    public static void register() {
        activateKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.evvenia.activate",
            class_3675.class_307.field_1668,
            86, // V
            EVVENIA_CATEGORY
        ));

        settingsKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.evvenia.settings",
            class_3675.class_307.field_1668,
            79, // O
            EVVENIA_CATEGORY
        ));

        // Unlike the other four, this binding uses field_1672 as its input type rather than
        // field_1668. The 3 is therefore a zero-based button index, which is why it maps to the
        // fourth button.
        guardKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.evvenia.guard",
            class_3675.class_307.field_1672,
            3, // chuột: nút 4
            EVVENIA_CATEGORY
        ));

        dashKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.evvenia.dash",
            class_3675.class_307.field_1668,
            82, // R
            EVVENIA_CATEGORY
        ));

        slideKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.evvenia.slide",
            class_3675.class_307.field_1668,
            67, // C
            EVVENIA_CATEGORY
        ));

        // Xử lý phím mỗi tick client
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // A while loop rather than a single check drains every press queued since the last
            // tick, so three quick presses send three toggle packets.
            while (activateKey.method_1436()) {
                if (client.field_1724 != null) {
                    // A missing item only produces the warning message; the toggle is still sent,
                    // and the server receiver toggles regardless.
                    if (BaseEvveniaItem.getEquipped(client.field_1724) == null) {
                        client.field_1724.method_7353(
                            class_2561.method_43470("§c[Evvenia] Cần trang bị Evvenia ở ô giáp ngực hoặc ô phụ kiện!"),
                            true
                        );
                    }
                    // Gửi gói tin lên server để bật/tắt Evvenia
                    Services.PLATFORM.sendToServer(new ToggleEvveniaPayload());
                }
            }

            while (settingsKey.method_1436()) {
                // Opens only while in a world and when no other screen (field_1755) is showing.
                // Presses in other states are still consumed by the loop and dropped.
                if (client.field_1724 != null && client.field_1755 == null) {
                    client.method_1507(new EvveniaSettingsScreen());
                }
            }

            // These run every tick, not only on presses, because the input classes poll the
            // bindings themselves.
            GuardInput.tick(client, guardKey);
            DashInput.tick(client, dashKey, slideKey);

            // Tick cập nhật trạng thái phía client
            EvveniaClient.clientTick(client);
        });
    }
}
