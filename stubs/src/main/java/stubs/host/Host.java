// Stand-in for what Fabric Loader and the game do for a mod (the start): reads fabric.mod.json
// from the class path, constructs the main then client entrypoints, builds one world with one
// player (client and server in one process, as in single player), connects the player, ticks
// server and client, and takes console lines. Chat, payloads and errors are printed and kept.
// The stand-in mods reported loaded (-Devvenia.mods=pointblank) register their items first.
package stubs.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.vicmatskiv.pointblank.item.GunItem;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1132;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1667;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1541;
import net.minecraft.class_1548;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_2658;
import net.minecraft.class_2680;
import net.minecraft.class_2743;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9779;
import net.minecraft.class_8710;

/**
 * Keeps the whole single-process game in public fields. start must run first, since tick, run,
 * connectRemote and stop all read the server, world, client and players it creates.
 */
public class Host {
    public final List<String> log = new ArrayList<>();
    public final List<class_8710> delivered = new ArrayList<>();
    public class_1132 server;
    public class_3218 world;
    public class_310 client;
    public class_638 clientWorld;
    public class_3222 player;
    public class_746 clientPlayer;
    public CommandDispatcher<class_2168> dispatcher;

    public Host(Path gameDir) {
        FabricLoader.setGameDir(gameDir);
    }

