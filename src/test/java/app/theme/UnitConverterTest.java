/*
 * Checks UnitConverter's double and Value conversions against known factors. It also covers
 * temperature units that need an offset, and a character that matches no unit.
 */
package app.theme;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import expr.Value;

public class UnitConverterTest {

    @Test
    public void convertsToTheBaseUnitAndBack() {
        // inches to metres and back
        assertEquals(0.254, UnitConverter.toBaseUnit('\ue967', 10), 1e-12);
        // The second unit code reverses the first: 0.254 / 0.0254 = 10.
        assertEquals(10, UnitConverter.toBaseUnit('\ue968', 0.254), 1e-12);
        // the Value table uses the same factors
        assertEquals(0.254, UnitConverter.convertQuantity('\ue967', Value.fromLong(10)).toDouble(), 1e-12);
    }

    @Test
    public void temperaturesOffsetBeforeScaling() {
        assertEquals(100, UnitConverter.toBaseUnit('\ue991', 212), 1e-12);
        assertEquals(212, UnitConverter.toBaseUnit('\ue992', 100), 1e-12);
        // 300 maps to 300 − 273.15 = 26.85, an offset with no scaling.
        assertEquals(26.85, UnitConverter.toBaseUnit('\ue993', 300), 1e-12);
        // The plain letter 'a' passes through unchanged, checked with zero tolerance.
        assertEquals(5, UnitConverter.toBaseUnit('a', 5), 0);
    }
}
