/*
 * Acts as a single global store of calculator state and maps special symbol characters to numbers.
 * Mutable static fields hold the last answer, memory slots, variables, lettered constants, input
 * expressions and their texts, and fixed decimal rows. lookupQuantity turns a symbol into a Value,
 * reading the current field contents at call time and returning null for unknown symbols.
 * lookupValue does the same as a double and returns NaN where it has no value. loadDefaults
 * rebuilds the input expressions from their texts, in index order.
 */
package app.theme;

import java.math.BigDecimal;

import expr.FunctionWrapper;
import expr.IntegerValue;
import expr.PiMultiple;
import expr.RealValue;
import expr.Value;
import expr2.Expression;
import expr2.NumberExpr;

/**
 * Every member is static and the class is abstract, so it is never instantiated; any code in the
 * program sees and changes one shared copy of these fields.
 */
public abstract class Constants {
	public static Value lastAnswer = IntegerValue.ZERO;
	public static Value baseValue = IntegerValue.ZERO;
	public static Value currentValue = IntegerValue.ZERO;
	public static Value previousValue = IntegerValue.ZERO;
	public static Value initialValue = IntegerValue.ZERO;
	public static Value zeroValue = IntegerValue.ZERO;

	/**
	 * There are ten slots. Slots 1 to 5 answer to codes 0xe8ba through 0xe8be, and slots 6 to 10
	 * to codes 0xea02 through 0xea06, in both lookup methods.
	 */
	public static Value memorySlot1 = IntegerValue.ZERO;
	public static Value memorySlot2 = IntegerValue.ZERO;
	public static Value memorySlot3 = IntegerValue.ZERO;
	public static Value memorySlot4 = IntegerValue.ZERO;
	public static Value memorySlot5 = IntegerValue.ZERO;
	public static Value memorySlot6 = IntegerValue.ZERO;
	public static Value memorySlot7 = IntegerValue.ZERO;
	public static Value memorySlot8 = IntegerValue.ZERO;
	public static Value memorySlot9 = IntegerValue.ZERO;
	public static Value memorySlot10 = IntegerValue.ZERO;

	/**
	 * These start at 1.0, not zero. Codes 0xea5f through 0xea72 select variable1 through
	 * variable20 in order. lookupValue returns the double as is, and lookupQuantity wraps it with
	 * Value.fromDouble.
	 */
	public static double variable1 = 1.0;
	public static double variable2 = 1.0;
	public static double variable3 = 1.0;
	public static double variable4 = 1.0;
	public static double variable5 = 1.0;
	public static double variable6 = 1.0;
	public static double variable7 = 1.0;
	public static double variable8 = 1.0;
	public static double variable9 = 1.0;
	public static double variable10 = 1.0;
	public static double variable11 = 1.0;
	public static double variable12 = 1.0;
	public static double variable13 = 1.0;
	public static double variable14 = 1.0;
	public static double variable15 = 1.0;
	public static double variable16 = 1.0;
	public static double variable17 = 1.0;
	public static double variable18 = 1.0;
	public static double variable19 = 1.0;
	public static double variable20 = 1.0;

	/**
	 * Only lookupQuantity reads these. P to T answer to 0xea09 through 0xea0d, and K to O to
	 * 0xea3f through 0xea43. lookupValue gives NaN for all ten codes.
	 */
	public static Value constantK = IntegerValue.ZERO;
	public static Value constantL = IntegerValue.ZERO;
	public static Value constantM = IntegerValue.ZERO;
	public static Value constantN = IntegerValue.ZERO;
	public static Value constantO = IntegerValue.ZERO;
	public static Value constantP = IntegerValue.ZERO;
	public static Value constantQ = IntegerValue.ZERO;
	public static Value constantR = IntegerValue.ZERO;
	public static Value constantS = IntegerValue.ZERO;
	public static Value constantT = IntegerValue.ZERO;

