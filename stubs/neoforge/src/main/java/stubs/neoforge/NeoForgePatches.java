// Stand-in for NeoForge's patches and access widening of Minecraft's classes, applied after the build
// to the remapped stand-in game (this module's classes):
// - CreativeModeTab.builder(), which NeoForge adds;
// - the InputConstants key codes the NeoForge code names (vanilla has them; the stand-in lacks them);
// - package-private and protected members and classes made public: remapping moves some stand-ins to
//   other packages (class_3222 to net.minecraft.server.level.ServerPlayer), and the stand-ins reach
//   each other's package-private members, which the JVM only allows within one package.
// Run as: java stubs.neoforge.NeoForgePatches <classes folder>.
package stubs.neoforge;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

public final class NeoForgePatches {
    private static final String TAB = "net/minecraft/world/item/CreativeModeTab";
    private static final String INPUT = "com/mojang/blaze3d/platform/InputConstants";
    private static final Map<String, Integer> KEYS = Map.of("KEY_C", 67, "KEY_O", 79, "KEY_R", 82, "KEY_V", 86);

    private NeoForgePatches() {
    }

    public static void main(String[] args) throws IOException {
        Path classes = Path.of(args[0]);
        List<Path> files;
        try (Stream<Path> walk = Stream.concat(Files.walk(classes.resolve("net/minecraft")), Files.walk(classes.resolve("com/mojang")))) {
            files = walk.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path file : files) {
            ClassNode node = new ClassNode();
            new ClassReader(Files.readAllBytes(file)).accept(node, 0);
            node.access = widen(node.access);
            node.fields.forEach(f -> f.access = widen(f.access));
            node.methods.forEach(m -> m.access = widen(m.access));
            node.innerClasses.forEach(c -> c.access = widen(c.access));
            if (node.name.equals(TAB) && node.methods.stream().noneMatch(m -> m.name.equals("builder"))) addBuilder(node);
            if (node.name.equals(INPUT) && node.fields.isEmpty()) {
                KEYS.forEach((name, code) -> node.fields.add(new FieldNode(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL, name, "I", null, code)));
            }
            ClassWriter writer = new ClassWriter(0);
            node.accept(writer);
            Files.write(file, writer.toByteArray());
        }
    }

    /** Package-private or protected becomes public; private stays. */
    private static int widen(int access) {
        if ((access & Opcodes.ACC_PRIVATE) != 0) return access;
        return (access & ~Opcodes.ACC_PROTECTED) | Opcodes.ACC_PUBLIC;
    }

    /** public static CreativeModeTab.Builder builder() { return new CreativeModeTab.Builder(); } */
    private static void addBuilder(ClassNode tab) {
        MethodNode builder = new MethodNode(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "builder", "()L" + TAB + "$Builder;", null, null);
        builder.visitTypeInsn(Opcodes.NEW, TAB + "$Builder");
        builder.visitInsn(Opcodes.DUP);
        builder.visitMethodInsn(Opcodes.INVOKESPECIAL, TAB + "$Builder", "<init>", "()V", false);
        builder.visitInsn(Opcodes.ARETURN);
        builder.visitMaxs(2, 0);
        tab.methods.add(builder);
    }
}
