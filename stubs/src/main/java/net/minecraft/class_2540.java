// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stand-in for network.PacketByteBuf: a Netty buffer with Minecraft's var-int, string and UUID encodings. */
@SuppressWarnings("deprecation")
public class class_2540 extends io.netty.buffer.DuplicatedByteBuf {
    public class_2540(ByteBuf parent) { super(parent); }

    public class_2540 method_10804(int value) { // writeVarInt
        while ((value & ~0x7F) != 0) { writeByte((value & 0x7F) | 0x80); value >>>= 7; }
        writeByte(value);
        return this;
    }
    public int method_10816() { // readVarInt
        int result = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return result;
        }
    }
    public class_2540 method_10791(long value) { // writeVarLong
        while ((value & ~0x7FL) != 0) { writeByte((int) (value & 0x7F) | 0x80); value >>>= 7; }
        writeByte((int) value);
        return this;
    }
    public long method_10792() { // readVarLong
        long result = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new RuntimeException("VarLong too big");
            byte b = readByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return result;
        }
    }
    public class_2540 method_10797(UUID uuid) { writeLong(uuid.getMostSignificantBits()); writeLong(uuid.getLeastSignificantBits()); return this; } // writeUuid
    public UUID method_10790() { return new UUID(readLong(), readLong()); } // readUuid
    public class_2540 method_10814(String s) { return method_10788(s, 32767); } // writeString
    public String method_19772() { return method_10800(32767); } // readString
    public class_2540 method_10788(String s, int maxLength) { // writeString
        // A string over the limit throws IllegalArgumentException in this stub, where the game
        // throws Netty's EncoderException.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        writeBytes(bytes);
        return this;
    }
    public String method_10800(int maxLength) { // readString
        int length = method_10816();
        // An oversized byte count throws IllegalArgumentException in this stub, where the game
        // throws Netty's DecoderException.
        if (length > maxLength * 3 || length < 0) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        byte[] bytes = new byte[length];
        readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        // An oversized character count also throws IllegalArgumentException here rather than the
        // game's DecoderException.
        if (s.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }
    public class_2540 method_52964(boolean b) { writeBoolean(b); return this; } // writeBoolean
    public class_2540 method_53002(int i) { writeInt(i); return this; } // writeInt
    public class_2540 method_52974(long l) { writeLong(l); return this; } // writeLong
    public class_2540 method_52941(float f) { writeFloat(f); return this; } // writeFloat
    public class_2540 method_52940(double d) { writeDouble(d); return this; } // writeDouble
}
