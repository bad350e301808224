// Stand-in for FML's IModBusEvent: marks events posted on the mods' buses.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
