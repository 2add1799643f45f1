/*
 * Checks DistributionMath against well-known reference values for continuous and discrete
 * distributions and for special functions, each within the tolerance given.
 */
package stats;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DistributionMathTest {
    @Test
    public void continuousDistributions() {
        // 1.96 is the standard normal's 97.5% point; normalQuantile maps 0.975 back to 1.959964.
        assertEquals(0.975, DistributionMath.normalCdf(0, 1, 1.96, true), 1e-4);
        assertEquals(1.959964, DistributionMath.normalQuantile(0, 1, 0.975, true), 1e-5);
        assertEquals(0.975, DistributionMath.studentTCdf(10, 2.228, true), 1e-4);
        assertEquals(0.95, DistributionMath.fCdf(5, 10, 3.3258, true), 1e-4);
        assertEquals(3.3258, DistributionMath.inverseFCdf(5, 10, 0.95), 1e-3);
        // For 2 degrees of freedom at x = 1 the density is e^−½/2 ≈ 0.30327.
        assertEquals(0.30327, DistributionMath.chiSquareDensity(2, 1), 1e-5);
    }

    @Test
    public void discreteDistributions() {
        // P(X ≤ 5) for 10 fair trials is (1+10+45+120+210+252)/1024 = 638/1024 ≈ 0.623047.
        assertEquals(0.623047, DistributionMath.binomialCdf(10, 0.5, 5, true), 1e-6);
        // With mean 3, P(X ≤ 2) = e^−3(1 + 3 + 4.5) ≈ 0.42319.
        assertEquals(0.42319, DistributionMath.poissonCdf(3, 2, true), 1e-5);
        assertEquals(0.0039646, DistributionMath.hypergeometricPmf(50, 5, 10, 4), 1e-7);
        // p = 1.5 lies outside [0, 1] and gives NaN; JUnit's double assertEquals treats two NaNs
        // as equal.
        assertEquals(Double.NaN, DistributionMath.binomialCdf(10, 1.5, 5, true), 0);
    }

    @Test
    public void specialFunctions() {
        // Γ(5) = 4! = 24 exactly; Γ(−0.5) = −2√π, ψ(1) = −γ, ζ(2) = π²/6 and ζ(−1) = −1/12.
        assertEquals(24, DistributionMath.gammaFunction(5), 0);
        assertEquals(-3.5449077, DistributionMath.gammaFunction(-0.5), 1e-7);
        assertEquals(0.8427008, DistributionMath.erf(1, false), 1e-7);
        assertEquals(-0.5772157, DistributionMath.digamma(1), 1e-7);
        assertEquals(Math.PI * Math.PI / 6, DistributionMath.zetaFunction(2, false), 1e-10);
        assertEquals(-1.0 / 12, DistributionMath.zetaFunction(-1, false), 1e-10);
        // I₀.₅(2, 3) equals P(Binomial(4, ½) ≥ 2) = (6+4+1)/16 = 0.6875.
        assertEquals(0.6875, DistributionMath.incompleteBeta(0.5, 2, 3, true), 1e-12);
    }
}
