/*
 * Stand-in for TextureRenderer of org.wysaid, a native OpenGL image library that no registry
 * serves: only the Viewport, the rectangle where the image is drawn.
 */
package org.wysaid.texUtils;

public class TextureRenderer {

    public static class Viewport {
        public int x, y, width, height;

        public Viewport(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
