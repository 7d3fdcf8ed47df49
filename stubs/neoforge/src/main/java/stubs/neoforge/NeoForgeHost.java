// The NeoForge host example: a stand-in for what NeoForge's loader (FML) and the game do for a mod,
// in the remapped (Mojang-named) stand-in game. It reads META-INF/neoforge.mods.toml, constructs the
// mod's @Mod class with a mod bus, posts the registry, payload-registration and client setup events,
// builds one world with one player (client and server in one process, as in single player), posts the
// command registration, joins the player, ticks server and client through the tick events, and takes
// console lines: /<command>, press/hold/release <key>, equip <slot> [item], tick [n], respawn, screen,
// quit. Payloads each way and errors are printed.
package stubs.neoforge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.class_1132;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2370;
import net.minecraft.class_2596;
import net.minecraft.class_2658;
import net.minecraft.class_2743;
import net.minecraft.class_3218;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import stubs.host.Host;

public class NeoForgeHost {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    public final List<String> log = new ArrayList<>();
    public final IEventBus modBus = BusBuilder.builder().build();
    public final List<KeyMapping> keys = new ArrayList<>();
    public final EntityModelSet models = new EntityModelSet();
    public final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();
    public final Map<PlayerModelType, AvatarRenderer<?>> playerRenderers = new EnumMap<>(PlayerModelType.class);
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public class_1132 server;
    public class_3218 world;
    public Minecraft client;
    public ServerPlayer player;
    public class_746 clientPlayer;

