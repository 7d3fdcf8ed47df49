// Stand-in for Forge's patch to Minecraft's CreativeModeTab, applied after the build to the remapped
// stand-in game (this module's classes): the static CreativeModeTab.builder() Forge adds.
// Run as: java stubs.forge.ForgePatches <classes folder>.
package stubs.forge;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

public final class ForgePatches {
    private static final String TAB = "net/minecraft/world/item/CreativeModeTab";

    private ForgePatches() {
    }

    /** public static CreativeModeTab.Builder builder() { return new CreativeModeTab.Builder(); } */
    public static void main(String[] args) throws IOException {
        Path file = Path.of(args[0], TAB + ".class");
        ClassNode tab = new ClassNode();
        new ClassReader(Files.readAllBytes(file)).accept(tab, 0);
        if (tab.methods.stream().anyMatch(m -> m.name.equals("builder"))) return;
        MethodNode builder = new MethodNode(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "builder", "()L" + TAB + "$Builder;", null, null);
        builder.visitTypeInsn(Opcodes.NEW, TAB + "$Builder");
        builder.visitInsn(Opcodes.DUP);
        builder.visitMethodInsn(Opcodes.INVOKESPECIAL, TAB + "$Builder", "<init>", "()V", false);
        builder.visitInsn(Opcodes.ARETURN);
        builder.visitMaxs(2, 0);
        tab.methods.add(builder);
        ClassWriter writer = new ClassWriter(0);
        tab.accept(writer);
        Files.write(file, writer.toByteArray());
    }
}
