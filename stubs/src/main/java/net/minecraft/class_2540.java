// Stand-in for Minecraft's class_2540 (PacketByteBuf): a growable big-endian byte buffer with
// vanilla's var-int, string, UUID and identifier codings, and the ByteBuf reads the mod calls.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class class_2540 {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    private void put(int b) {
        if (writerIndex == data.length) {
            data = Arrays.copyOf(data, data.length * 2);
        }
        data[writerIndex++] = (byte) b;
    }

    private int get() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("read past the end of the buffer");
        }
        return data[readerIndex++] & 0xFF;
    }

    public class_2540 writeLong(long v) {
        for (int i = 7; i >= 0; i--) put((int) (v >>> (i * 8)));
        return this;
    }

    public long readLong() {
        long v = 0;
        for (int i = 0; i < 8; i++) v = (v << 8) | get();
        return v;
    }

    public class_2540 writeInt(int v) {
        for (int i = 3; i >= 0; i--) put(v >>> (i * 8));
        return this;
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = (v << 8) | get();
        return v;
    }

    public class_2540 method_52940(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }
    public class_2540 method_52941(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public class_2540 method_52964(boolean v) { put(v ? 1 : 0); return this; }
    public boolean readBoolean() { return get() != 0; }
    public class_2540 method_52997(int v) { put(v); return this; }
    public short readUnsignedByte() { return (short) get(); }
    public byte readByte() { return (byte) get(); }
    public boolean isReadable() { return readerIndex < writerIndex; }
    public boolean isReadable(int size) { return writerIndex - readerIndex >= size; }
    public int readableBytes() { return writerIndex - readerIndex; }

    public class_2540 method_10804(int v) {
        while ((v & ~0x7F) != 0) {
            put((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        put(v);
        return this;
    }

    public int method_10816() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            int b = get();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public class_2540 method_10788(String s, int maxLength) {
        // Vanilla throws an EncoderException here, and it also rejects strings whose UTF-8 form is
        // longer than three bytes per allowed character, which this stub does not check.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (" + s.length() + " > " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        for (byte b : bytes) put(b);
        return this;
    }

    public String method_10800(int maxLength) {
        int len = method_10816();
        // A negative length passes these checks and fails in the String constructor with an
        // IndexOutOfBoundsException; vanilla rejects it, and these other cases, with a
        // DecoderException.
        if (len > maxLength * 3 || len > readableBytes()) throw new IllegalStateException("bad string length " + len);
        String s = new String(data, readerIndex, len, StandardCharsets.UTF_8);
        readerIndex += len;
        if (s.length() > maxLength) throw new IllegalStateException("String too long");
        return s;
    }

    public class_2540 method_10797(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    public UUID method_10790() { return new UUID(readLong(), readLong()); }
    public class_2540 method_10812(class_2960 id) { return method_10788(id.toString(), 32767); }
    public class_2960 method_10810() { return class_2960.method_60654(method_10800(32767)); }
}
