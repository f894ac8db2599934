package Snow;

// Appends an IntTriple to the pool held by a DrawContext if the pool has room.
// Returns 0 on success, or -1 when the pool is full.
class BitmapDecoder2
{



    static int addTriple(DrawContext context, int first, int second, int third) {
        int result = 0;
        // At 16384 entries the pool is left untouched and the values are dropped; only the -1
        // reports it.
        if(context.pool.tripleCount < 16384) {
            context.pool.triples[context.pool.tripleCount] = new IntTriple();
            context.pool.triples[context.pool.tripleCount].first = first;
            context.pool.triples[context.pool.tripleCount].second = second;
            context.pool.triples[context.pool.tripleCount].third = third;
            // Incrementing last keeps tripleCount pointing at the next free slot.
            context.pool.tripleCount++;
        } else {
            result = -1;
        }
        return result;
    }

}
