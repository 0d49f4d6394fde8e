package com.britevo.solitairechampion.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The physical slots of the given slots, in model order. Slots that have no physical slot yet are
 * left out.
 */
public class PhysicalSlotIterable implements Iterable<PhysicalSlot> {
  private final Iterable<Slot> m_slots;

  public PhysicalSlotIterable(Iterable<Slot> slots) {
    m_slots = slots;
  }

  @Override
  public Iterator<PhysicalSlot> iterator() {
    List<PhysicalSlot> physicalSlots = new ArrayList<>();
    for (Slot slot : m_slots) {
      if (slot.physicalSlot() != null) {
        physicalSlots.add(slot.physicalSlot());
      }
    }
    return java.util.Collections.unmodifiableList(physicalSlots).iterator();
  }
}
