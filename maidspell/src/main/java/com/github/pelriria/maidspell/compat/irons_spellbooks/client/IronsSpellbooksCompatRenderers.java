/*
 * Runs only on the client and listens on the mod bus, where the RegisterRenderers event pairs each
 * compat entity type with a renderer factory. Five types use their renderer constructors directly.
 * The boss goes through bossRenderer, which builds a Touhou Little Maid Gecko maid renderer for a
 * fixed model id and adds the palm black hole locator layer. The modid in the annotation must
 * equal MaidSpellMod.MOD_ID.
 */
package com.github.pelriria.maidspell.compat.irons_spellbooks.client;

import com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity.PalmBlackHoleLocatorLayer;
import com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity.PalmBlackHoleRenderer;
import com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity.SevenStarGuidanceRenderer;
import com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity.SwordArrayRenderer;
import com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity.ThreeEnclosuresFieldRenderer;
import com.github.pelriria.maidspell.compat.irons_spellbooks.client.renderer.entity.WinefoxSwordProjectileRenderer;
import com.github.pelriria.maidspell.compat.irons_spellbooks.entity.winefox.MagicalWinefoxBossEntity;
import com.github.pelriria.maidspell.compat.irons_spellbooks.registry.IronsSpellbooksCompatEntities;
import com.github.tartaricacid.touhoulittlemaid.client.renderer.entity.GeckoEntityMaidRenderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Client side of the spellbook-mod entities: the renderer of each entity type.
 */
@EventBusSubscriber(modid = "touhou_little_maid_spell", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class IronsSpellbooksCompatRenderers {
    /**
     * The boss's maid model, from the bundled model pack.
     */
    private static final String BOSS_MODEL = "touhou_little_maid_spell:stellar_witch";

    private IronsSpellbooksCompatRenderers() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The registry entries are resolved with get() inside the handler, after entity
        // registration has filled them.
        event.registerEntityRenderer(IronsSpellbooksCompatEntities.SEVEN_STAR_GUIDANCE.get(), SevenStarGuidanceRenderer::new);
        event.registerEntityRenderer(IronsSpellbooksCompatEntities.THREE_ENCLOSURES.get(), ThreeEnclosuresFieldRenderer::new);
        event.registerEntityRenderer(IronsSpellbooksCompatEntities.PALM_BLACK_HOLE.get(), PalmBlackHoleRenderer::new);
        event.registerEntityRenderer(IronsSpellbooksCompatEntities.SWORD_ARRAY.get(), SwordArrayRenderer::new);
        event.registerEntityRenderer(IronsSpellbooksCompatEntities.WINEFOX_SWORD_PROJECTILE.get(), WinefoxSwordProjectileRenderer::new);
        // Uses a method reference instead of a constructor, because the boss renderer needs a
        // layer added after it is built.
        event.registerEntityRenderer(IronsSpellbooksCompatEntities.MAGICAL_WINEFOX.get(), IronsSpellbooksCompatRenderers::bossRenderer);
    }

    /**
     * The boss is drawn with her maid model, the palm black holes she casts at its hand.
     */
    private static GeckoEntityMaidRenderer<MagicalWinefoxBossEntity> bossRenderer(EntityRendererProvider.Context context) {
        // Each call of the factory builds a fresh renderer and layer.
        GeckoEntityMaidRenderer<MagicalWinefoxBossEntity> renderer = new GeckoEntityMaidRenderer<>(context, BOSS_MODEL);
        // The layer receives the renderer it is attached to, together with the rendering context.
        renderer.addLayer(new PalmBlackHoleLocatorLayer<>(renderer, context));
        return renderer;
    }
}
