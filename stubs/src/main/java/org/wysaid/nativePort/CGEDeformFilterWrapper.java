/*
 * Stand-in for CGEDeformFilterWrapper of org.wysaid, a native OpenGL image library that no registry
 * serves. The image is not warped here: no mesh is computed, but the steps that pushDeformStep
 * records (at most setUndoSteps of them) are kept, so that undo and redo answer as the editor expects.
 */
package org.wysaid.nativePort;

public class CGEDeformFilterWrapper {

    private int undoSteps;
    private int steps;
    private int current = -1;

    public static CGEDeformFilterWrapper create(int width, int height, float stride) {
        return new CGEDeformFilterWrapper();
    }

    public void setUndoSteps(int undoSteps) {
        this.undoSteps = undoSteps;
    }

    public long getNativeAddress() {
        return System.identityHashCode(this);
    }

    public void forwardDeform(float startX, float startY, float endX, float endY, float width, float height,
                              float radius, float intensity) {
    }

    public void wrinkleDeform(float x, float y, float width, float height, float radius, float intensity) {
    }

    public void bloatDeform(float x, float y, float width, float height, float radius, float intensity) {
    }

    public void restoreWithPoint(float x, float y, float width, float height, float radius, float intensity) {
    }

    public void restore() {
    }

    public void restoreWithIntensity(float intensity) {
    }

    public void release(boolean withFilter) {
    }

    /** Records the current mesh as a new step; the steps that could be redone are dropped. */
    public void pushDeformStep() {
        current = Math.min(current + 1, undoSteps - 1);
        steps = current + 1;
    }

    public boolean canUndo() {
        return current > 0;
    }

    public boolean undo() {
        if (!canUndo()) return false;
        current--;
        return true;
    }

    public boolean redo() {
        if (current >= steps - 1) return false;
        current++;
        return true;
    }
}
