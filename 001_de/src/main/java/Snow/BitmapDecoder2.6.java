package Snow;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.Hashtable;

// Builds a styled AWT Font from a bitmap header and a draw context, and fills a byte buffer
// with the font's family name.
class BitmapDecoder2 {

	/**
	 * Constructs a font from a bitmap header and a draw context.
	 * 
	 * @param header bitmap header; when it is textual, the font is passed on to the text renderer.
	 * @param context draw context holding the font settings (name, weight, rotation, sizes).
	 * @return a newly constructed and initialized font.
	 */
	
	static final Font createFont( BitmapHeader header, DrawContext context )
	{
	    ConfigBuffer configBuffer =	new ConfigBuffer();
		Font result; 
		boolean bold = false;
		
		// compute nominal rotation angle
		
	    if ( 0 != context.rotationDegrees ) {
	    	// Converts to radians measured the other way round, e.g. 90 degrees gives (360 - 90) *
	    	// pi / 180 = 4.712. The angle stays 0 when there is no rotation, which the posture
	    	// checks below depend on.
	    	double dang = 3.141592653589793 * (360 - context.rotationDegrees) / 180.0; 
	    	configBuffer.angle = (float) dang;  	
	    }
	
		configBuffer.stretch = 0; 
			
		// map the weight code to a font weight
			
		switch ( context.weightCode ) {
		
		case -7: case -6:
			configBuffer.weight = TextAttribute.WEIGHT_EXTRA_LIGHT;
			break;
		case -5: case -4: case -3:
			configBuffer.weight = TextAttribute.WEIGHT_LIGHT;
			break;
		case -2: case -1:
			configBuffer.weight = TextAttribute.WEIGHT_DEMILIGHT;
			break;
		case 0:
			configBuffer.weight = TextAttribute.WEIGHT_REGULAR;
			break;
		case 1: 
			configBuffer.weight = TextAttribute.WEIGHT_MEDIUM;
			break;
		case 2:
			configBuffer.weight = TextAttribute.WEIGHT_MEDIUM;
			break;
		case 3: 
			configBuffer.weight = TextAttribute.WEIGHT_BOLD;
			bold = true;
			break;
		case 4:
			configBuffer.weight =TextAttribute.WEIGHT_BOLD;;
			bold = true;
			break;
		case 5:
			configBuffer.weight = TextAttribute.WEIGHT_HEAVY;
			bold = true;
			break;
		case 6:
			configBuffer.weight = TextAttribute.WEIGHT_EXTRABOLD;
			bold = true;
			break;
		case 7:
			configBuffer.weight = TextAttribute.WEIGHT_ULTRABOLD;
			bold = true;
			break;
		// Codes outside -7..7 fall back to regular weight; only codes 3..7 mark the font as bold
		// for the renderer.
		default:
			configBuffer.weight = TextAttribute.WEIGHT_REGULAR;
			break;
		}
		
		configBuffer.italic = context.italicFlag;
        configBuffer.spacing = 0;
        configBuffer.underline = 0;
        configBuffer.strike = 0;
        
        // name
          
       	encodeName( context, configBuffer.nameBytes );
     	  
       	if ( context.fontName.startsWith("Courier") ) {
       		configBuffer.familyName = "Courier New";
       		// Clearing the style bits keeps the Monospaced and Serif choices below from replacing
       		// "Courier New".
       		context.fontStyleBits = 0;
       	} else {
       		configBuffer.familyName = "Default";
       	}
     	   
       	if ( 0 != context.fontStyleBits ) {
       		
       		if ( 0 != ( context.fontStyleBits & 0x00000001 ) ) {
       			configBuffer.familyName = "Monospaced";
       		}
       		
       		if ( 0 != ( context.fontStyleBits & 0x00000002 ) ) {
       			// When both bits are set, Serif wins because it is checked last.
       			configBuffer.familyName = "Serif";
       		}
       	} 
       	     	   
		// compute the scale factor used to convert design units to output coordinates
         	
    	double fact = 1;
    	double hpsize;
    	double vpsize;
       	double baseScale;
   	
    	context.baseScale = baseScale = 1.0;
    	double swaFactor = baseScale * context.scaleFactor;
        	
    	if ( swaFactor <= 0 ) {		
    		// Falls back to a whole factor derived from dpi, e.g. dpi 96 gives (96 + 35) / 72 =
    		// 1.82, truncated to 1; dpi 144 gives 2.
    		swaFactor = (int)((baseScale * context.dpi + 35.0) / 72.0);
    	}
    	    	
    	hpsize = fact * context.horizontalDpi;
		vpsize = swaFactor * context.verticalDpi;
		    	    		
		configBuffer.pointSize = (float) hpsize;
		// Rounds to the nearest pixel, e.g. 12.6 becomes 13.
		configBuffer.pixelSize = (int)(vpsize + 0.5); 

		// create and inititalze a hash table that contains all explicit design fields necessary to 
		// create the font
		
		Hashtable<TextAttribute, Object> fontHash = new Hashtable<TextAttribute, Object>();
		
		// size
		
		fontHash.put(TextAttribute.SIZE, new Float( configBuffer.pixelSize ));
		
		// posture
		
		if ( ( 0 == configBuffer.italic ) && ( 0 == configBuffer.angle ) ) { // regular
			fontHash.put( TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR );
		} else if ( (1 == configBuffer.italic) && ( 0 == configBuffer.angle ) ) {  // italic without rotation
			// With a nonzero angle no posture is put, so the font's default posture applies.
			fontHash.put( TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		}

		// weight
		
		fontHash.put( TextAttribute.WEIGHT, configBuffer.weight );
		
		// create the font using the name in the draw context;
		// this font is used to determine a family name
		
		result = new Font(  new String( configBuffer.nameBytes ).trim(),  Font.PLAIN, (int) configBuffer.pixelSize );
				
		if ( configBuffer.familyName == "Default" ) {
			if (configBuffer.familyName.compareTo( result.getFamily() ) != 0 ) {
				fontHash.put( TextAttribute.FAMILY, result.getFamily() );
			} else { // the created font's family is the given family name
				fontHash.put( TextAttribute.FAMILY, new String( configBuffer.familyName ) );
			}
		} else { // font is specific, always use the given font
			fontHash.put( TextAttribute.FAMILY, new String( configBuffer.familyName ) );
			
		}
		
		// font name
			
		fontHash.put( TextAttribute.FONT, new String( configBuffer.nameBytes ) );		

		// create the font
		
		result = new Font( fontHash ); 
		
		context.font = result;
		
		if ( 0 != context.rotationDegrees ) {
			// The rotation is applied after context.font is stored, so context.font stays
			// unrotated.
			result = result.deriveFont( AffineTransform.getRotateInstance( configBuffer.angle ) );
		}

		context.graphics.setFont( result );
		
		context.fontRenderContext = context.graphics.getFontRenderContext();
			
   	    // pass the font settings on to the text renderer
		    
		if ( header.textual) {
			TextRenderer.render( header.glyphCount, new String( configBuffer.nameBytes ),
					(int) context.scaleFactor, bold ? 1 : 0, configBuffer.italic, configBuffer.spacing );
		}   
 
		return result;
	}	
	
   // copies the font name, mapped to a known family name where needed, into nameBuffer

	static final int encodeName( final DrawContext context, final byte [] nameBuffer ) {

		byte bname[] = null;
		int i;
		
		// A null name writes the five bytes of "Arial", so nameBuffer must hold at least five
		// bytes.
		if ( null == context.fontName ) {
			"Arial".getBytes( 0, 5, nameBuffer, 0 );			
			return 0;
		}
		
		context.fontName.replace('-', ' ');
		
		bname = context.fontName.getBytes();
 
		if ( context.fontName.equals( "Arial") ) {
			byte fontData[] = new byte[ 5 ];
			bname = "Arial".getBytes();
		}
		
		if ( context.fontName.startsWith("Times") ) {
			byte fontData[] = new byte[ 15 ];
			bname = "Times New Roman".getBytes();
		}
		
		if ( context.fontName.equals( "Wingdings" ) ) {
			byte fontData[] = new byte[ 9 ];
			bname = "Times New Roman".getBytes();
		}
		
		// There is no length check, so nameBuffer must be at least as long as the chosen name.
		// Bytes past the name are left unchanged.
		for ( i = 0; i < bname.length; ++ i ) {
			nameBuffer[ i ] = bname[ i ];
		}

		return 0;
	}
	
}
