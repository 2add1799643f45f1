/*
 * Converts a number between pairs of units by fixed factors or offsets, keyed by a symbol
 * character. toBaseUnit works on a double, and convertQuantity applies the same factors through
 * Value arithmetic. Each code in the range 0xe967 to 0xe990 either multiplies or divides by one
 * factor, and the code after it does the reverse. The last four codes apply an affine formula or
 * an added or subtracted offset. A symbol outside the table returns its input unchanged.
 */
package app.theme;

import expr.Value;

public abstract class UnitConverter {
	/**
	 * The tests are independent, but a symbol equals at most one constant, so at most one step
	 * runs. For example, 0xe969 with 10 gives 10 * 0.3048 = 3.048, and 0xe96a with 3.048 gives 10
	 * back.
	 */
	public static double toBaseUnit(char symbol, double value) {
		if (symbol == 0xe967) value *= 0.0254D;
		if (symbol == 0xe968) value /= 0.0254D;
		if (symbol == 0xe969) value *= 0.3048D;
		if (symbol == 0xe96a) value /= 0.3048D;
		if (symbol == 0xe96b) value *= 0.9144D;
		if (symbol == 0xe96c) value /= 0.9144D;
		if (symbol == 0xe96d) value *= 1609.344D;
		if (symbol == 0xe96e) value /= 1609.344D;
		if (symbol == 0xe96f) value *= 1852.0D;
		if (symbol == 0xe970) value /= 1852.0D;
		if (symbol == 0xe971) value *= 1.496E11D;
		if (symbol == 0xe972) value /= 1.496E11D;
		if (symbol == 0xe973) value *= 3.086E16D;
		if (symbol == 0xe974) value /= 3.086E16D;
		if (symbol == 0xe975) value *= 4046.86D;
		if (symbol == 0xe976) value /= 4046.86D;
		if (symbol == 0xe977) value *= 4.54609D;
		if (symbol == 0xe978) value /= 4.54609D;
		if (symbol == 0xe979) value *= 3.785411784D;
		if (symbol == 0xe97a) value /= 3.785411784D;
		if (symbol == 0xe97b) value *= 1000.0D;
		if (symbol == 0xe97c) value /= 1000.0D;
		if (symbol == 0xe97d) value *= 0.44704D;
		if (symbol == 0xe97e) value /= 0.44704D;
		if (symbol == 0xe97f) value *= 0.277778D;
		if (symbol == 0xe980) value /= 0.277778D;
		if (symbol == 0xe981) value *= 0.0283495D;
		if (symbol == 0xe982) value /= 0.0283495D;
		if (symbol == 0xe983) value *= 0.453592D;
		if (symbol == 0xe984) value /= 0.453592D;
		if (symbol == 0xe985) value *= 133.322387415D;
		if (symbol == 0xe986) value /= 133.322387415D;
		if (symbol == 0xe987) value *= 6894.76D;
		if (symbol == 0xe988) value /= 6894.76D;
		if (symbol == 0xe989) value *= 101325.0D;
		if (symbol == 0xe98a) value /= 101325.0D;
		if (symbol == 0xe98b) value *= 1.60218E-19D;
		if (symbol == 0xe98c) value /= 1.60218E-19D;
		if (symbol == 0xe98d) value *= 4.184D;
		if (symbol == 0xe98e) value /= 4.184D;
		if (symbol == 0xe98f) value *= 745.7D;
		if (symbol == 0xe990) value /= 745.7D;
		// Subtracting comes before scaling: 212 gives (212 - 32) * 5 / 9 = 100. The next code
		// reverses it, so 100 gives 100 * 9 / 5 + 32 = 212.
		if (symbol == 0xe991) value = (value - 32.0D) * 5.0D / 9.0D;
		if (symbol == 0xe992) value = value * 9.0D / 5.0D + 32.0D;
		// These two codes differ only by the 273.15 offset, in opposite directions, and they scale
		// nothing.
		if (symbol == 0xe993) value -= 273.15D;
		if (symbol == 0xe994) value += 273.15D;
		return value;
	}

