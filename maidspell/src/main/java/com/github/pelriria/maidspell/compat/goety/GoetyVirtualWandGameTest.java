/*
 * Game tests that give a maid a Goety focus bag, sometimes with a real wand or staff, and a
 * target, then call GoetyProvider.initiateCasting and check which wand did the casting. Every test
 * follows the same order: clear VirtualWandManager, spawn the maid and target, build the stacks,
 * fetch the provider, list the bag in MaidGoetySpellData with the target, cast, then check the
 * results. The virtual wand id on the spell data shows whether a virtual wand was created and
 * released. Continuous Blizzard casts are ended with stopCasting.
 */
package com.github.pelriria.maidspell.compat.goety;

import com.Polarice3.Goety.api.items.magic.IWand;
import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.entities.projectiles.MagicBolt;
import com.Polarice3.Goety.common.items.handler.FocusBagItemHandler;
import com.Polarice3.Goety.common.items.handler.SoulUsingItemHandler;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.pelriria.maidspell.spell.data.MaidGoetySpellData;
import com.github.pelriria.maidspell.spell.manager.SpellBookManager;
import com.github.pelriria.maidspell.spell.providers.GoetyProvider;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Game tests for casting Goety spells from a focus bag, with and without a real wand.
 */
@GameTestHolder("touhou_little_maid_spell")
@PrefixGameTestTemplate(false)
public final class GoetyVirtualWandGameTest {
    /**
     * Registry ids of the Goety items the tests build; each test looks them up when it runs,
     * reports a message and returns early if any lookup gives null.
     */
    private static final ResourceLocation FOCUS_BAG = new ResourceLocation("goety", "focus_bag");
    private static final ResourceLocation MAGIC_BOLT_FOCUS = new ResourceLocation("goety", "magic_bolt_focus");
    private static final ResourceLocation DARK_WAND = new ResourceLocation("goety", "dark_wand");
    private static final ResourceLocation VEXING_FOCUS = new ResourceLocation("goety", "vexing_focus");
    private static final ResourceLocation BLIZZARD_FOCUS = new ResourceLocation("goety", "blizzard_focus");
    private static final ResourceLocation FROST_STAFF = new ResourceLocation("goety", "frost_staff");

    private GoetyVirtualWandGameTest() {
    }

    /**
     * Bag-only case: both hands stay empty, so the magic bolt focus in the bag can only be cast
     * through a virtual wand. Because this spell is instant, that wand must be gone again by the
     * time initiateCasting returns.
     */
    @GameTest(m_177046_ = "gametest/empty", templateNamespace = "touhou_little_maid_spell", m_177042_ = 200)
    public static void castsWithFocusBagOnly(GameTestHelper helper) {
        // Every test calls this first, before spawning anything, so the context count checked
        // later starts from the same state whichever test ran before.
        VirtualWandManager.clearAll();
        ServerLevel level = helper.m_177100_();
        EntityMaid maid = spawnMaid(helper, level, 0);
        Mob target = spawnTarget(helper, level);

        Item bagItem = ForgeRegistries.ITEMS.getValue(FOCUS_BAG);
        Item focusItem = ForgeRegistries.ITEMS.getValue(MAGIC_BOLT_FOCUS);
        // A null lookup means the item is not available; the helper is given the reason and the
        // test returns without casting.
        if (bagItem == null || focusItem == null) {
            helper.m_177284_("Goety focus_bag/magic_bolt_focus is missing");
            return;
        }

        ItemStack bag = new ItemStack(bagItem);
        ItemStack focus = new ItemStack(focusItem);
        // The handler is kept in a local so the final focus check reads slot 0 through the same
        // handler that received the focus.
        FocusBagItemHandler bagHandler = FocusBagItemHandler.get(bag);
        bagHandler.setStackInSlot(0, focus);
        maid.getMaidInv().setStackInSlot(0, bag);

        GoetyProvider provider = getProvider(helper);
        if (provider == null) {
            return;
        }

        MaidGoetySpellData data = MaidGoetySpellData.getOrCreate(maid);
        // The bag has to be listed as a spell book and a target set before initiateCasting; every
        // test does this setup in the same way.
        data.getSpellBooks().add(bag);
        data.setTarget(target);

        provider.initiateCasting(maid);

        // Magic bolt is instant, so the cast is expected to be over, with its virtual wand id
        // cleared, once initiateCasting returns.
        helper.m_277053_(data.isCasting(), "instant cast should have completed");
        helper.m_246336_(data.getVirtualWandId() == null,
                "virtual wand context should be released after an instant cast");
        helper.m_246336_(VirtualWandManager.activeContextCount() == 0, "no virtual wand context should remain");
        // The cooldown stored under MagicBoltSpell shows that the spell really ran and that the
        // provider did not return early.
        helper.m_246336_(data.getSpellCooldown("MagicBoltSpell") > 0,
                "the spell must actually run and start its cooldown");
        // The target stands 3 blocks from the maid, so the search area built around the maid's box
        // with 4.0 is wide enough to find a bolt that was just fired.
        helper.m_246336_(!level.m_45976_(MagicBolt.class, maid.m_20191_().m_82400_(4.0)).isEmpty(),
                "the virtual wand must have produced a MagicBolt projectile");
        // The focus must still be in bag slot 0 after the cast, so the virtual wand path must not
        // move it out of the bag.
        helper.m_246336_(ItemStack.m_150942_(bagHandler.getStackInSlot(0), focus),
                "focus must stay inside the FocusBag");
        helper.m_246336_(maid.m_21205_().m_41619_() && maid.m_21206_().m_41619_(),
                "the test maid must not hold a real staff");

        helper.m_177412_();
    }

