// Stand-in for Forge's FMLCommonSetupEvent: posted on each mod bus once every mod is constructed and configured.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