	/**
	 * lookupQuantity returns these fixed objects directly; 0xe91c yields negativeInfinity and
	 * 0xe9e0 yields notANumber.
	 */
	public static final RealValue positiveInfinity = RealValue.POS_INFINITY;
	public static final RealValue negativeInfinity = RealValue.NEG_INFINITY;
	public static final RealValue notANumber = RealValue.UNDEFINED;
	public static final PiMultiple pi = PiMultiple.PI;
	public static final RealValue euler = RealValue.E_CONSTANT;
	public static final FunctionWrapper nullQuantity = FunctionWrapper.INSTANCE;

	/**
	 * Each expression starts as a zero number and pairs with the inputText field of the same
	 * index, whose default is "0". loadDefaults replaces each expression with the parse of its
	 * text.
	 */
	public static Expression inputMeasure1 = new NumberExpr(0.0);
	public static Expression inputMeasure2 = new NumberExpr(0.0);
	public static Expression inputMeasure3 = new NumberExpr(0.0);
	public static Expression inputMeasure4 = new NumberExpr(0.0);
	public static Expression inputMeasure5 = new NumberExpr(0.0);
	public static Expression inputMeasure6 = new NumberExpr(0.0);
	public static Expression inputMeasure7 = new NumberExpr(0.0);
	public static Expression inputMeasure8 = new NumberExpr(0.0);
	public static Expression inputMeasure9 = new NumberExpr(0.0);

	public static String inputText1 = "0";
	public static String inputText2 = "0";
	public static String inputText3 = "0";
	public static String inputText4 = "0";
	public static String inputText5 = "0";
	public static String inputText6 = "0";
	public static String inputText7 = "0";
	public static String inputText8 = "0";
	public static String inputText9 = "0";

	/**
	 * Ten rows, each of length zero until a row is replaced. lookupQuantity reads row i with i + 1
	 * as the second argument to Value.fromDecimals.
	 */
	public static BigDecimal[][] fixedNumbers = new BigDecimal[10][0];