    /**
     * A main-hand wand that carries a magic bolt focus of its own must be used in place of a
     * virtual wand, and the bag's focus must stay where it is.
     */
    @GameTest(m_177046_ = "gametest/empty", templateNamespace = "touhou_little_maid_spell", m_177042_ = 200)
    public static void prefersMatchingRealWand(GameTestHelper helper) {
        VirtualWandManager.clearAll();
        ServerLevel level = helper.m_177100_();
        EntityMaid maid = spawnMaid(helper, level, 0);
        Mob target = spawnTarget(helper, level);

        Item bagItem = ForgeRegistries.ITEMS.getValue(FOCUS_BAG);
        Item focusItem = ForgeRegistries.ITEMS.getValue(MAGIC_BOLT_FOCUS);
        Item wandItem = ForgeRegistries.ITEMS.getValue(DARK_WAND);
        if (bagItem == null || focusItem == null || wandItem == null) {
            helper.m_177284_("Goety focus_bag/magic_bolt_focus/dark_wand is missing");
            return;
        }

        ItemStack bag = new ItemStack(bagItem);
        ItemStack focus = new ItemStack(focusItem);
        FocusBagItemHandler.get(bag).setStackInSlot(0, focus);
        maid.getMaidInv().setStackInSlot(0, bag);

        ItemStack wand = new ItemStack(wandItem);
        // The wand is loaded from the same focus stack the bag holds, so both carry a magic bolt
        // focus.
        SoulUsingItemHandler.get(wand).setStackInSlot(0, focus.m_41777_());
        maid.m_21008_(InteractionHand.MAIN_HAND, wand);

        GoetyProvider provider = getProvider(helper);
        if (provider == null) {
            return;
        }

        MaidGoetySpellData data = MaidGoetySpellData.getOrCreate(maid);
        data.getSpellBooks().add(bag);
        data.setTarget(target);

        provider.initiateCasting(maid);

        helper.m_246336_(data.getVirtualWandId() == null, "a matching real wand must not create a virtual wand");
        helper.m_246336_(data.getSpellCooldown("MagicBoltSpell") > 0,
                "the real-wand path must also actually cast");
        // bagHandlerStack reads the bag's slot 0 again to confirm that the real-wand cast left the
        // bag focus in place.
        helper.m_246336_(ItemStack.m_150942_(bagHandlerStack(bag), focus),
                "the bag focus must not be consumed when a real wand is used");
        helper.m_177412_();
    }

    /**
     * Runs the shared hand-wand scenario with the wand in the main hand; the off-hand test below
     * differs only in which hand is used.
     */
    @GameTest(m_177046_ = "gametest/empty", templateNamespace = "touhou_little_maid_spell", m_177042_ = 200)
    public static void prefersMainHandWand(GameTestHelper helper) {
        castWithHandWand(helper, InteractionHand.MAIN_HAND);
    }

    @GameTest(m_177046_ = "gametest/empty", templateNamespace = "touhou_little_maid_spell", m_177042_ = 200)
    public static void prefersOffHandWand(GameTestHelper helper) {
        castWithHandWand(helper, InteractionHand.OFF_HAND);
    }

