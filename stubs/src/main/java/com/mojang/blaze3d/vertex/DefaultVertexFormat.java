// Stand-in for Minecraft's DefaultVertexFormat: the stock vertex formats.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /**
     * These formats list no elements here, unlike Minecraft's.
     */
    public static final VertexFormat POSITION_TEX = new VertexFormat();
    public static final VertexFormat POSITION_COLOR = new VertexFormat();
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat();
    public static final VertexFormat NEW_ENTITY = new VertexFormat();
    public static final VertexFormat f_85812_ = NEW_ENTITY;
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat();

    private DefaultVertexFormat() {
    }
}
