package stats;

import java.util.ArrayList;
import java.util.List;

/**
 * The marching-cubes triangle table: for each of the 256 sign patterns of a cube's corners, the
 * crossed edges to join, three per triangle, ended by -1. Corners 0-3 are (0,0,0), (1,0,0),
 * (1,1,0), (0,1,0) and 4-7 the same at z = 1; bit i of the pattern is set when corner i is
 * positive. Edges 0-3 join corners 0-1, 1-2, 2-3, 3-0, edges 4-7 corners 4-5, 5-6, 6-7, 7-4, and
 * edges 8-11 corners 0-4, 1-5, 2-6, 3-7. The rows are built from the crossed edges of each face:
 * on a face with four crossed edges each positive corner is cut off on its own, so neighbouring
 * cubes agree. The crossings on the faces close into loops, each loop is split into a fan of
 * triangles, and every triangle faces away from the positive corners. entries and triangles are
 * the same table.
 */
public abstract class MarchingTable {
    private static final int[][] CORNERS = {{0, 0, 0}, {1, 0, 0}, {1, 1, 0}, {0, 1, 0}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}, {0, 1, 1}};
    private static final int[][] EDGES = {{0, 1}, {1, 2}, {2, 3}, {3, 0}, {4, 5}, {5, 6}, {6, 7}, {7, 4}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
    /** Each face as its corners in cyclic order. */
    private static final int[][] FACES = {{0, 1, 2, 3}, {4, 5, 6, 7}, {0, 1, 5, 4}, {1, 2, 6, 5}, {2, 3, 7, 6}, {3, 0, 4, 7}};

    public static final int[][] entries = new int[256][];
    public static final int[][] triangles = entries;

    static {
        for (int c = 0; c < 256; c++)
            entries[c] = row(c);
    }

    private static boolean positive(int pattern, int corner) {
        return (pattern & (1 << corner)) != 0;
    }

    private static int edge(int a, int b) {
        for (int e = 0; e < 12; e++)
            if (EDGES[e][0] == a && EDGES[e][1] == b || EDGES[e][0] == b && EDGES[e][1] == a) return e;
        return -1;
    }

    private static double[] midpoint(int e) {
        int[] a = CORNERS[EDGES[e][0]], b = CORNERS[EDGES[e][1]];
        return new double[] {(a[0] + b[0]) / 2.0, (a[1] + b[1]) / 2.0, (a[2] + b[2]) / 2.0};
    }

    private static int[] row(int pattern) {
        // The two neighbours of each crossed edge along the loops.
        int[][] next = new int[12][2];
        for (int[] n : next) n[0] = n[1] = -1;
        for (int[] f : FACES) {
            List<int[]> segments = new ArrayList<>();
            int crossed = 0;
            for (int i = 0; i < 4; i++)
                if (positive(pattern, f[i]) != positive(pattern, f[(i + 1) % 4])) crossed++;
            if (crossed == 2) {
                int first = -1;
                for (int i = 0; i < 4; i++) {
                    if (positive(pattern, f[i]) != positive(pattern, f[(i + 1) % 4])) {
                        int e = edge(f[i], f[(i + 1) % 4]);
                        if (first < 0) first = e; else segments.add(new int[] {first, e});
                    }
                }
            } else if (crossed == 4) {
                for (int i = 0; i < 4; i++)
                    if (positive(pattern, f[i]))
                        segments.add(new int[] {edge(f[(i + 3) % 4], f[i]), edge(f[i], f[(i + 1) % 4])});
            }
            for (int[] s : segments) {
                next[s[0]][next[s[0]][0] < 0 ? 0 : 1] = s[1];
                next[s[1]][next[s[1]][0] < 0 ? 0 : 1] = s[0];
            }
        }
        List<Integer> out = new ArrayList<>();
        boolean[] used = new boolean[12];
        for (int start = 0; start < 12; start++) {
            if (used[start] || next[start][0] < 0) continue;
            List<Integer> loop = new ArrayList<>();
            int prev = -1, cur = start;
            while (!used[cur]) {
                used[cur] = true;
                loop.add(cur);
                int n = next[cur][0] != prev ? next[cur][0] : next[cur][1];
                prev = cur;
                cur = n;
            }
            // The loop faces away from the positive ends of its edges.
            double[] normal = new double[3], centre = new double[3], inside = new double[3];
            double[] p0 = midpoint(loop.get(0));
            for (int i = 1; i + 1 < loop.size(); i++) {
                double[] p1 = midpoint(loop.get(i)), p2 = midpoint(loop.get(i + 1));
                double[] u = {p1[0] - p0[0], p1[1] - p0[1], p1[2] - p0[2]}, v = {p2[0] - p0[0], p2[1] - p0[1], p2[2] - p0[2]};
                normal[0] += u[1] * v[2] - u[2] * v[1];
                normal[1] += u[2] * v[0] - u[0] * v[2];
                normal[2] += u[0] * v[1] - u[1] * v[0];
            }
            for (int e : loop) {
                double[] m = midpoint(e);
                int[] p = CORNERS[positive(pattern, EDGES[e][0]) ? EDGES[e][0] : EDGES[e][1]];
                for (int k = 0; k < 3; k++) {
                    centre[k] += m[k];
                    inside[k] += p[k];
                }
            }
            double dot = 0;
            for (int k = 0; k < 3; k++) dot += normal[k] * (centre[k] - inside[k]);
            if (dot < 0)
                java.util.Collections.reverse(loop);
            for (int i = 1; i + 1 < loop.size(); i++) {
                out.add(loop.get(0));
                out.add(loop.get(i));
                out.add(loop.get(i + 1));
            }
        }
        int[] r = new int[out.size() + 1];
        for (int i = 0; i < out.size(); i++) r[i] = out.get(i);
        r[out.size()] = -1;
        return r;
    }
}
