package contour;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Stand-in for the OpenGL renderer of the 3D graphs, which is not in the first commit: it keeps
 * the surfaces, colours and view angles the graph screens hand it and paints the triangles with a
 * Canvas (flat shading, far triangles first) instead of OpenGL, so the screens run and show their
 * graphs where no GL context exists. Vertices are x, y, z floats in -1..1, three per triangle,
 * with one normal per vertex; z is up.
 */
public class GlRenderer
{
    public interface RenderListener
    {
        void onBitmapCaptured(Bitmap bitmap);
    }

    public int backgroundColor = Color.WHITE;
    /**
     * Set to have the next frame handed to the listener as a bitmap.
     */
    public boolean needsRedraw = false;

    RenderListener listener;
    FloatBuffer[] vertices = new FloatBuffer[5];
    FloatBuffer[] normals = new FloatBuffer[5];
    int[] lengths = new int[5];
    int[] colors = {Color.BLUE, Color.RED, Color.GREEN, Color.MAGENTA, Color.CYAN};
    int axesColor = Color.BLACK;
    Bitmap axesBitmap;
    float ambientLight = 0.3f;
    // the view turns about the vertical z axis, then tilts about the horizontal one
    float yaw = 0.6f;
    float pitch = 0.4f;
    float distance = 1.0f;
    int clearColor = Color.WHITE;

    Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path path = new Path();

    public void setRenderListener(RenderListener l) { listener = l; }

    public void setSurfaceA(FloatBuffer v, FloatBuffer n, int length) { setSurface(0, v, n, length); }
    public void setSurfaceB(FloatBuffer v, FloatBuffer n, int length) { setSurface(1, v, n, length); }
    public void setSurfaceC(FloatBuffer v, FloatBuffer n, int length) { setSurface(2, v, n, length); }
    public void setSurfaceD(FloatBuffer v, FloatBuffer n, int length) { setSurface(3, v, n, length); }
    public void setSurfaceE(FloatBuffer v, FloatBuffer n, int length) { setSurface(4, v, n, length); }

    void setSurface(int i, FloatBuffer v, FloatBuffer n, int length)
    {
        vertices[i] = v;
        normals[i] = n;
        lengths[i] = v == null ? 0 : length;
    }

    public void setGraphColorA(int color) { colors[0] = color; }
    public void setGraphColorB(int color) { colors[1] = color; }
    public void setGraphColorC(int color) { colors[2] = color; }
    public void setGraphColorD(int color) { colors[3] = color; }
    public void setGraphColorE(int color) { colors[4] = color; }

    public void setAxesColor(int color) { axesColor = color; }

    public void setAxesBitmap(Bitmap bitmap) { axesBitmap = bitmap; }

    public void setAmbientLight(float light) { ambientLight = light; }

    public void applyBackgroundColor() { clearColor = backgroundColor; }

    public void rotateY(float angle) { yaw += angle; }

    public void tiltX(float angle) { pitch = Math.max(-1.5f, Math.min(1.5f, pitch + angle)); }

    // a positive step moves the eye away, so the graph shrinks
    public void zoomBy(float step) { distance = Math.max(0.2f, Math.min(5f, distance * (float) Math.exp(step))); }

    /**
     * Paints the frame, and hands a copy to the listener when one was asked for.
     */
    public void draw(Canvas canvas, int width, int height)
    {
        render(canvas, width, height);
        if (needsRedraw && listener != null && width > 0 && height > 0) {
            needsRedraw = false;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            render(new Canvas(bitmap), width, height);
            listener.onBitmapCaptured(bitmap);
        }
    }

    void render(Canvas canvas, int width, int height)
    {
        canvas.drawColor(clearColor);
        float scale = 0.35f * Math.min(width, height) / distance;
        float cx = width * 0.5f, cy = height * 0.5f;
        float cosY = (float) Math.cos(yaw), sinY = (float) Math.sin(yaw);
        float cosX = (float) Math.cos(pitch), sinX = (float) Math.sin(pitch);

        int count = 0;
        for (int s = 0; s < 5; s++) count += lengths[s] / 9;
        final float[][] tri = new float[count][];
        int t = 0;
        for (int s = 0; s < 5; s++) {
            FloatBuffer v = vertices[s], n = normals[s];
            for (int k = 0; k + 8 < lengths[s]; k += 9) {
                // screen x, y of the three corners, depth, then the shaded colour
                float[] out = new float[8];
                float depth = 0;
                for (int c = 0; c < 3; c++) {
                    // the view's up is the vertex z, its depth the vertex -y
                    float x = v.get(k + 3 * c), y = v.get(k + 3 * c + 2), z = -v.get(k + 3 * c + 1);
                    float x1 = cosY * x + sinY * z, z1 = -sinY * x + cosY * z;
                    float y2 = cosX * y - sinX * z1, z2 = sinX * y + cosX * z1;
                    out[2 * c] = cx + x1 * scale;
                    out[2 * c + 1] = cy - y2 * scale;
                    depth += z2;
                }
                out[6] = depth;
                float light = ambientLight;
                if (n != null && n.limit() > k + 2) {
                    float nx = n.get(k), ny = n.get(k + 2), nz = -n.get(k + 1);
                    float nz1 = -sinY * nx + cosY * nz;
                    float nz2 = sinX * ny + cosX * nz1;
                    light += (1 - ambientLight) * Math.abs(nz2);
                }
                light = Math.min(1f, light);
                int color = colors[s];
                // the shaded rgb without alpha fits a float exactly
                out[7] = ((int) (Color.red(color) * light) << 16) | ((int) (Color.green(color) * light) << 8) | (int) (Color.blue(color) * light);
                tri[t++] = out;
            }
        }
        Arrays.sort(tri, 0, t, new Comparator<float[]>() {
            @Override
            public int compare(float[] a, float[] b) {
                return Float.compare(a[6], b[6]);
            }
        });
        fillPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < t; i++) {
            float[] p = tri[i];
            path.rewind();
            path.moveTo(p[0], p[1]);
            path.lineTo(p[2], p[3]);
            path.lineTo(p[4], p[5]);
            path.close();
            fillPaint.setColor((int) p[7] | 0xFF000000);
            canvas.drawPath(path, fillPaint);
        }

        // the edges of the -1..1 box
        linePaint.setColor(axesColor);
        linePaint.setStrokeWidth(2);
        float[][] corners = new float[8][];
        for (int i = 0; i < 8; i++) {
            float x = (i & 1) == 0 ? -1 : 1, y = (i & 2) == 0 ? -1 : 1, z = (i & 4) == 0 ? -1 : 1;
            float x1 = cosY * x + sinY * z, z1 = -sinY * x + cosY * z;
            float y2 = cosX * y - sinX * z1;
            corners[i] = new float[]{cx + x1 * scale, cy - y2 * scale};
        }
        for (int i = 0; i < 8; i++)
            for (int bit = 1; bit < 8; bit <<= 1)
                if ((i & bit) == 0)
                    canvas.drawLine(corners[i][0], corners[i][1], corners[i | bit][0], corners[i | bit][1], linePaint);
        if (axesBitmap != null)
            canvas.drawBitmap(axesBitmap, 0, height - axesBitmap.getHeight(), null);
    }
}
