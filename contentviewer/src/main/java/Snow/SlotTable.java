package Snow;

class SlotTable {
    PageState page;
    boolean dirty;
    int initialSize;
    int maxSize;
    Buffers[] slots;
    int size;
    int current;
    Buffers first;
    Buffers last;
    int firstIndex;
    int lastIndex;
    // filled rectangles are also written to brush (an export target in points)
    boolean filled;
    java.awt.Graphics2D brush;

    SlotTable() {
        page = null;
        dirty = false;
        initialSize = 300;
        maxSize = 300;
        // Holds 32 slots from the start, so indices 0 to 31 are valid without growing.
        slots = new Buffers[32];
        size = 0;
        // Minus one means no slot is selected yet.
        current = -1;
        // taken before the slots are filled, so both start out null
        first = slots[size];
        last = slots[size];
        // Minus one marks both ends as unset until slots are linked.
        firstIndex = lastIndex = -1;
        for (int i = 0; i < 32; i++) {
            slots[i] = new Buffers();
            // A next of minus one marks a slot as linked to nothing.
            slots[i].next = -1;
            slots[i].value = 0;
        }
    }

}