	// Returns the exact value for a constant symbol, or null if the symbol is not a constant.
	public static Value lookupQuantity(char symbol) {
		// Only cases that end in break assign this local; cases that return skip the final
		// fromDouble conversion.
		double value;
		switch (symbol) {
			// The plain letter 'e' and code 0xe94a both resolve to the same euler object.
			case 'e':
			case 0xe94a:
				return euler;
			case 0x03c0:
				return pi;
			case 0x221e:
				return positiveInfinity;
			// The field is read when this runs, so assigning a new Value to lastAnswer changes
			// what later lookups of this symbol return.
			case 0xe882:
				return lastAnswer;
			case 0xe8a7:
				return nullQuantity;
			// Numeric literal cases set value and break, so the result is built by
			// Value.fromDouble after the switch. The same literals are repeated in lookupValue, so
			// a changed number must be edited in both methods.
			case 0xe8c5:
				value = 2.99792458E8D;
				break;
			case 0xe8c6:
				value = 6.67408E-11D;
				break;
			case 0xe8c7:
				value = 6.62607004E-34D;
				break;
			case 0xe8c8:
				value = 1.0545718E-34D;
				break;
			case 0xe8c9:
				value = 1.602176565E-19D;
				break;
			case 0xe8ca:
				value = 1.3806488E-23D;
				break;
			case 0xe8cb:
				value = 8.3144621D;
				break;
			case 0xe8cc:
				value = 6.02214129E23D;
				break;
			case 0xe8cd:
				value = 1.256637061E-6D;
				break;
			case 0xe8ce:
				value = 8.854187817E-12D;
				break;
			case 0xe8cf:
				value = 8.987551787E9D;
				break;
			case 0xe8d0:
				value = 96485.3365D;
				break;
			case 0xe8d1:
				value = 1.660538921E-27D;
				break;
			case 0xe8d2:
				value = 9.10938291E-31D;
				break;
			case 0xe8d3:
				value = 1.672621777E-27D;
				break;
			case 0xe8d4:
				value = 1.67492747E-27D;
				break;
			case 0xe8d5:
				value = 5.670373E-8D;
				break;
			case 0xe8d6:
				value = 0.0028977721D;
				break;
			case 0xe8d7:
				value = 1.0973731568539E7D;
				break;
			case 0xe8d8:
				value = 9.27400968E-24D;
				break;
			case 0xe8d9:
				value = 9.80665D;
				break;
			case 0xe8da:
				value = 376.730313461D;
				break;
			case 0xe8db:
				value = 2.067833758E-15D;
				break;
			case 0xe8dc:
				value = 5.2917721092E-11D;
				break;
			case 0xe8dd:
				value = 0.0072973525698D;
				break;
			case 0xe8de:
				value = 5.05078353E-27D;
				break;
			case 0xe91c:
				return negativeInfinity;
			case 0xe9e0:
				return notANumber;
			case 0xe8ba:
				return memorySlot1;
			case 0xe8bb:
				return memorySlot2;
			case 0xe8bc:
				return memorySlot3;
			case 0xe8bd:
				return memorySlot4;
			case 0xe8be:
				return memorySlot5;
			// The row index runs one below the second argument. For example, 0xe943 reads
			// fixedNumbers[2] and passes 3; 0xeacb to 0xeacf continue the same pattern for rows 5
			// to 9.
			case 0xe941:
				return Value.fromDecimals(fixedNumbers[0], 1);
			case 0xe942:
				return Value.fromDecimals(fixedNumbers[1], 2);
			case 0xe943:
				return Value.fromDecimals(fixedNumbers[2], 3);
			case 0xe944:
				return Value.fromDecimals(fixedNumbers[3], 4);
			case 0xe945:
				return Value.fromDecimals(fixedNumbers[4], 5);
			case 0xe995:
				value = 0.5772156649015329D;
				break;
			case 0xe996:
				value = 2.5029078750958926D;
				break;
			case 0xe997:
				value = 4.66920160910299D;
				break;
			case 0xe998:
				value = 1.2020569031595942D;
				break;
			case 0xe999:
				value = 1.618033988749895D;
				break;
			case 0xe99a:
				value = 1.3035772690342964D;
				break;
			case 0xe99b:
				value = 2.6854520010653062D;
				break;
			case 0xe99c:
				value = 1.2824271291006226D;
				break;
			case 0xe9cd:
				value = 0.915965594177219D;
				break;
			case 0xe9ce:
				value = 1.451369234883381D;
				break;
			case 0xea02:
				return memorySlot6;
			case 0xea03:
				return memorySlot7;
			case 0xea04:
				return memorySlot8;
			case 0xea05:
				return memorySlot9;
			case 0xea06:
				return memorySlot10;
			case 0xea09:
				return constantP;
			case 0xea0a:
				return constantQ;
			case 0xea0b:
				return constantR;
			case 0xea0c:
				return constantS;
			case 0xea0d:
				return constantT;
			case 0xea3f:
				return constantK;
			case 0xea40:
				return constantL;
			case 0xea41:
				return constantM;
			case 0xea42:
				return constantN;
			case 0xea43:
				return constantO;
			case 0xea5f:
				value = variable1;
				break;
			case 0xea60:
				value = variable2;
				break;
			case 0xea61:
				value = variable3;
				break;
			case 0xea62:
				value = variable4;
				break;
			case 0xea63:
				value = variable5;
				break;
			case 0xea64:
				value = variable6;
				break;
			case 0xea65:
				value = variable7;
				break;
			case 0xea66:
				value = variable8;
				break;
			case 0xea67:
				value = variable9;
				break;
			case 0xea68:
				value = variable10;
				break;
			case 0xea69:
				value = variable11;
				break;
			case 0xea6a:
				value = variable12;
				break;
			case 0xea6b:
				value = variable13;
				break;
			case 0xea6c:
				value = variable14;
				break;
			case 0xea6d:
				value = variable15;
				break;
			case 0xea6e:
				value = variable16;
				break;
			case 0xea6f:
				value = variable17;
				break;
			case 0xea70:
				value = variable18;
				break;
			case 0xea71:
				value = variable19;
				break;
			case 0xea72:
				value = variable20;
				break;
			case 0xeacb:
				return Value.fromDecimals(fixedNumbers[5], 6);
			case 0xeacc:
				return Value.fromDecimals(fixedNumbers[6], 7);
			case 0xeacd:
				return Value.fromDecimals(fixedNumbers[7], 8);
			case 0xeace:
				return Value.fromDecimals(fixedNumbers[8], 9);
			case 0xeacf:
				return Value.fromDecimals(fixedNumbers[9], 10);
			// Null here means the symbol is not a constant at all; callers must tell this apart
			// from a zero Value such as an untouched memory slot.
			default:
				return null;
		}
		// Only numeric literal and variable cases reach this line, turning the chosen double into
		// a Value.
		return Value.fromDouble(value);
	}

