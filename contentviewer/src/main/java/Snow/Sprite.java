/*
 * Plain record of width, height and depth, with a new origin point created for each instance.
 */
package Snow;

class Sprite
{
  int  width, height, depth;
  IMG_POINT  origin = new IMG_POINT();

  Sprite() {}
}
