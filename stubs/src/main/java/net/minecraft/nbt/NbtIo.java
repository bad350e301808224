// Stand-in for Minecraft's NbtIo: NBT in the game's gzip-compressed binary form, as in structure and saved-data files.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    /**
     * Sets no size or depth limit on what it reads; the game's reader takes an NbtAccounter that
     * caps both and throws when either is passed.
     */
    public static CompoundTag readCompressed(InputStream input) throws IOException {
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(input)));
        if (data.readByte() != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a named compound tag");
        }
        data.readUTF();
        return (CompoundTag) read(data, Tag.TAG_COMPOUND);
    }

    public static CompoundTag m_128939_(InputStream input) throws IOException {
        return readCompressed(input);
    }

    public static CompoundTag readCompressed(Path file) throws IOException {
        try (InputStream input = Files.newInputStream(file)) {
            return readCompressed(input);
        }
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (OutputStream output = Files.newOutputStream(file); DataOutputStream data = new DataOutputStream(new GZIPOutputStream(output))) {
            data.writeByte(Tag.TAG_COMPOUND);
            data.writeUTF("");
            write(data, tag);
        }
    }

    private static Tag read(DataInput input, byte type) throws IOException {
        switch (type) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (byte child; (child = input.readByte()) != 0; ) {
                    String key = input.readUTF();
                    compound.put(key, read(input, child));
                }
                return compound;
            }
            case Tag.TAG_LIST -> {
                byte element = input.readByte();
                ListTag list = new ListTag();
                for (int i = input.readInt(); i > 0; i--) {
                    list.add(read(input, element));
                }
                return list;
            }
            case 1 -> {
                return new ValueTag(type, input.readByte());
            }
            case 2 -> {
                return new ValueTag(type, input.readShort());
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
                int[] values = new int[input.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = input.readInt();
                }
                return new ValueTag(type, values);
            }
            case 12 -> {
                long[] values = new long[input.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = input.readLong();
                }
                return new ValueTag(type, values);
            }
            // A byte array tag, type 7, ends here with an IOException; the game reads it.
            default -> throw new IOException("Unsupported NBT tag type " + type);
        }
    }

    private static void write(DataOutput output, Tag tag) throws IOException {
        if (tag instanceof CompoundTag compound) {
            for (String key : compound.getAllKeys()) {
                Tag child = compound.get(key);
                output.writeByte(child.getId());
                output.writeUTF(key);
                write(output, child);
            }
            output.writeByte(0);
        } else if (tag instanceof ListTag list) {
            output.writeByte(list.isEmpty() ? 0 : list.get(0).getId());
            output.writeInt(list.size());
            for (Tag element : list) {
                write(output, element);
            }
        } else {
            Object value = ((ValueTag) tag).value();
            switch (tag.getId()) {
                case 1 -> output.writeByte((Byte) value);
                case 2 -> output.writeShort((Short) value);
                case Tag.TAG_INT -> output.writeInt((Integer) value);
                case Tag.TAG_LONG -> output.writeLong((Long) value);
                case Tag.TAG_FLOAT -> output.writeFloat((Float) value);
                case Tag.TAG_DOUBLE -> output.writeDouble((Double) value);
                case Tag.TAG_STRING -> output.writeUTF((String) value);
                case Tag.TAG_INT_ARRAY -> {
                    int[] values = (int[]) value;
                    output.writeInt(values.length);
                    for (int v : values) {
                        output.writeInt(v);
                    }
                }
                default -> {
                    long[] values = (long[]) value;
                    output.writeInt(values.length);
                    for (long v : values) {
                        output.writeLong(v);
                    }
                }
            }
        }
    }
}
