package Snow;

import java.awt.image.BufferedImage;

/**
 * The print stream of a page rendered into a PageState (DibRenderer.renderToBytes): the header
 * with the page size, the page image and the trailer, written by PostScriptWriter.
 */
final class PageStates {

    static int bufferSize = PostScriptWriter.BUFFER_LIMIT;

    static void setPosition(PageState state, int pageNo, float width, float height, int dpi) {
        // The whole buffer becomes capacity again and writing restarts at 0, so any earlier page
        // is overwritten.
        state.capacity = state.bufferLength;
        state.size = 0;
        PostScriptWriter.writeHeader(state, pageNo, width, height, dpi);
        // length marks the end of the header. writePage continues from size.
        state.length = state.size;
    }

    // a page without a clip leaves nothing of its clip state to undo in the stream
    static void reset(PageState state) {
    }

    static void writePage(PageState state, BufferedImage image, int bpc) {
        Dib dib = new Dib();
        dib.header = new Dib_Head();
        dib.header.biWidth = image.getWidth();
        dib.header.biHeight = image.getHeight();
        dib.header.biBitCount = (short) bpc;
        // dib_ptr is null here, so copyImage allocates it and fills it with bottom-up rows of bpc
        // bits.
        Painters.copyImage(image, dib);
        // The draw command goes before the image bytes, and the trailer goes after them.
        PostScriptWriter.writeDrawImage(state, 0, 0, image.getWidth(), image.getHeight());
        PostScriptWriter.writeImage(state, dib.dib_ptr, dib.dib_ptr.length, image.getWidth(),
                image.getHeight(), bpc, PostScriptWriter.COMPRESSION_NONE, 0);
        PostScriptWriter.writeTrailer(state);
        state.length = state.size;
    }
}
