/*
 * Plain record of grid sizes, margins, spacing, byte data and origins, plus a Snowbnd and a
 * Coordinates array.
 */
package Snow;

class LayoutTable {
    int rows, columns, rowSpan, columnSpan, marginTop, marginLeft;
    int marginRight, marginBottom, padding, gap, columnGap;
    byte[] rowData;
    byte[] columnData;
    byte[] cellData;
    int cellWidth, cellHeight;
    int widths[], alignA, alignB;
    int originX;
    Snowbnd bounds;
    int originY, depth;
    Coordinates[] apices;
    int extent;
}
