/*
 * Holds page fields; reset clears the data reference and counters, then seeds mode and limit.
 */
package Snow;

class PageState
{
  byte data[];
  int count;
  int index;
  int flags, size;
  int offset;
  int mode;
  int limit, total, step;
  byte buffer[];	// the page written by PostScriptWriter, size bytes of capacity
  int bufferLength, capacity, length;

  void reset(int mode)
  {
    this.data = null;
    this.count = 0;
    this.index = 0;
    this.flags = 0;
    this.size = 0;
    this.offset = 0;

    this.mode = mode;
    // limit starts equal to mode; buffer and its length fields keep their values.
    this.limit = mode;
    this.total = 0;
    this.step = 0;
  }
}
