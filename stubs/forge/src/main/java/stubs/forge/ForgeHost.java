// Stand-in for what Forge (FML) and the game do for a mod, in short: finds the mod whose
// META-INF/mods.toml says evvenia, constructs its @Mod class with a mod bus, registers its
// @Mod.EventBusSubscriber classes, posts the registry, key-mapping, renderer (and player renderer
// layers) and client-setup events, builds one world with one player (client and server in one
// process), posts the command registration, joins the player, ticks server and client (START and
// END, then a frame: the world's AFTER_PARTICLES stage and the HUD) and takes console lines:
// `/<command>`, `press <key>`, `tick [n]`, `equip <slot> [item]`, `respawn`, `screen`, `quit`.
// Channel messages are printed as they arrive, and what a frame drew when that changes.
package stubs.forge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.joml.Matrix4f;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.class_1007;
import net.minecraft.class_1132;
import net.minecraft.class_1304;
import net.minecraft.class_1802;
import net.minecraft.class_2743;
import net.minecraft.class_3218;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.network.protocol.Packet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.RegisterEvent;
import stubs.host.Host;
import stubs.render.RenderStats;

/**
 * Loads the mod, builds the world and ticks server and client all on the calling thread, where the
 * game runs even its integrated server on a thread of its own; run and tick assume start has
 * finished.
 */
public class ForgeHost {
    public final List<String> log = new ArrayList<>();
    /** Channel messages that arrived (either way), in order. */
    public final List<Object> delivered = new ArrayList<>();
    public final IEventBus modBus = IEventBus.create();
    public final List<KeyMapping> keys = new ArrayList<>();
    public final EntityModelSet models = new EntityModelSet();
    /** The player renderers by skin name, as Forge hands them to AddLayers. */
    public final Map<String, LivingEntityRenderer<? extends Player, ?, ?>> playerRenderers = new LinkedHashMap<>();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public class_1132 server;
    public class_3218 world;
    public Minecraft client;
    public class_638 clientWorld;
    public ServerPlayer player;
    public class_746 clientPlayer;
    /** What the last frame drew, printed when it changes. */
    private String drawn = "[render] world 0 vertices, HUD 0 draws";

