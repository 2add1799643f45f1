package contour;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the GL surface of the 3D graphs, which is not in the first commit: a plain View
 * with the calls the screens make on a GLSurfaceView. Queued events run on the main thread before
 * the next frame, and GlRenderer paints the frame with a Canvas. Dragging turns the graph. The
 * mode and name given to the constructor are kept only for the screens that read them.
 */
public class GlSurface extends View
{
    public GlRenderer renderer = new GlRenderer();
    public int mode;
    public String name;
    float lastX, lastY;

    public GlSurface(Context context, int mode, String name)
    {
        super(context);
        this.mode = mode;
        this.name = name;
    }

    public void queueEvent(Runnable r)
    {
        post(r);
    }

    public void requestRender()
    {
        postInvalidate();
    }

    public void onPause()
    {
    }

    public void onResume()
    {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        renderer.draw(canvas, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // a drag across the whole view turns the graph by about three radians
            renderer.rotateY(3f * (event.getX() - lastX) / Math.max(getWidth(), 1));
            renderer.tiltX(3f * (event.getY() - lastY) / Math.max(getHeight(), 1));
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
