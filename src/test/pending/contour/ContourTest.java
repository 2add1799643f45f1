package contour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.theme.TreeBuilder;
import expr2.Addition;
import expr2.Difference;
import expr2.Expression;
import expr2.NumberExpr;
import expr2.Product;
import expr2.Variable;
import expr2.Variable2;
import expr2.VariableExpr;

/**
 * The zero lines, regions and surfaces the graphs draw, for x² + y² = 4 (a circle of radius 2)
 * and x² + y² + z² = 4 (a sphere). Run on the main looper, as the graphs' calls made there are.
 */
@RunWith(RobolectricTestRunner.class)
public class ContourTest {

    static Expression square(Expression e) {
        return new Product(e, e);
    }

    static TreeBuilder circle() {
        return new TreeBuilder(new Difference(new Addition(square(new VariableExpr()), square(new Variable())), new NumberExpr(4)));
    }

    // -4..4 on 400 px: 50 px a unit, so the circle is 100 px round the middle
    @Test
    public void tracedLineLiesOnTheCircle() {
        float[] segments = new ContourTracer().traceContours(circle(), -4, -4, 4, 4, 80, 80, 400, 400);
        int points = 0;
        for (int i = 0; i + 1 < segments.length; i += 2) {
            if (Float.isNaN(segments[i]) || Float.isNaN(segments[i + 1])) continue;
            assertEquals(100, Math.hypot(segments[i] - 200, segments[i + 1] - 200), 6);
            points++;
        }
        assertTrue(points > 40);
    }

    @Test
    public void filledRegionIsOutsideTheCircle() {
        float[][] polygons = new ContourBuilder().buildContours(circle(), -4, -4, 4, 4, 80, 80, 400, 400);
        assertTrue(polygons.length > 0);
        for (float[] polygon : polygons)
            for (int i = 0; i + 1 < polygon.length; i += 2)
                assertTrue(Math.hypot(polygon[i] - 200, polygon[i + 1] - 200) > 94);
    }

    // the box -4..4 maps to -1..1, so the sphere of radius 2 has radius 0.5
    @Test
    public void surfaceLiesOnTheSphere() {
        TreeBuilder sphere = new TreeBuilder(new Difference(new Addition(new Addition(square(new VariableExpr()), square(new Variable())),
                square(new Variable2())), new NumberExpr(4)));
        float[] vertices = new SurfaceMesher().triangulate(sphere, -4, -4, -4, 4, 4, 4, 20, false, true);
        assertTrue(vertices.length >= 9 * 50);
        assertEquals(0, vertices.length % 9);
        for (int i = 0; i + 2 < vertices.length; i += 3)
            assertEquals(0.5, Math.sqrt(vertices[i] * vertices[i] + vertices[i + 1] * vertices[i + 1] + vertices[i + 2] * vertices[i + 2]), 0.06);
    }
}