    public static void main(String[] args) throws IOException {
        Host host = new Host(Path.of(args.length > 0 ? args[0] : "."));
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.equals("quit")) {
            host.run(line.trim());
        }
        host.stop();
    }

    /** Bootstrap, the mod's entrypoints (main, then client), the world, and the player's join. */
    public void start() {
        // Reading a constant forces class_1802's static initialization, so the game's items exist
        // before any mod's items are registered.
        class_1802.field_8102.toString();
        if (FabricLoader.getInstance().isModLoaded("pointblank")) GunItem.register();
        server = new class_1132();
        world = new class_3218(server);
        server.worlds.add(world);
        JsonObject mod = readModJson();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement main : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) instantiate(main.getAsString())).onInitialize();
            print("entrypoint main " + main.getAsString() + " ran");
        }
        client = new class_310();
        client.server = server;
        for (JsonElement main : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) instantiate(main.getAsString())).onInitializeClient();
            print("entrypoint client " + main.getAsString() + " ran");
        }
        dispatcher = new CommandDispatcher<>();
        // Commands register once with null registry access, unlike the game, which passes real
        // registry access to this callback; a registration that reads it gets null here.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, class_2170.class_5364.field_25420);
        connect();
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't construct entrypoint " + className, e);
        }
    }

    private static JsonObject readModJson() {
        try {
            Enumeration<URL> urls = Host.class.getClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (var reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    // Only the fabric.mod.json whose id is evvenia is used and others on the class
                    // path are skipped; a file without an id fails on a null element.
                    if (json.get("id").getAsString().equals("evvenia")) return json;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no fabric.mod.json for evvenia on the class path");
    }

    /** Connects the client's player: the server copy joins the world, the client gets its own. */
    private void connect() {
        class_3222 p = new class_3222(server, world);
        player = p;
        p.method_5814(0.5, 0.0, 0.5);
        world.method_8649(p);
        server.playerManager.players.add(p);
        clientWorld = new class_638(world);
        clientPlayer = new class_746(clientWorld);
        clientPlayer.setId(p.method_5628());
        clientPlayer.setUuid(p.method_5667());
        clientWorld.player = clientPlayer;
        client.field_1687 = clientWorld;
        client.field_1724 = clientPlayer;
        p.field_13987.connection = this::toClient;
        p.field_13987.chatSink = message -> print("[chat] " + message.getString());
        ClientPlayNetworking.connection = payload -> guard("serverbound " + payload.method_56479(), () -> ServerPlayNetworking.receive(p, payload));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.field_13987, payload -> ServerPlayNetworking.send(p, payload), server);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), ClientPlayNetworking::send, client);
        syncClientPlayer();
        print("player " + p.method_5628() + " joined");
    }

    /** A second player in the same world, whose connection only records what it receives. */
    public class_3222 connectRemote(List<class_8710> inbox) {
        class_3222 p = new class_3222(server, world);
        p.method_5814(2.5, 0.0, 0.5);
        world.method_8649(p);
        server.playerManager.players.add(p);
        p.field_13987.connection = packet -> {
            if (packet instanceof class_2658 custom) inbox.add(PayloadTypeRegistry.playS2C().transfer(custom.comp_1646()));
        };
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.field_13987, payload -> ServerPlayNetworking.send(p, payload), server);
        return p;
    }

    private void toClient(class_2596<?> packet) {
        if (packet instanceof class_2658 custom) {
            class_8710 payload = custom.comp_1646();
            guard("clientbound " + payload.method_56479(), () -> {
                ClientPlayNetworking.receive(payload);
                delivered.add(payload);
                // Whitespace runs collapse to one space and text past 100 characters is cut, so a
                // 150-character payload prints its first 100 characters and "...".
                String text = payload.toString().replaceAll("\\s+", " ");
                print("[payload] " + payload.method_56479() + " " + (text.length() > 100 ? text.substring(0, 100) + "..." : text));
            });
        } else if (packet instanceof class_2743 velocity) {
            class_1297 entity = clientWorld.method_8469(velocity.entityId());
            if (entity != null) entity.method_18799(velocity.velocity());
        }
    }

    private void guard(String what, Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            print("[error] " + what + ": " + e.getMessage());
        }
    }

    /** One game tick: the server's queued tasks and tick, then the client's. */
    public void tick() {
        sprint();
        server.runTasks();
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(server);
        world.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        syncClientPlayer();
        clientJump();
        client.runTasks();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        // The client world ticks its player; of that tick, the host runs only the hand swing (the server's copy moves).
        clientPlayer.field_6229 = clientPlayer.field_6251;
        clientPlayer.method_6119();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        // One frame is drawn per tick with the partial tick fixed at 1.0, rather than frames
        // between ticks as in the game.
        client.field_1773.method_3192(class_9779.constant(1.0f), true);
        printChat(clientPlayer);
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** As the game's client: the player sprints while the sprint key is held and it moves forward. */
    private void sprint() {
        // The threshold is on forward input only, so with the sprint key held "move 1 0" sprints,
        // while "move 0 1" (sideways only) or no input stops it.
        player.method_5728(client.field_1690.field_1867.method_1434() && player.movementInput.field_1350 > 1.0E-5);
    }

    /** The client moves its own player: the jump key (held, or a press not yet taken) makes it jump
     *  when on the ground, and the server's copy takes on that velocity, as the client's moves tell it. */
    private void clientJump() {
        class_304 jump = client.field_1690.field_1903;
        if ((jump.method_1434() || jump.clickWaiting()) && clientPlayer.method_24828()) {
            clientPlayer.method_6043();
            player.method_18799(clientPlayer.method_18798());
        }
    }

    /** What the network keeps in step between the player's two copies. */
    private void syncClientPlayer() {
        clientPlayer.method_5814(player.method_23317(), player.method_23318(), player.method_23321());
        clientPlayer.method_18799(player.method_18798());
        clientPlayer.method_36456(player.method_36454());
        clientPlayer.method_36457(player.method_36455());
        clientPlayer.method_24830(player.method_24828());
        clientPlayer.method_5728(player.method_5624());
        clientPlayer.method_18380(player.method_18376());
        clientPlayer.setHealth(player.method_6032());
        // State is copied directly instead of sent by packets; stacks are compared by reference,
        // so a slot is set again only when the server's slot holds a different object.
        for (class_1304 slot : class_1304.values()) {
            if (clientPlayer.method_6118(slot) != player.method_6118(slot)) clientPlayer.method_5673(slot, player.method_6118(slot));
        }
    }

    private int clientChatShown;

    private void printChat(class_746 p) {
        while (clientChatShown < p.messages.size()) print("[client chat] " + p.messages.get(clientChatShown++).getString());
    }

    public void stop() {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), client);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
    }

    public void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    public class_304 key(String translationKey) {
        // Mod key bindings are searched before the nine game options listed below, so a mod
        // binding with the same translation key wins.
        for (class_304 key : KeyBindingHelper.getRegisteredKeyBindings()) {
            if (key.method_1431().equals(translationKey)) return key;
        }
        var options = client.field_1690;
        for (class_304 key : new class_304[] {options.field_1894, options.field_1881, options.field_1913, options.field_1849,
                options.field_1903, options.field_1832, options.field_1867, options.field_1886, options.field_1904}) {
            if (key.method_1431().equals(translationKey)) return key;
        }
        throw new IllegalArgumentException("no key binding " + translationKey);
    }

    public class_1792 item(String id) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(id));
        if (item == null) throw new IllegalArgumentException("no item " + id);
        return item;
    }

    /** Runs a command line (without the slash) as the given source; errors are printed. */
    public int command(String line, class_2168 source) {
        try {
            int result = dispatcher.execute(line, source);
            source.errors.forEach(e -> print("[command error] " + e.getString()));
            return result;
        } catch (CommandSyntaxException e) {
            print("[command error] " + e.getMessage());
            return 0;
        }
    }

    /** One console line: a /command, a key, or a plain host verb. */
    public void run(String line) {
        if (line.isEmpty()) return;
        if (line.startsWith("/")) {
            command(line.substring(1), new class_2168(server, player));
            return;
        }
        String[] w = line.split("\\s+");
        try {
            switch (w[0]) {
                case "console" -> command(line.substring("console".length()).trim().replaceFirst("^/", ""), new class_2168(server, null));
                case "press" -> key(w[1]).click();
                case "hold" -> key(w[1]).method_23481(true);
                case "release" -> key(w[1]).method_23481(false);
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "give" -> player.method_5673(class_1304.field_6173, new class_1799(item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1));
                case "equip" -> player.method_5673(class_1304.method_20234(w[1]), w.length > 2 ? new class_1799(item(w[2])) : class_1799.field_8037);
                case "tooltip" -> heldItem().method_67187(player.method_6047(), class_1792.class_9635.field_51353, null,
                        text -> print("  " + text.getString()), null);
                case "use" -> heldItem().method_7836(world, player, class_1268.field_5808);
                // The first number is forward and goes into z, and the second is strafe and goes
                // into x, so "move 1 0" walks straight ahead.
                case "move" -> player.movementInput = new class_243(Double.parseDouble(w[2]), 0, Double.parseDouble(w[1]));
                case "items" -> class_7923.field_41178.entries().keySet().forEach(id -> print("item " + id));
                case "screen" -> printScreen(client.field_1755, this::print);
                case "click" -> click(line.substring("click".length()).trim());
                case "close" -> client.method_1507(null);
                case "attack" -> {
                    // As the client's interaction manager does: the client's player attacks, then the server's; then the client swings its hand.
                    if (world.method_8469(Integer.parseInt(w[1])) == null) throw new IllegalArgumentException("no entity has id " + w[1]);
                    clientPlayer.method_7324(clientWorld.method_8469(Integer.parseInt(w[1])));
                    player.method_7324(world.method_8469(Integer.parseInt(w[1])));
                    clientPlayer.method_6104(class_1268.field_5808);
                }
                case "shoot" -> shoot(w.length > 1 ? Double.parseDouble(w[1]) : 6.0, w.length > 2 ? Double.parseDouble(w[2]) : 1.5,
                        entityType(w.length > 3 ? w[3] : "minecraft:arrow"));
                case "summon" -> summon(entityType(w[1]), w.length > 2 ? Double.parseDouble(w[2]) : 2.0, w.length > 3 ? new class_1799(item(w[3])) : class_1799.field_8037);
                case "entities" -> world.entityList().forEach(this::printEntity);
                case "look" -> look(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                case "tp" -> {
                    player.field_13987.method_14363(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), player.method_36454(), player.method_36455());
                    print("player at " + player.method_19538());
                }
                case "setblock" -> {
                    world.setBlock(new class_2338(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])), block(w[4]));
                    print("block " + w[4] + " at " + w[1] + " " + w[2] + " " + w[3]);
                }
                case "respawn" -> {
                    player.setHealth(20.0f);
                    ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, player, false);
                }
                case "status" -> {
                    print("player at " + player.method_19538() + " velocity " + player.method_18798() + " health " + player.method_6032()
                            + " main hand " + player.method_6047());
                    var frame = client.field_1773;
                    print("frame fov " + frame.lastFov + " view " + (frame.lastView.equals(new org.joml.Matrix4f()) ? "level" : "tilted")
                            + " drew " + frame.drawnTextures() + " first-person items " + frame.lastItemRenders);
                }
                default -> print("[host] unknown verb " + w[0]);
            }
        } catch (RuntimeException e) {
            print("[error] " + line + ": " + e);
        }
    }

    /** The open screen and its widgets (the NeoForge and Forge host examples print them the same way). */
    public static void printScreen(class_437 screen, Consumer<String> print) {
        if (screen == null) {
            print.accept("no screen");
            return;
        }
        print.accept("screen " + screen.getClass().getSimpleName());
        for (var child : screen.children()) {
            if (child instanceof class_339 widget) print.accept("  [" + widget.method_25369().getString() + "]" + (widget.field_22763 ? "" : " (inactive)"));
        }
    }

    /** Clicks the open screen's widget whose label starts with the given text. */
    public void click(String label) {
        if (client.field_1755 == null) throw new IllegalStateException("no screen is open");
        for (var child : client.field_1755.children()) {
            if (child instanceof class_339 widget && widget.method_25369().getString().startsWith(label)) {
                print(widget.click() ? "clicked [" + widget.method_25369().getString() + "]" : "[" + label + "] can't be clicked");
                return;
            }
        }
        throw new IllegalArgumentException("no widget labelled " + label);
    }

    /** Puts an arrow in flight at the player's eyes from the given distance ahead. */
    public class_1667 shoot(double distance, double speed) {
        return (class_1667) shoot(distance, speed, class_1299.field_6122);
    }

    /** Puts a projectile of the given type in flight at the player's eyes from the given distance ahead. */
    public class_1297 shoot(double distance, double speed, class_1299<?> type) {
        class_1297 projectile = type.method_5883(world);
        class_243 eye = player.method_33571();
        // The projectile starts distance blocks along the look direction, 0.25 below that point,
        // and flies back toward the eye at speed blocks per tick; with the defaults of 6 and 1.5
        // it covers the gap in about four ticks.
        class_243 from = eye.method_1019(player.method_5720().method_1021(distance));
        projectile.method_5814(from.field_1352, from.field_1351 - 0.25, from.field_1350);
        projectile.method_18799(eye.method_1020(from).method_1029().method_1021(speed));
        world.method_8649(projectile);
        print(class_7923.field_41177.method_10221(type).method_12832() + " " + projectile.method_5628() + " shot from " + from);
        return projectile;
    }

    private class_1299<?> entityType(String id) {
        class_1299<?> type = class_7923.field_41177.method_10223(class_2960.method_60654(id));
        if (type == null) throw new IllegalArgumentException("no entity type " + id);
        return type;
    }

    /** As /summon: a new entity that far ahead of the player; a mob faces and targets the player, holding the item given. */
    private void summon(class_1299<?> type, double distance, class_1799 held) {
        class_1297 entity = type.method_5883(world);
        if (entity == null) throw new IllegalArgumentException("can't summon " + type);
        class_243 look = player.method_5720();
        // Only the horizontal part of the look is used, so the entity stands at the player's feet
        // height; adding 180 to the player's yaw makes a mob ahead of the player face it.
        class_243 at = player.method_19538().method_1031(look.field_1352 * distance, 0, look.field_1350 * distance);
        entity.method_5814(at.field_1352, at.field_1351, at.field_1350);
        if (entity instanceof class_1308 mob) {
            mob.method_36456(player.method_36454() + 180.0f);
            mob.field_6241 = mob.method_36454();
            mob.method_5980(player);
            mob.method_5673(class_1304.field_6173, held);
        }
        world.method_8649(entity);
        print("summoned " + class_7923.field_41177.method_10221(type) + " as entity " + entity.method_5628() + " at " + at);
    }

    /** An entity's id, type, position, speed, fuse, swing, and the type the client's renderer draws it as when another. */
    private void printEntity(class_1297 e) {
        String fuse = e instanceof class_1541 tnt ? " fuse " + tnt.method_6969() : e instanceof class_1548 creeper ? " fuse " + creeper.field_7227 : "";
        String swing = e instanceof class_1309 living && living.field_6252 ? " swinging" : "";
        class_1299<?> drawn = e == player ? e.method_5864() : client.method_1561().method_72977(e, 1.0f).entityType;
        String drawnAs = drawn != e.method_5864() ? " drawn as " + class_7923.field_41177.method_10221(drawn) : "";
        class_243 p = e.method_19538();
        print(String.format("entity %d %s at (%.2f, %.2f, %.2f) speed %.3f%s%s%s", e.method_5628(), class_7923.field_41177.method_10221(e.method_5864()),
                p.field_1352, p.field_1351, p.field_1350, e.method_18798().method_1033(), fuse, swing, drawnAs));
    }

    /** Turns the client's player to the given yaw and pitch as the mouse does; the server gets its rotation, as the client's move packet sends it. */
    private void look(float yaw, float pitch) {
        // The game's mouse turn scales its deltas by 0.15, so dividing by 0.15 makes the turn land
        // on the target: from yaw 0, asking for 90 passes 600, and 600 × 0.15 is 90.
        clientPlayer.method_5872((yaw - clientPlayer.method_36454()) / 0.15, (pitch - clientPlayer.method_36455()) / 0.15);
        player.method_36456(clientPlayer.method_36454());
        player.method_36457(clientPlayer.method_36455());
        print("player looks at yaw " + player.method_36454() + " pitch " + player.method_36455());
    }

    private static class_2680 block(String id) {
        return switch (id) {
            case "minecraft:air" -> class_2680.AIR;
            case "minecraft:stone" -> class_2680.STONE;
            case "minecraft:water" -> class_2680.WATER;
            default -> throw new IllegalArgumentException("no block " + id);
        };
    }

    private class_1792 heldItem() {
        if (player.method_6047().method_7960()) throw new IllegalStateException("the hand is empty");
        return player.method_6047().method_7909();
    }
}