    public static void main(String[] args) throws IOException {
        ForgeHost host = new ForgeHost();
        host.start("evvenia");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.equals("quit")) host.run(line.trim());
        host.stop();
    }

    /** Loading (construct, subscribers, registry, keys, renderers, setup), the world, the join. */
    public void start(String modId) {
        class_1802.field_8102.toString();
        List<Class<?>> mods = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        scan(modRoot(modId), modId, mods, subscribers);
        new FMLJavaModLoadingContext(modBus);
        for (Class<?> mod : mods) {
            construct(mod);
            print("[forge] constructed " + mod.getName());
        }
        for (Class<?> type : subscribers) {
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (!List.of(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            print("[forge] subscriber " + type.getName() + " on the " + sub.bus() + " bus");
        }
        for (SimpleChannel channel : NetworkRegistry.channels) {
            print("[channel] " + channel.name() + ": " + channel.messageTypes().size() + " messages "
                    + channel.messageTypes().stream().map(Class::getSimpleName).toList());
        }
        // Only these five registries get a RegisterEvent, each posted separately, where Forge
        // posts one for every registry.
        register(Registries.f_256913_, BuiltInRegistries.field_41178);
        register(Registries.f_256929_, BuiltInRegistries.field_41174);
        register(Registries.f_256840_, BuiltInRegistries.field_41172);
        register(Registries.f_256939_, BuiltInRegistries.field_41177);
        register(Registries.f_279569_, BuiltInRegistries.field_44687);
        RegisterKeyMappingsEvent keyEvent = new RegisterKeyMappingsEvent();
        modBus.post(keyEvent);
        keys.addAll(keyEvent.registered);
        print("[keys] " + keys.stream().map(KeyMapping::method_1431).toList());
        EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layers);
        layers.layers.forEach((layer, definition) -> models.register(layer, definition.get()));
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        print("[renderers] " + layers.layers.size() + " model layers, entity renderers for "
                + renderers.renderers.keySet().stream().map(BuiltInRegistries.field_41177::method_10221).toList());
        EntityRendererProvider.class_5618 context = new EntityRendererProvider.class_5618(models);
        playerRenderers.put("default", new class_1007(context, false));
        playerRenderers.put("slim", new class_1007(context, true));
        modBus.post(new EntityRenderersEvent.AddLayers(playerRenderers, models));
        playerRenderers.forEach((skin, renderer) -> print("[renderers] player " + skin + " layers: "
                + renderer.features().stream().map(layer -> layer.getClass().getSimpleName()).toList()));
        client = new Minecraft();
        modBus.post(new FMLClientSetupEvent());
        print("[forge] client setup done");
        server = new class_1132();
        world = new class_3218(server);
        server.worlds.add(world);
        client.server = server;
        // The build context is passed as null, where Forge hands command registration a
        // CommandBuildContext for registry-backed arguments.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, Commands.CommandSelection.field_25420, null));
        print("[commands] " + dispatcher.getRoot().getChildren().stream().map(CommandNode::getName).toList());
        connect();
    }

    private static Path modRoot(String modId) {
        try {
            for (URL url : java.util.Collections.list(ForgeHost.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                try (InputStream in = url.openStream()) {
                    String toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    // Any modId line naming the mod matches, including one inside a dependency
                    // table, where FML reads the id from the file's mods entries.
                    if (!toml.matches("(?s).*modId\\s*=\\s*\"" + Pattern.quote(modId) + "\".*")) continue;
                }
                URI uri = url.toURI();
                Path file = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()).getPath("/META-INF/mods.toml") : Path.of(uri);
                return file.getParent().getParent();
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't read the mods.toml files", e);
        }
        throw new IllegalStateException("no META-INF/mods.toml for " + modId + " on the class path");
    }

    /** FML's scan: the @Mod and @Mod.EventBusSubscriber classes of the mod, read with ASM. */
    private static void scan(Path root, String modId, List<Class<?>> mods, List<Class<?>> subscribers) {
        Pattern id = Pattern.compile(Pattern.quote(modId));
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String[] found = new String[1];
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (!descriptor.startsWith("Lnet/minecraftforge/fml/common/Mod")) return null;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                if ((name.equals("value") || name.equals("modid")) && id.matcher(value.toString()).matches()) found[0] = descriptor;
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
                if (found[0] == null) continue;
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                (found[0].contains("$EventBusSubscriber") ? subscribers : mods).add(Class.forName(name));
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("can't scan " + root, e);
        }
    }

    private static void construct(Class<?> mod) {
        try {
            mod.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't construct " + mod.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }

    private void register(ResourceKey<? extends Registry<?>> key, Registry<?> registry) {
        RegisterEvent event = new RegisterEvent(key, registry);
        modBus.post(event);
        print("[register] " + key.method_29177() + ": " + event.registered);
    }

    /** The player's join: the server copy joins the world, the client gets its own. */
    private void connect() {
        ServerPlayer p = new ServerPlayer(server, world);
        player = p;
        p.method_5814(0.5, 0.0, 0.5);
        world.method_8649(p);
        server.playerManager.players.add(p);
        clientWorld = new class_638(world);
        clientPlayer = new class_746(clientWorld);
        clientPlayer.setId(p.method_5628());
        clientPlayer.setUuid(p.m_20148_());
        clientWorld.player = clientPlayer;
        client.field_1687 = clientWorld;
        client.f_91074_ = clientPlayer;
        p.field_13987.connection = this::toClient;
        p.field_13987.chatSink = message -> print("[chat] " + message.getString());
        SimpleChannel.clientPlayer = p;
        SimpleChannel.received = (direction, msg) -> {
            delivered.add(msg);
            String text = msg.toString().replaceAll("\\s+", " ");
            print("[payload] " + (direction == NetworkDirection.PLAY_TO_SERVER ? "to server " : "to client ")
                    + (text.length() > 120 ? text.substring(0, 117) + "..." : text));
        };
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        syncClientPlayer();
        print("player " + p.method_5628() + " joined");
    }

    /**
     * Only channel packets and velocity packets reach the client world here; the game applies
     * every clientbound packet.
     */
    private void toClient(Packet<?> packet) {
        try {
            if (packet instanceof SimpleChannel.ChannelPacket message) {
                message.handleOnClient();
            } else if (packet instanceof class_2743 velocity) {
                Entity entity = clientWorld.method_8469(velocity.entityId());
                if (entity != null) entity.method_18799(velocity.velocity());
            }
        } catch (RuntimeException e) {
            print("[error] clientbound " + packet + ": " + e);
        }
    }

    /** One game tick: the server's (START, the world, END), then the client's (START, END). */
    public void tick() {
        server.runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        world.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        // The client copy takes the server player's position, motion and changed equipment
        // directly, with no packets, where the game sends these over the connection.
        syncClientPlayer();
        client.runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        frame();
    }

    /** One frame, as the game draws it: the world (its AFTER_PARTICLES stage), then the HUD (Pre, Post). */
    private void frame() {
        long vertices = RenderStats.VERTICES.get();
        GuiGraphics gui = new GuiGraphics();
        // Only the AFTER_PARTICLES stage is posted, with partial tick 1 and identity matrices for
        // the frustum; the game posts every stage each frame.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(),
                client.field_1773.method_19418(), 1.0F, new Frustum(new Matrix4f(), new Matrix4f())));
        // Nothing is drawn between Pre and Post, so the HUD draw count holds only what handlers
        // drew, not the vanilla HUD.
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(gui, 1.0F));
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui, 1.0F));
        String now = "[render] world " + (RenderStats.VERTICES.get() - vertices) + " vertices, HUD " + gui.drawCalls() + " draws";
        if (!now.equals(drawn)) print(drawn = now);
    }

    /** What the network keeps in step between the player's two copies. */
    private void syncClientPlayer() {
        clientPlayer.method_5814(player.method_23317(), player.method_23318(), player.method_23321());
        clientPlayer.method_18799(player.method_18798());
        for (class_1304 slot : class_1304.values()) {
            if (clientPlayer.method_6118(slot) != player.method_6118(slot)) clientPlayer.method_5673(slot, player.method_6118(slot));
        }
    }

    public KeyMapping key(String translationKey) {
        return keys.stream().filter(k -> k.method_1431().equals(translationKey)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no key mapping " + translationKey));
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
        String[] w = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                command(line.substring(1));
                return;
            }
            switch (w[0]) {
                case "" -> { }
                case "press" -> key(w[1]).click();
                case "tick" -> { for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) tick(); }
                case "equip" -> player.method_5673(class_1304.method_20234(w[1]), w.length > 2
                        ? new ItemStack(BuiltInRegistries.field_41178.method_10223(ResourceLocation.method_60654(w[2]))) : ItemStack.field_8037);
                case "respawn" -> {
                    // Respawn reuses the same ServerPlayer with full health, where the game
                    // replaces it with a new player object before posting the event.
                    player.setHealth(20.0f);
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
                }
                case "screen" -> Host.printScreen(client.f_91080_, this::print);
                default -> print("[host] unknown verb " + w[0]);
            }
        } catch (RuntimeException e) {
            print("[error] " + line + ": " + e);
        }
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        // No ServerStoppingEvent comes before this one, unlike Forge, which posts it while the
        // server is shutting down.
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    public void print(String line) {
        log.add(line);
        System.out.println(line);
    }
}
