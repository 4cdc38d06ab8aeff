/* Stand-in for the native SVG library (libsvgandroid.so) that StartThread loads with
 * System.load. The rendering is done by com.libsvg.SvgRaster in Java, so this library is empty. */
void svgandroid_stub(void) {}
