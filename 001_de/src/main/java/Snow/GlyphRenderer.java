package Snow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;

class GlyphRenderer
{
  int left;
  int top;
  int right;
  int bottom;
  int width;
  int height;
  int originX;
  int originY;
  int cursorX;
  double scaleX;
  double scaleY;
  int cursorY;
  double offsetX;
  int lineCount;
  double offsetY;
  double angle;
  double sinAngle;
  double cosAngle;
  double lineSpacing;
  String fontName = "Courier";
  int fontStyle;
  int fontSize;
  int ascent;
  int descent;
  int leading;
  int charWidth;
  int charHeight;
  int columns;
  int rows;
  int column;
  int row;
  /**
   * Default base size is 10.0 and the floor is 8.0; keeping minSize no larger than baseSize keeps
   * the pair consistent.
   */
  double baseSize = 10.0;
  double minSize = 8.0;
  int glyphCount;
  Font font;
  Font boldFont;
  Graphics2D graphics;
  RenderTarget target;
  RenderSource source;
  FontRenderContext renderContext;
  GeneralPath path;
  double penX;
  double penY;
  int startIndex;
  int endIndex;
  int selectionStart;
  int selectionEnd;
  int textLength;
  int maxLength;
  int tabSize;
  int padding;
  int margin;
  int alignment;
  double minX;
  double minY;
  int mode;
  int flags;
  Dib bitmap;
  int bitmapWidth;
  int bitmapHeight;
  int foreground;
  int background;
  int shadowColor;
  int outlineColor;
  int outlineWidth;
  int shadowOffset;
  int clipLeft;
  int clipTop;
  double maxX;
  int clipRight;
  int clipBottom;
  int state;
  int frame;
  int frameCount;
  int delay;
  int counter;
  /**
   * The slot table has a fixed capacity of 64 entries; slotCount tracks how many are in use, so it
   * must stay between 0 and 64 or indexing into slots fails.
   */
  GlyphSlot[] slots = new GlyphSlot[64];
  int slotCount;
  /**
   * Starts as null, so any code reading color before it is assigned must handle the null case.
   */
  Color color = null;
  double maxY;
  double centerX;
  double centerY;
  double radius;
  double startAngle;
  double endAngle;
  double shearX;
  double shearY;
  double translateX;
  double translateY;
  double x0;
  double y0;
  double x1;
  double y1;
  double x2;
  double y2;
  double dx;
  double dy;
  double length;
  double stepX;
  double stepY;
  double progress;
  /**
   * Created eagerly with the renderer, so layoutState is never null at construction.
   */
  LayoutState layoutState = new LayoutState();
}
