// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/** Stand-in for nbt.NbtIo: writes and reads compounds as binary NBT (type byte, name, payload). */
public class class_2507 {
    public static void write(class_2487 nbt, Path path) throws IOException {
        Files.createDirectories(path.toAbsolutePath().getParent());
        Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
            out.writeByte(10); out.writeUTF(""); writePayload(nbt, out);
        }
        Files.move(tmp, path, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    public static class_2487 read(Path path) throws IOException {
        if (!Files.exists(path)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            if (in.readByte() != 10) throw new IOException("Root tag must be a compound: " + path);
            in.readUTF();
            return (class_2487) readPayload((byte) 10, in);
        }
    }

    private static void writePayload(class_2520 e, DataOutputStream out) throws IOException {
        switch (e.method_10711()) {
            case 1 -> out.writeByte(((Number) ((class_2487.Value) e).value()).byteValue());
            case 3 -> out.writeInt(((Number) ((class_2487.Value) e).value()).intValue());
            case 4 -> out.writeLong(((Number) ((class_2487.Value) e).value()).longValue());
            case 5 -> out.writeFloat(((Number) ((class_2487.Value) e).value()).floatValue());
            case 6 -> out.writeDouble(((Number) ((class_2487.Value) e).value()).doubleValue());
            case 8 -> out.writeUTF(((class_2519) e).value());
            case 9 -> {
                class_2499 list = (class_2499) e;
                // The item type byte comes from the first element; unlike the real NbtList, the
                // stub list does not hold its elements to one type.
                out.writeByte(list.isEmpty() ? 0 : list.get(0).method_10711());
                out.writeInt(list.size());
                for (class_2520 item : list) writePayload(item, out);
            }
            case 10 -> {
                for (Map.Entry<String, class_2520> entry : ((class_2487) e).entries.entrySet()) {
                    out.writeByte(entry.getValue().method_10711()); out.writeUTF(entry.getKey()); writePayload(entry.getValue(), out);
                }
                out.writeByte(0);
            }
            case 11 -> { int[] a = ((class_2495) e).values(); out.writeInt(a.length); for (int i : a) out.writeInt(i); }
            // Only the types handled above are written; short (2), byte array (7), long array (12)
            // and any other type end in an IOException here, while the real NbtIo writes every NBT
            // type.
            default -> throw new IOException("Unknown NBT type " + e.method_10711());
        }
    }

    private static class_2520 readPayload(byte type, DataInputStream in) throws IOException {
        return switch (type) {
            case 1 -> new class_2487.Value(type, in.readByte());
            case 3 -> new class_2487.Value(type, in.readInt());
            case 4 -> new class_2487.Value(type, in.readLong());
            case 5 -> new class_2487.Value(type, in.readFloat());
            case 6 -> new class_2487.Value(type, in.readDouble());
            case 8 -> new class_2519(in.readUTF());
            case 9 -> {
                byte itemType = in.readByte();
                int n = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < n; i++) list.add(readPayload(itemType, in));
                yield list;
            }
            case 10 -> {
                class_2487 c = new class_2487();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) { String k = in.readUTF(); c.entries.put(k, readPayload(t, in)); }
                yield c;
            }
            case 11 -> { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); yield new class_2495(a); }
            default -> throw new IOException("Unknown NBT type " + type);
        };
    }
}