    /**
     * A wand stored in inventory slot 1 does not count as held. The bag's Blizzard focus must
     * still be cast through a virtual wand, and that wand stays active for the continuous cast
     * until stopCasting.
     */
    @GameTest(m_177046_ = "gametest/empty", templateNamespace = "touhou_little_maid_spell", m_177042_ = 200)
    public static void ignoresBackpackWand(GameTestHelper helper) {
        VirtualWandManager.clearAll();
        ServerLevel level = helper.m_177100_();
        EntityMaid maid = spawnMaid(helper, level, 0);
        Mob target = spawnTarget(helper, level);

        Item bagItem = ForgeRegistries.ITEMS.getValue(FOCUS_BAG);
        Item focusItem = ForgeRegistries.ITEMS.getValue(BLIZZARD_FOCUS);
        Item wandItem = ForgeRegistries.ITEMS.getValue(DARK_WAND);
        if (bagItem == null || focusItem == null || wandItem == null) {
            helper.m_177284_("Goety focus bag/wand/blizzard focus items are missing");
            return;
        }

        ItemStack bag = new ItemStack(bagItem);
        ItemStack focus = new ItemStack(focusItem);
        FocusBagItemHandler.get(bag).setStackInSlot(0, focus);
        maid.getMaidInv().setStackInSlot(0, bag);

        ItemStack backpackWand = new ItemStack(wandItem);
        SoulUsingItemHandler.get(backpackWand).setStackInSlot(0, focus.m_41777_());
        // Slot 1 sits next to the bag in slot 0. This wand carries the same kind of focus, so only
        // its position keeps it from being chosen.
        maid.getMaidInv().setStackInSlot(1, backpackWand);

        GoetyProvider provider = getProvider(helper);
        if (provider == null) {
            return;
        }

        MaidGoetySpellData data = MaidGoetySpellData.getOrCreate(maid);
        data.getSpellBooks().add(bag);
        data.setTarget(target);
        provider.initiateCasting(maid);

        // Blizzard keeps casting after initiateCasting returns, so at this point the virtual wand
        // is still the current staff and its id is still set.
        helper.m_246336_(data.isCasting(), "Blizzard should start a continuous cast");
        helper.m_246336_(data.getCurrentStaff().m_41720_() instanceof VirtualGoetyWandItem,
                "a wand stored in the backpack must not be selected");
        helper.m_246336_(data.getVirtualWandId() != null, "the backpack-only case must use a virtual wand");
        helper.m_246336_(maid.m_21205_().m_41619_() && maid.m_21206_().m_41619_(),
                "the test maid must not hold a real staff");

        // Stopping the cast is what must release the virtual wand; the id check right after
        // confirms it.
        provider.stopCasting(maid);
        helper.m_246336_(data.getVirtualWandId() == null,
                "stopping the cast should release the virtual wand");
        helper.m_177412_();
    }

    /**
     * A frost staff with no focus in the main hand should become the current staff for the bag's
     * Blizzard cast and count for the frost school, while the virtual wand lists no frost type.
     */
    @GameTest(m_177046_ = "gametest/empty", templateNamespace = "touhou_little_maid_spell", m_177042_ = 200)
    public static void handStaffGrantsSchoolBonus(GameTestHelper helper) {
        VirtualWandManager.clearAll();
        ServerLevel level = helper.m_177100_();
        EntityMaid maid = spawnMaid(helper, level, 0);
        Mob target = spawnTarget(helper, level);

        Item bagItem = ForgeRegistries.ITEMS.getValue(FOCUS_BAG);
        Item focusItem = ForgeRegistries.ITEMS.getValue(BLIZZARD_FOCUS);
        Item staffItem = ForgeRegistries.ITEMS.getValue(FROST_STAFF);
        if (bagItem == null || focusItem == null || staffItem == null) {
            helper.m_177284_("Goety focus bag/blizzard focus/frost staff items are missing");
            return;
        }

        ItemStack bag = new ItemStack(bagItem);
        FocusBagItemHandler.get(bag).setStackInSlot(0, new ItemStack(focusItem));
        maid.getMaidInv().setStackInSlot(0, bag);
        maid.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(staffItem));

        GoetyProvider provider = getProvider(helper);
        if (provider == null) {
            return;
        }

        MaidGoetySpellData data = MaidGoetySpellData.getOrCreate(maid);
        data.getSpellBooks().add(bag);
        data.setTarget(target);
        provider.initiateCasting(maid);

