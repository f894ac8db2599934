/*
 * Every method ignores its arguments: convert returns null and the others return -33.
 */
package Snow;

public class doc {

static byte[]
convert( PrinterStream out, int index, int[] offsets, int[] sizes )
{ 
          return null;   
}

static int notSupported(PrinterStream out){
	       return -33;
}

final
static int
writeBand(  int next_band, Snowbnd bs, PrinterStream out )
{
		return -33;
}

static int checkSize( int w, int h ){
	return -33;
}			
		

}
