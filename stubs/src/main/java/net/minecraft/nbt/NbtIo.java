// Stand-in for Minecraft's NbtIo: reads and writes a compound as gzipped binary NBT.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream output = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
            output.writeByte(Tag.TAG_COMPOUND);
            output.writeUTF("");
            write(tag, output);
        }
    }

    public static CompoundTag readCompressed(Path file) throws IOException {
        try (DataInputStream input = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            byte type = input.readByte();
            input.readUTF();
            return (CompoundTag) read(type, input);
        }
    }

    private static void write(Tag tag, DataOutput output) throws IOException {
        if (tag instanceof CompoundTag compound) {
            for (String key : compound.getAllKeys()) {
                output.writeByte(compound.get(key).getId());
                output.writeUTF(key);
                write(compound.get(key), output);
            }
            output.writeByte(0);
        } else if (tag instanceof ListTag list) {
            output.writeByte(list.isEmpty() ? 0 : list.get(0).getId());
            output.writeInt(list.size());
            for (Tag element : list) {
                write(element, output);
            }
        } else if (tag instanceof ValueTag value) {
            Object v = value.value();
            if (v instanceof Integer i) {
                output.writeInt(i);
            } else if (v instanceof Long l) {
                output.writeLong(l);
            } else if (v instanceof Float f) {
                output.writeFloat(f);
            } else if (v instanceof Double d) {
                output.writeDouble(d);
            } else if (v instanceof String text) {
                output.writeUTF(text);
            } else if (v instanceof int[] ints) {
                output.writeInt(ints.length);
                for (int i : ints) {
                    output.writeInt(i);
                }
            } else if (v instanceof long[] longs) {
                output.writeInt(longs.length);
                for (long l : longs) {
                    output.writeLong(l);
                }
            } else {
                throw new IOException("Unknown NBT value " + value);
            }
        }
    }

    private static Tag read(byte type, DataInput input) throws IOException {
        switch (type) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (byte child; (child = input.readByte()) != 0; ) {
                    String key = input.readUTF();
                    compound.put(key, read(child, input));
                }
                return compound;
            }
            case Tag.TAG_LIST -> {
                byte element = input.readByte();
                ListTag list = new ListTag();
                for (int i = input.readInt(); i > 0; i--) {
                    list.add(read(element, input));
                }
                return list;
            }
            case Tag.TAG_INT -> {
                return new ValueTag(type, input.readInt());
            }
            case Tag.TAG_LONG -> {
                return new ValueTag(type, input.readLong());
            }
            case Tag.TAG_FLOAT -> {
                return new ValueTag(type, input.readFloat());
            }
            case Tag.TAG_DOUBLE -> {
                return new ValueTag(type, input.readDouble());
            }
            case Tag.TAG_STRING -> {
                return new ValueTag(type, input.readUTF());
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] ints = new int[input.readInt()];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = input.readInt();
                }
                return new ValueTag(type, ints);
            }
            case 12 -> {
                long[] longs = new long[input.readInt()];
                for (int i = 0; i < longs.length; i++) {
                    longs[i] = input.readLong();
                }
                return new ValueTag(type, longs);
            }
            default -> throw new IOException("Unknown NBT type " + type);
        }
    }
}
