package Snow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
Decoder for bitmap (pixel) commands.
*/
class BitmapDecoder2
{

/**
Paint a rectangle at the current location of the glyph renderer.
*/
static int paint(	SlotTable st,
			GlyphRenderer gr,
			int c)
{
	/*
	Convert the location to rectangle corners: x,y are the
	location coordinates, the offsets and shifts are added
	to give left,top.
	*/
	int left= gr.x + (int) gr.xOffset + gr.xShift;
	int top= gr.y + (int) gr.yOffset + gr.yShift;
	int width= gr.width, height= gr.rectHeight;

	TexturePaint tp= null;
	//fill previous dot
	if (c == 11000)
	{
		gr.graphics.setColor(new Color(gr.red,gr.green,gr.blue));
	}
	//fill previous rect
	else if (c == 11001)
	{
		gr.graphics.setColor(Color.white);
	}
	//fill previous sized dot: build a texture holding a dot
	//of the specified area
	else if (c == 11002)
	{
		BufferedImage img= new BufferedImage(10,10,BufferedImage.TYPE_INT_RGB);
		//new img is initially all black so fill with white
		Graphics g= img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0,0,10,10);
		//the area value gives a square but we want to draw a
		//circle of this area, so we need the square's edge,
		//kept between 1 and 10
		double edge= Math.sqrt(gr.area);
		// Area 0 still gives a 1-pixel dot; area above 100 is capped at the tile size.
		if (edge < 1.0)
			edge= 1.0;
		else if (edge > 10.0)
			edge= 10.0;
		g.setColor(new Color(gr.red,gr.green,gr.blue));
		// Edge is truncated to whole pixels in a 10x10 tile; area 30 gives sqrt 5.48, so a 5x5
		// oval sits in the tile's top-left corner.
		g.fillOval(0,0,(int) edge,(int) edge);
		Rectangle rect = new Rectangle(0,0,10,10);
		// The tile is anchored at 0,0, so dots repeat every 10 pixels on a fixed grid whatever
		// left and top are.
		tp= new TexturePaint(img,rect);
	}
	//set plot mode
	else if (c == 11004)
	{
		// Plot mode only sets the colour; nothing is filled for this code.
		gr.graphics.setColor(new Color(gr.red,gr.green,gr.blue));
	}


	//use fillRect for a dot or rect
	if (c == 11000 || c ==
			11001)
		gr.graphics.fillRect(left,top,width,height);
	//for a sizedDot fill the rectangle with the dot texture
	else if (c == 11002)
	{
		gr.graphics.setRenderingHint(
			RenderingHints.KEY_DITHERING,
			RenderingHints.VALUE_DITHER_ENABLE);

		gr.graphics.setRenderingHint(
			RenderingHints.KEY_COLOR_RENDERING,
			RenderingHints.VALUE_COLOR_RENDER_DEFAULT);

		gr.graphics.setPaint(tp);
		gr.graphics.fillRect(left,top,width,height);

		// Resets the paint from the texture to a solid colour, so the outline drawn when the slot
		// is not filled is not drawn with the dot texture.
		gr.graphics.setPaint(new Color(gr.red,gr.green,gr.blue));
		gr.graphics.setColor(new Color(gr.red,gr.green,gr.blue));
	}


	//when filled, apply a brush of the same size as the rect
	if (st.filled)
	{
		//a sized dot passes its area as each color value
		if (c == 11002)
			ShapeWriter.applyBrush(st.brush,gr.area,gr.area,gr.area);
		else
			ShapeWriter.applyBrush(st.brush,gr.red,gr.green,gr.blue);


		//coordinates are converted from pixels to points
		if (c == 11001)
			ShapeWriter.applyBrushRect(st.brush,
			(float) (left*72.0d/gr.dpi),
			(float) (top*72.0d/gr.dpi),
			(float) (width*72.0d/gr.dpi),
			(float) (height*72.0d/gr.dpi));
		else
			ShapeWriter.applyBrushBox(st.brush,
			(float) (left*72.0d/gr.dpi),
			(float) (top*72.0d/gr.dpi),
			(float) (width*72.0d/gr.dpi),
			(float) (height*72.0d/gr.dpi));

	}
	//draw a rect
	else
		gr.graphics.drawRect(left,top,width,height);

	return(0);
}//end paint()



/**
Sets the renderer's limit for the given code.
*/
static int setLimit(	GlyphRenderer gr,
			int c)
{
	// Codes outside 4036 to 4050 leave the limit unchanged.
	if (c == 4036)
		gr.limit= 50;
	else if (c == 4037)
		gr.limit= 100;
	else if (c == 4038)
		gr.limit= 150;
	else if (c == 4039)
		gr.limit= 200;
	else if (c == 4040)
		gr.limit= 250;
	else if (c == 4041)
		gr.limit= 300;
	else if (c == 4042)
		gr.limit= 350;
	else if (c == 4043)
		gr.limit= 400;
	else if (c == 4044)
		gr.limit= 500;
	else if (c == 4045)
		gr.limit= 600;
	else if (c == 4046)
		gr.limit= 800;
	else if (c == 4047)
		gr.limit= 900;
	else if (c == 4048)
		gr.limit= 1000;
	else if (c == 4049)
		gr.limit= 1100;
	else if (c == 4050)
		gr.limit= 1200;

	return(0);
}//end setLimit()




}//end class
