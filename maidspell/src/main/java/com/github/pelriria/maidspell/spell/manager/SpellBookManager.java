package com.github.pelriria.maidspell.spell.manager;

import com.github.pelriria.maidspell.api.ISpellBookProvider;
import com.github.pelriria.maidspell.api.RegisterSpellBookProvidersEvent;
import com.github.pelriria.maidspell.spell.data.MaidSpellData;
import com.github.pelriria.maidspell.spell.providers.GoetyProvider;
import com.github.pelriria.maidspell.spell.providers.IronsSpellbooksProvider;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * The spell-book providers, one per spellbook mod id, and each maid's manager: it hands the books
 * she carries and her target to the providers, keeps her casting state per provider and lets only
 * one provider hold her casting slot at a time.
 */
public final class SpellBookManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<String, ISpellBookProvider<?, ?>> PROVIDERS = new LinkedHashMap<>();
    private static final Map<EntityMaid, SpellBookManager> MANAGERS = new WeakHashMap<>();

    private final EntityMaid maid;
    private final Map<String, MaidSpellData> data = new HashMap<>();

    private SpellBookManager(EntityMaid maid) {
        this.maid = maid;
    }

    /**
     * Run once at setup: the mod's own providers for the spellbook mods that are loaded, then what
     * other mods register or override through RegisterSpellBookProvidersEvent on the mod buses. An
     * id already taken keeps its provider; overrides replace one in the order they were made.
     */
    public static void registerProviders() {
        Map<String, Supplier<? extends ISpellBookProvider<?, ?>>> builtIn = new LinkedHashMap<>();
        if (ModList.get().isLoaded(IronsSpellbooksProvider.MOD_ID)) {
            builtIn.put(IronsSpellbooksProvider.MOD_ID, IronsSpellbooksProvider::new);
        }
        if (ModList.get().isLoaded(GoetyProvider.MOD_ID)) {
            builtIn.put(GoetyProvider.MOD_ID, GoetyProvider::new);
        }
        RegisterSpellBookProvidersEvent event = ModLoader.postEvent(new RegisterSpellBookProvidersEvent(builtIn.keySet()));
        PROVIDERS.clear();
        builtIn.forEach((modId, factory) -> PROVIDERS.put(modId, factory.get()));
        for (RegisterSpellBookProvidersEvent.ProviderRegistration registration : event.registrations()) {
            if (PROVIDERS.containsKey(registration.modId())) {
                LOGGER.warn("A spell book provider for {} is already registered; use override to replace it", registration.modId());
            } else {
                PROVIDERS.put(registration.modId(), Objects.requireNonNull(registration.factory().get(), registration.modId()));
            }
        }
        for (RegisterSpellBookProvidersEvent.ProviderOverride override : event.overrides()) {
            ISpellBookProvider<?, ?> current = PROVIDERS.get(override.modId());
            if (current == null) {
                LOGGER.warn("No spell book provider for {} to override", override.modId());
            } else {
                PROVIDERS.put(override.modId(), Objects.requireNonNull(override.replacer().apply(current), override.modId()));
            }
        }
        LOGGER.info("Spell book providers: {}", PROVIDERS.keySet());
    }

    @Nullable
    public static ISpellBookProvider<?, ?> getProvider(String modId) {
        return PROVIDERS.get(modId);
    }

    public static SpellBookManager getOrCreateManager(EntityMaid maid) {
        return MANAGERS.computeIfAbsent(maid, SpellBookManager::new);
    }

    public static boolean isCastingSlotOccupiedByOthers(EntityMaid maid, String selfModId) {
        return PROVIDERS.entrySet().stream().anyMatch(entry -> !entry.getKey().equals(selfModId) && entry.getValue().isCasting(maid));
    }

    /**
     * Maids that left the world stop casting, which gives back their virtual wands.
     */
    public static void onServerTick(ServerTickEvent.Post event) {
        for (EntityMaid maid : List.copyOf(MANAGERS.keySet())) {
            if (maid.isRemoved()) {
                MANAGERS.get(maid).stopAllCasting(maid);
                MANAGERS.remove(maid);
            }
        }
    }

    /**
     * The maid's casting state for one provider, made by the factory on first use.
     */
    @SuppressWarnings("unchecked")
    public <D extends MaidSpellData> D getData(String modId, Function<EntityMaid, D> factory) {
        return (D) data.computeIfAbsent(modId, id -> factory.apply(maid));
    }

    /**
     * Runs one tick of whatever cast is under way.
     */
    public void tickCasting(EntityMaid maid) {
        for (ISpellBookProvider<?, ?> provider : PROVIDERS.values()) {
            if (provider.isCasting(maid)) {
                provider.tickCasting(maid);
            }
        }
    }

    /**
     * With the casting slot free, hands each provider in turn the books the maid holds or carries
     * and the target, until one starts a cast; true if one did.
     */
    public boolean startCasting(EntityMaid maid, LivingEntity target) {
        if (PROVIDERS.values().stream().anyMatch(provider -> provider.isCasting(maid))) {
            return false;
        }
        List<ItemStack> carried = new ArrayList<>(List.of(maid.getMainHandItem(), maid.getOffhandItem()));
        for (int slot = 0; slot < maid.getMaidInv().getSlots(); slot++) {
            carried.add(maid.getMaidInv().getStackInSlot(slot));
        }
        for (ISpellBookProvider<?, ?> provider : PROVIDERS.values()) {
            MaidSpellData state = provider.getData(maid);
            state.getSpellBooks().clear();
            carried.stream().filter(stack -> !stack.isEmpty() && provider.isSpellBook(stack)).forEach(state.getSpellBooks()::add);
            state.setTarget(target);
            if (provider.initiateCasting(maid)) {
                return true;
            }
        }
        return false;
    }

    public void stopAllCasting(EntityMaid maid) {
        for (ISpellBookProvider<?, ?> provider : PROVIDERS.values()) {
            if (provider.isCasting(maid)) {
                provider.stopCasting(maid);
            }
        }
    }

    public void refundCooldowns(EntityMaid maid, double ratio) {
        PROVIDERS.values().forEach(provider -> provider.refundCooldowns(maid, ratio));
    }
}