        helper.m_246336_(data.isCasting(), "Blizzard should start a continuous cast");
        // typeStaff is asked about the current staff and FROST, which passes only if the held
        // frost staff became the current staff.
        helper.m_246336_(data.getCurrentSpell().typeStaff(data.getCurrentStaff(), SpellType.FROST),
                "a held frost staff must grant its matching school bonus");
        // The virtual wand item's spell type list must not include FROST, so a bag-only Blizzard
        // cast gets no school bonus.
        helper.m_277053_(((IWand) GoetyCompatItems.VIRTUAL_GOETY_WAND.get()).getSpellTypes().contains(SpellType.FROST),
                "the virtual wand must not grant a school bonus");
        provider.stopCasting(maid);
        helper.m_177412_();
    }

    /**
     * Shared body for the main-hand and off-hand tests. The held wand carries a vexing focus and
     * the bag holds the magic bolt focus, yet the checks expect a magic bolt cast with no virtual
     * wand, so the hand wand is used even though its own focus is different.
     */
    private static void castWithHandWand(GameTestHelper helper, InteractionHand hand) {
        VirtualWandManager.clearAll();
        ServerLevel level = helper.m_177100_();
        EntityMaid maid = spawnMaid(helper, level, 0);
        Mob target = spawnTarget(helper, level);

        Item bagItem = ForgeRegistries.ITEMS.getValue(FOCUS_BAG);
        Item focusItem = ForgeRegistries.ITEMS.getValue(MAGIC_BOLT_FOCUS);
        Item wandItem = ForgeRegistries.ITEMS.getValue(DARK_WAND);
        Item otherFocusItem = ForgeRegistries.ITEMS.getValue(VEXING_FOCUS);
        if (bagItem == null || focusItem == null || wandItem == null || otherFocusItem == null) {
            helper.m_177284_("Goety focus bag/wand/focus items are missing");
            return;
        }

        ItemStack bag = new ItemStack(bagItem);
        ItemStack focus = new ItemStack(focusItem);
        FocusBagItemHandler.get(bag).setStackInSlot(0, focus);
        maid.getMaidInv().setStackInSlot(0, bag);

        ItemStack wand = new ItemStack(wandItem);
        // Because the wand's own focus differs from the bag's, the magic bolt checks below show
        // the bag's focus being cast with the held wand.
        SoulUsingItemHandler.get(wand).setStackInSlot(0, new ItemStack(otherFocusItem));
        maid.m_21008_(hand, wand);

        GoetyProvider provider = getProvider(helper);
        if (provider == null) {
            return;
        }

        MaidGoetySpellData data = MaidGoetySpellData.getOrCreate(maid);
        data.getSpellBooks().add(bag);
        data.setTarget(target);
        provider.initiateCasting(maid);

        helper.m_246336_(data.getVirtualWandId() == null,
                "a hand-held real wand must take priority over the virtual wand");
        helper.m_246336_(data.getSpellCooldown("MagicBoltSpell") > 0,
                "the hand-wand path must actually cast");
        helper.m_246336_(!level.m_45976_(MagicBolt.class, maid.m_20191_().m_82400_(4.0)).isEmpty(),
                "the hand wand must have produced a MagicBolt projectile");
        helper.m_246336_(ItemStack.m_150942_(bagHandlerStack(bag), focus),
                "the bag focus must stay untouched when a hand wand is used");
        helper.m_177412_();
    }

    /**
     * Looks up the provider registered under goety and narrows it with a pattern match. Anything
     * else, including a missing provider, is reported to the helper and returns null, and callers
     * return early on that null.
     */
    private static GoetyProvider getProvider(GameTestHelper helper) {
        if (SpellBookManager.getProvider("goety") instanceof GoetyProvider provider) {
            return provider;
        }
        helper.m_177284_("GoetyProvider is not registered");
        return null;
    }

    /**
     * Places a new maid at block (x, 1, 1) of the test area and adds it to the level; every caller
     * passes 0.
     */
    private static EntityMaid spawnMaid(GameTestHelper helper, ServerLevel level, int x) {
        EntityMaid maid = new EntityMaid(level);
        maid.m_20035_(helper.m_177449_(new BlockPos(x, 1, 1)), 0.0F, 0.0F);
        level.m_7967_(maid);
        return maid;
    }

    /**
     * Builds the target at (3, 1, 1), three blocks along x from the maid at x 0. A null entity
     * throws instead of being reported through the helper, which aborts the test.
     */
    private static Mob spawnTarget(GameTestHelper helper, ServerLevel level) {
        Mob target = EntityType.f_20501_.m_20615_(level);
        if (target == null) {
            throw new IllegalStateException("Could not create the test target");
        }
        target.m_20035_(helper.m_177449_(new BlockPos(3, 1, 1)), 0.0F, 0.0F);
        target.m_21557_(true);
        target.m_20331_(true);
        level.m_7967_(target);
        return target;
    }

    /**
     * Fetches the bag's handler again and returns its slot 0; the focus checks use it in tests
     * that keep no handler of their own.
     */
    private static ItemStack bagHandlerStack(ItemStack bag) {
        return FocusBagItemHandler.get(bag).getStackInSlot(0);
    }
}
