/*
 * Plain record of x/y scale factors, ascender, descender and per-glyph records.
 */
package Snow;

class Metrics
{
  float       xScale,  yScale;
  int        ascender, descender;
  FloatRecord2[] glyphs;
}