    public static void main(String[] args) throws IOException {
        NeoForgeHost host = new NeoForgeHost();
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.equals("quit")) host.run(line.trim());
        host.stop();
    }

    /** The loader's start (mod construction, registry and payload events, client setup), then the player's join. */
    public void start() {
        class_1802.field_8102.toString();
        URL toml = NeoForgeHost.class.getClassLoader().getResource(MODS_TOML);
        if (toml == null) throw new IllegalStateException("no " + MODS_TOML + " on the class path");
        String modId = modId(toml);
        // Only these three ids count as loaded here, so isLoaded is false for any other mod,
        // unlike FML, which lists every mod it loads.
        List.of("minecraft", "neoforge", modId).forEach(ModList.get()::add);
        server = new class_1132();
        world = new class_3218(server);
        server.worlds.add(world);
        client = new Minecraft();
        client.server = server;
        Class<?> modClass = modClass(toml, modId);
        try {
            // Only a public constructor taking just the IEventBus is used; NeoForge also accepts
            // constructors that take the mod container or the Dist.
            modClass.getConstructor(IEventBus.class).newInstance(modBus);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't construct " + modClass.getName(), e);
        }
        print("mod " + modId + " constructed: " + modClass.getName());

        // A RegisterEvent is posted for these five registries only, one after another; NeoForge
        // posts one for every registry, so a mod registering into any other gets no callback here.
        List<class_2370<?>> registries = List.of(BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.MOB_EFFECT,
                BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.ITEM, BuiltInRegistries.CREATIVE_MODE_TAB);
        for (class_2370<?> registry : registries) {
            Set<Identifier> before = new HashSet<>(registry.entries().keySet());
            modBus.post(new RegisterEvent(registry.key(), registry));
            List<String> added = registry.entries().keySet().stream().filter(id -> !before.contains(id)).map(Identifier::toString).toList();
            print("RegisterEvent " + registry.key().method_29177() + ": " + added.size() + " " + added);
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        print("payloads registered: " + PayloadRegistrar.registered(true).size() + " clientbound " + PayloadRegistrar.registered(true)
                + ", " + PayloadRegistrar.registered(false).size() + " serverbound " + PayloadRegistrar.registered(false));

        modBus.post(new RegisterKeyMappingsEvent(keys));
        print("key mappings: " + keys.stream().map(KeyMapping::method_1431).toList());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(models));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(renderers));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(models);
        renderers.forEach((type, provider) -> print("renderer for " + BuiltInRegistries.ENTITY_TYPE.method_10221(type) + ": "
                + provider.create(context).getClass().getSimpleName()));
        for (PlayerModelType type : PlayerModelType.values()) playerRenderers.put(type, new AvatarRenderer<>(context, type.ordinal() == 0));
        modBus.post(new EntityRenderersEvent.AddLayers(playerRenderers, models));
        playerRenderers.forEach((type, renderer) -> print("player renderer " + type + " layers: "
                + renderer.features().stream().map(layer -> layer.getClass().getSimpleName()).toList()));
        // The build context is null here, so getBuildContext() gives null, unlike the game, which
        // passes a real one; the event is posted once, before the player joins.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, Commands.CommandSelection.field_25420, null));
        print("commands: " + dispatcher.getRoot().getChildren().stream().map(CommandNode::getName).toList());
        connect();
    }

    /** The first modId in the file: the [[mods]] entry's. */
    private static String modId(URL toml) {
        try (InputStream in = toml.openStream()) {
            // Only the first modId line is read, with a pattern rather than a TOML parser, so a
            // file with several [[mods]] entries loads just the first mod.
            Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("no modId in " + toml);
            return m.group(1);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** FML's scan: the class of the mod file (the jar or folder holding the toml) annotated @Mod(modId). */
    private static Class<?> modClass(URL toml, String modId) {
        try {
            List<String> names;
            if (toml.getProtocol().equals("jar")) {
                names = ((JarURLConnection) toml.openConnection()).getJarFile().stream().map(e -> e.getName()).toList();
            } else {
                Path root = Path.of(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    names = files.map(p -> root.relativize(p).toString().replace('\\', '/')).toList();
                }
            }
            for (String name : names) {
                if (!name.endsWith(".class")) continue;
                try (InputStream in = NeoForgeHost.class.getClassLoader().getResourceAsStream(name)) {
                    if (!new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) continue;
                }
                Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, NeoForgeHost.class.getClassLoader());
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) return c;
            }
        } catch (IOException | ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no @Mod(\"" + modId + "\") class beside " + toml);
    }

    /** Connects the client's player: the server copy joins the world, the client gets its own. */
    private void connect() {
        ServerPlayer p = new ServerPlayer(server, world);
        player = p;
        p.method_5814(0.5, 0.0, 0.5);
        world.method_8649(p);
        server.playerManager.players.add(p);
        class_638 clientWorld = new class_638(world);
        clientPlayer = new class_746(clientWorld);
        clientPlayer.setId(p.method_5628());
        clientPlayer.setUuid(p.getUUID());
        clientWorld.player = clientPlayer;
        client.field_1687 = clientWorld;
        client.player = clientPlayer;
        p.field_13987.connection = this::toClient;
        p.field_13987.chatSink = message -> print("[chat] " + message.getString());
        // A serverbound payload reaches its handler inside the sendToServer call, on the caller's
        // thread, unlike the game, where it arrives later over the connection.
        ClientPacketDistributor.connection = payload -> guard("serverbound " + payload.method_56479(), () -> {
            PayloadRegistrar.receive(payload, false, new Context(p, server));
            print("[to server] " + payload.method_56479());
        });
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(clientPlayer));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        syncClientPlayer();
        print("player " + p.method_5628() + " joined");
    }

    private void toClient(class_2596<?> packet) {
        if (packet instanceof class_2658 custom) {
            CustomPacketPayload payload = custom.comp_1646();
            guard("clientbound " + payload.method_56479(), () -> {
                PayloadRegistrar.receive(payload, true, new Context(clientPlayer, client));
                String text = payload.toString().replaceAll("\\s+", " ");
                print("[payload] " + payload.method_56479() + " " + (text.length() > 100 ? text.substring(0, 100) + "..." : text));
            });
        } else if (packet instanceof class_2743 velocity) {
            Entity entity = client.field_1687.method_8469(velocity.entityId());
            if (entity != null) entity.method_18799(velocity.velocity());
        }
    }

    /** The receiving side of a payload: its player, and its main thread's task queue. */
    private record Context(Player player, Executor thread) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            thread.execute(() -> {
                task.run();
                done.complete(null);
            });
            return done;
        }
    }

    private void guard(String what, Runnable action) {
        try {
            action.run();
        } catch (RuntimeException e) {
            print("[error] " + what + ": " + e);
        }
    }

    /** One game tick: the server's queued work and its tick events, then the client's. */
    public void tick() {
        guard("server tick", () -> {
            server.runTasks();
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
            world.tick();
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        });
        syncClientPlayer();
        // Nothing of the game's client tick runs between Pre and Post here; only the queued tasks
        // run before them.
        guard("client tick", () -> {
            client.runTasks();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        });
    }

    /** What the network keeps in step between the player's two copies. */
    private void syncClientPlayer() {
        // The server player's state is copied straight onto the client copy each tick, where the
        // game sends it in packets.
        clientPlayer.method_5814(player.method_23317(), player.method_23318(), player.method_23321());
        clientPlayer.method_18799(player.method_18798());
        clientPlayer.method_36456(player.method_36454());
        clientPlayer.method_36457(player.method_36455());
        clientPlayer.method_24830(player.method_24828());
        clientPlayer.setHealth(player.method_6032());
        for (class_1304 slot : class_1304.values()) {
            if (clientPlayer.method_6118(slot) != player.method_6118(slot)) clientPlayer.method_5673(slot, player.method_6118(slot));
        }
    }

    public void stop() {
        // Only these three events are posted, in this order; the server is not shut down and the
        // player stays in the world.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(clientPlayer));
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    public void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    public KeyMapping key(String name) {
        return keys.stream().filter(k -> k.method_1431().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no key mapping " + name));
    }

    /** Runs a command line (without the slash) as the player; errors are printed. */
    public void command(String line) {
        CommandSourceStack source = new CommandSourceStack(server, player);
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            print("[command error] " + e.getMessage());
        }
        source.errors.forEach(e -> print("[command error] " + e.getString()));
    }

    /** One console line: a /command or a host verb. */
    public void run(String line) {
        if (line.isEmpty()) return;
        String[] w = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                command(line.substring(1));
                return;
            }
            switch (w[0]) {
                case "press" -> key(w[1]).click();
                case "hold" -> key(w[1]).method_23481(true);
                case "release" -> key(w[1]).method_23481(false);
                case "tick" -> {
                    for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) tick();
                }
                case "equip" -> player.method_5673(class_1304.method_20234(w[1]), w.length > 2 ? new ItemStack(item(w[2])) : ItemStack.field_8037);
                case "respawn" -> {
                    // The same player object is healed and reused; in the game a respawn makes a
                    // new ServerPlayer, so getEntity() here gives the object from before death.
                    player.setHealth(20.0f);
                    NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
                }
                case "screen" -> Host.printScreen(client.screen, this::print);
                default -> print("[host] unknown verb " + w[0]);
            }
        } catch (RuntimeException e) {
            print("[error] " + line + ": " + e);
        }
    }

    private static class_1792 item(String id) {
        class_1792 item = BuiltInRegistries.ITEM.method_10223(Identifier.method_60654(id));
        if (item == null) throw new IllegalArgumentException("no item " + id);
        return item;
    }
}
