package Snow;

// Static helpers that reset the state of a GlyphRenderer, and that read image data for a Snowbnd
// and a Dib and then release the references the renderer holds.
class BitmapDecoder2 {
    static int reset(GlyphRenderer renderer) {
        renderer.stringPos = 0;
        renderer.superPos = 0;
        renderer.floatPos = 0;
        renderer.interfacePos = 0;
        renderer.floatLimit = 0;
        renderer.publicValue = 0;
        renderer.classSuper = 0;
        renderer.objectSuper = 0.0D;
        renderer.nullSuper = 0.0D;
        renderer.nullObject = 0;
        renderer.thisClass = 0;
        renderer.superObject = 1;
        renderer.ifFlag = 0;
        renderer.thisString = 0;
        renderer.objectNew = 7.0D;
        renderer.voidClass = 8.0D;
        renderer.superString = "Courier";
        renderer.intNew = 0;
        renderer.ifString = 0;
        renderer.returnObject = 150;
        renderer.interfaceObject = 60;
        renderer.newObject = 0;
        // computed from the previous value, before it is reloaded from the defaults below
        renderer.superclass = (int)(renderer.thisSuper * 0.25D);
        renderer.voidValue = 0;
        renderer.returnSuper = 0;
        renderer.forString = 0;
        renderer.intValue = 0;
        renderer.forObject = 0;
        renderer.interfaceSuper = 10.0D;
        renderer.interfaceValue = 8.0D;
        renderer.doNew = 10.0D;
        renderer.returnClass = 0;
        renderer.intValue = 0;
        renderer.newRef = RenderDefaults.superField;
        renderer.thisSuper = RenderDefaults.xReturn;
        renderer.thisObject = 0;

        // Clears each slot's inner arrays before dropping the slot. This needs stringArray to have
        // at least 64 entries and each inner array at least 256. If decode has already set
        // stringArray to null, this throws NullPointerException.
        for(int i = 0; i < 64; ++i) {
            if (null != renderer.stringArray[i]) {
                for(int j = 0; j < 256; ++j) {
                    renderer.stringArray[i].objectArray[j] = null;
                    renderer.stringArray[i].superArray[j] = null;
                }

                renderer.stringArray[i] = null;
            }
        }

        renderer.classObject = -1;
        // Always returns 0, whatever the previous state was.
        return 0;
    }

    static final int decode(Snowbnd snowbnd, GlyphRenderer renderer, Dib dib) {
        // The image is read before any references are cleared, because it uses voidSuper. A second
        // decode on the same renderer throws NullPointerException.
        int imageData = renderer.voidSuper.getImageData(snowbnd, dib.header.biHeight, dib.header.biWidth);
        renderer.floatClass.finalize();
        renderer.floatClass = null;
        renderer.voidSuper = null;
        renderer.stringArray = null;
        renderer.objectString = null;
        renderer.voidNew = null;
        renderer.floatString.dib_ptr = null;
        renderer.floatString.pRgb = null;
        renderer.floatString = null;
        return imageData;
    }
}
