/*
 * Stand-in for CGEImageHandler of org.wysaid, a native OpenGL image library that no registry
 * serves. The image is not warped here, so there is no filter to keep and nothing to draw.
 */
package org.wysaid.nativePort;

public class CGEImageHandler {

    public void setFilterWithAddres(long address) {
    }

    public void processFilters() {
    }
}