	/**
	 * Mirrors toBaseUnit case for case with the same factors, so a factor changed in one method
	 * must change in the other. Unmatched symbols yield the same quantity object, untouched.
	 */
	public static Value convertQuantity(char symbol, Value quantity) {
		Value divisor, multiplier;
		return switch (symbol) {
			default -> quantity;
			case 0xe967 -> {
				multiplier = Value.fromDouble(0.0254D);
				yield quantity.multiply(multiplier);
			}
			case 0xe968 -> {
				divisor = Value.fromDouble(0.0254D);
				yield quantity.divide(divisor);
			}
			case 0xe969 -> {
				multiplier = Value.fromDouble(0.3048D);
				yield quantity.multiply(multiplier);
			}
			case 0xe96a -> {
				divisor = Value.fromDouble(0.3048D);
				yield quantity.divide(divisor);
			}
			case 0xe96b -> {
				multiplier = Value.fromDouble(0.9144D);
				yield quantity.multiply(multiplier);
			}
			case 0xe96c -> {
				divisor = Value.fromDouble(0.9144D);
				yield quantity.divide(divisor);
			}
			case 0xe96d -> {
				multiplier = Value.fromDouble(1609.344D);
				yield quantity.multiply(multiplier);
			}
			case 0xe96e -> {
				divisor = Value.fromDouble(1609.344D);
				yield quantity.divide(divisor);
			}
			case 0xe96f -> {
				// Whole-number factors such as 1852, 1000 and 101325 are built with fromLong
				// instead of fromDouble.
				multiplier = Value.fromLong(1852L);
				yield quantity.multiply(multiplier);
			}
			case 0xe970 -> {
				divisor = Value.fromLong(1852L);
				yield quantity.divide(divisor);
			}
			case 0xe971 -> {
				multiplier = Value.fromDouble(1.496E11D);
				yield quantity.multiply(multiplier);
			}
			case 0xe972 -> {
				divisor = Value.fromDouble(1.496E11D);
				yield quantity.divide(divisor);
			}
			case 0xe973 -> {
				multiplier = Value.fromDouble(3.086E16D);
				yield quantity.multiply(multiplier);
			}
			case 0xe974 -> {
				divisor = Value.fromDouble(3.086E16D);
				yield quantity.divide(divisor);
			}
			case 0xe975 -> {
				multiplier = Value.fromDouble(4046.86D);
				yield quantity.multiply(multiplier);
			}
			case 0xe976 -> {
				divisor = Value.fromDouble(4046.86D);
				yield quantity.divide(divisor);
			}
			case 0xe977 -> {
				multiplier = Value.fromDouble(4.54609D);
				yield quantity.multiply(multiplier);
			}
			case 0xe978 -> {
				divisor = Value.fromDouble(4.54609D);
				yield quantity.divide(divisor);
			}
			case 0xe979 -> {
				multiplier = Value.fromDouble(3.785411784D);
				yield quantity.multiply(multiplier);
			}
			case 0xe97a -> {
				divisor = Value.fromDouble(3.785411784D);
				yield quantity.divide(divisor);
			}
			case 0xe97b -> {
				multiplier = Value.fromLong(1000L);
				yield quantity.multiply(multiplier);
			}
			case 0xe97c -> {
				divisor = Value.fromLong(1000L);
				yield quantity.divide(divisor);
			}
			case 0xe97d -> {
				multiplier = Value.fromDouble(0.44704D);
				yield quantity.multiply(multiplier);
			}
			case 0xe97e -> {
				divisor = Value.fromDouble(0.44704D);
				yield quantity.divide(divisor);
			}
			case 0xe97f -> {
				multiplier = Value.fromDouble(0.277778D);
				yield quantity.multiply(multiplier);
			}
			case 0xe980 -> {
				divisor = Value.fromDouble(0.277778D);
				yield quantity.divide(divisor);
			}
			case 0xe981 -> {
				multiplier = Value.fromDouble(0.0283495D);
				yield quantity.multiply(multiplier);
			}
			case 0xe982 -> {
				divisor = Value.fromDouble(0.0283495D);
				yield quantity.divide(divisor);
			}
			case 0xe983 -> {
				multiplier = Value.fromDouble(0.453592D);
				yield quantity.multiply(multiplier);
			}
			case 0xe984 -> {
				divisor = Value.fromDouble(0.453592D);
				yield quantity.divide(divisor);
			}
			case 0xe985 -> {
				multiplier = Value.fromDouble(133.322387415D);
				yield quantity.multiply(multiplier);
			}
			case 0xe986 -> {
				divisor = Value.fromDouble(133.322387415D);
				yield quantity.divide(divisor);
			}
			case 0xe987 -> {
				multiplier = Value.fromDouble(6894.76D);
				yield quantity.multiply(multiplier);
			}
			case 0xe988 -> {
				divisor = Value.fromDouble(6894.76D);
				yield quantity.divide(divisor);
			}
			case 0xe989 -> {
				multiplier = Value.fromLong(101325L);
				yield quantity.multiply(multiplier);
			}
			case 0xe98a -> {
				divisor = Value.fromLong(101325L);
				yield quantity.divide(divisor);
			}
			case 0xe98b -> {
				multiplier = Value.fromDouble(1.60218E-19D);
				yield quantity.multiply(multiplier);
			}
			case 0xe98c -> {
				divisor = Value.fromDouble(1.60218E-19D);
				yield quantity.divide(divisor);
			}
			case 0xe98d -> {
				multiplier = Value.fromDouble(4.184D);
				yield quantity.multiply(multiplier);
			}
			case 0xe98e -> {
				divisor = Value.fromDouble(4.184D);
				yield quantity.divide(divisor);
			}
			case 0xe98f -> {
				multiplier = Value.fromDouble(745.7D);
				yield quantity.multiply(multiplier);
			}
			case 0xe990 -> {
				divisor = Value.fromDouble(745.7D);
				yield quantity.divide(divisor);
			}
			case 0xe991 -> {
				divisor = Value.fromLong(32L);
				// Takes 32 away before multiplying by the fraction 5/9 from Value.fraction rather
				// than by a double, so 212 gives 180 and then 100.
				Value t1 = quantity.subtract(divisor);
				multiplier = Value.fraction(5L, 9L);
				yield t1.multiply(multiplier);
			}
			case 0xe992 -> {
				// The reverse order applies here: multiply by 9/5 first, then add 32, so 100 gives
				// 180 and then 212.
				multiplier = Value.fraction(9L, 5L);
				Value t1 = quantity.multiply(multiplier);
				divisor = Value.fromLong(32L);
				yield t1.add(divisor);
			}
			case 0xe993 -> {
				// This offset is not a whole number, so it is built with fromDouble and
				// subtracted; the next case adds it back.
				divisor = Value.fromDouble(273.15D);
				yield quantity.subtract(divisor);
			}
			case 0xe994 -> {
				divisor = Value.fromDouble(273.15D);
				yield quantity.add(divisor);
			}
		};
	}
}