	// Returns the numeric value for a constant symbol, or NaN if the symbol has none.
	public static double lookupValue(char symbol) {
		// NaN is the starting value, so any symbol that no case assigns, including 0xe9e0 and
		// unknown symbols, comes back as NaN.
		double value = Double.NaN;
		Value quantity;
		switch (symbol) {
			// Here 'e' gives a double literal rather than converting the euler object, unlike
			// lookupQuantity.
			case 'e':
			case 0xe94a:
				value = 2.718281828459045D;
				break;
			case 0x03c0:
				value = 3.141592653589793D;
				break;
			case 0x221e:
				value = Double.POSITIVE_INFINITY;
				break;
			case 0xe882:
				quantity = lastAnswer;
				value = quantity.toDouble();
				break;
			case 0xe91c:
				value = Double.NEGATIVE_INFINITY;
				break;
			// This empty case leaves the NaN set above, matching the notANumber object that
			// lookupQuantity returns for the same code.
			case 0xe9e0:
				break;
			case 0xe8ba:
				quantity = memorySlot1;
				value = quantity.toDouble();
				break;
			case 0xe8bb:
				quantity = memorySlot2;
				value = quantity.toDouble();
				break;
			case 0xe8bc:
				quantity = memorySlot3;
				value = quantity.toDouble();
				break;
			case 0xe8bd:
				quantity = memorySlot4;
				value = quantity.toDouble();
				break;
			case 0xe8be:
				quantity = memorySlot5;
				value = quantity.toDouble();
				break;
			case 0xe8c5:
				value = 2.99792458E8D;
				break;
			case 0xe8c6:
				value = 6.67408E-11D;
				break;
			case 0xe8c7:
				value = 6.62607004E-34D;
				break;
			case 0xe8c8:
				value = 1.0545718E-34D;
				break;
			case 0xe8c9:
				value = 1.602176565E-19D;
				break;
			case 0xe8ca:
				value = 1.3806488E-23D;
				break;
			case 0xe8cb:
				value = 8.3144621D;
				break;
			case 0xe8cc:
				value = 6.02214129E23D;
				break;
			case 0xe8cd:
				value = 1.256637061E-6D;
				break;
			case 0xe8ce:
				value = 8.854187817E-12D;
				break;
			case 0xe8cf:
				value = 8.987551787E9D;
				break;
			case 0xe8d0:
				value = 96485.3365D;
				break;
			case 0xe8d1:
				value = 1.660538921E-27D;
				break;
			case 0xe8d2:
				value = 9.10938291E-31D;
				break;
			case 0xe8d3:
				value = 1.672621777E-27D;
				break;
			case 0xe8d4:
				value = 1.67492747E-27D;
				break;
			case 0xe8d5:
				value = 5.670373E-8D;
				break;
			case 0xe8d6:
				value = 0.0028977721D;
				break;
			case 0xe8d7:
				value = 1.0973731568539E7D;
				break;
			case 0xe8d8:
				value = 9.27400968E-24D;
				break;
			case 0xe8d9:
				value = 9.80665D;
				break;
			case 0xe8da:
				value = 376.730313461D;
				break;
			case 0xe8db:
				value = 2.067833758E-15D;
				break;
			case 0xe8dc:
				value = 5.2917721092E-11D;
				break;
			case 0xe8dd:
				value = 0.0072973525698D;
				break;
			case 0xe8de:
				value = 5.05078353E-27D;
				break;
			case 0xe995:
				value = 0.5772156649015329D;
				break;
			case 0xe996:
				value = 2.5029078750958926D;
				break;
			case 0xe997:
				value = 4.66920160910299D;
				break;
			case 0xe998:
				value = 1.2020569031595942D;
				break;
			case 0xe999:
				value = 1.618033988749895D;
				break;
			case 0xe99a:
				value = 1.3035772690342964D;
				break;
			case 0xe99b:
				value = 2.6854520010653062D;
				break;
			case 0xe99c:
				value = 1.2824271291006226D;
				break;
			case 0xe9cd:
				value = 0.915965594177219D;
				break;
			case 0xe9ce:
				value = 1.451369234883381D;
				break;
			case 0xea02:
				quantity = memorySlot6;
				value = quantity.toDouble();
				break;
			case 0xea03:
				quantity = memorySlot7;
				value = quantity.toDouble();
				break;
			case 0xea04:
				quantity = memorySlot8;
				value = quantity.toDouble();
				break;
			case 0xea05:
				quantity = memorySlot9;
				value = quantity.toDouble();
				break;
			case 0xea06:
				quantity = memorySlot10;
				value = quantity.toDouble();
				break;
			case 0xea5f:
				value = variable1;
				break;
			case 0xea60:
				value = variable2;
				break;
			case 0xea61:
				value = variable3;
				break;
			case 0xea62:
				value = variable4;
				break;
			case 0xea63:
				value = variable5;
				break;
			case 0xea64:
				value = variable6;
				break;
			case 0xea65:
				value = variable7;
				break;
			case 0xea66:
				value = variable8;
				break;
			case 0xea67:
				value = variable9;
				break;
			case 0xea68:
				value = variable10;
				break;
			case 0xea69:
				value = variable11;
				break;
			case 0xea6a:
				value = variable12;
				break;
			case 0xea6b:
				value = variable13;
				break;
			case 0xea6c:
				value = variable14;
				break;
			case 0xea6d:
				value = variable15;
				break;
			case 0xea6e:
				value = variable16;
				break;
			case 0xea6f:
				value = variable17;
				break;
			case 0xea70:
				value = variable18;
				break;
			case 0xea71:
				value = variable19;
				break;
			case 0xea72:
				value = variable20;
				break;
			// Symbols that lookupQuantity accepts but that have no case here fall through to NaN:
			// 0xe8a7, the K to T constants and the fixedNumbers codes.
			default:
				break;
		}
		return value;
	}

	/**
	 * Parses inputText1 through inputText9 in order and stores each result's root. Assignments
	 * made before a parse exception stay in place, so a failure at text 4 leaves measures 1 to 3
	 * updated.
	 */
	public static void loadDefaults() {
		try {
			inputMeasure1 = ExpressionParser.parse(inputText1).root;
			inputMeasure2 = ExpressionParser.parse(inputText2).root;
			inputMeasure3 = ExpressionParser.parse(inputText3).root;
			inputMeasure4 = ExpressionParser.parse(inputText4).root;
			inputMeasure5 = ExpressionParser.parse(inputText5).root;
			inputMeasure6 = ExpressionParser.parse(inputText6).root;
			inputMeasure7 = ExpressionParser.parse(inputText7).root;
			inputMeasure8 = ExpressionParser.parse(inputText8).root;
			inputMeasure9 = ExpressionParser.parse(inputText9).root;
		} catch (Exception exception) {
			// on a parse error the remaining expressions keep their previous values
		}
	}
}
