/*
 * Stand-in for CGEImageHandler of org.wysaid, a native OpenGL image library that no registry
 * serves. It keeps the filter; the image is not warped here, so there is nothing to draw.
 */
package org.wysaid.nativePort;

public class CGEImageHandler {

    private long filterAddress;

    public void setFilterWithAddres(long address) {
        filterAddress = address;
    }

    public void processFilters() {
    }
}
