/*
 * Represents an exact, arbitrary-precision integer in the calculator's value hierarchy, as a
 * Fraction whose denominator is fixed at one and whose kind code is '6'. The arithmetic methods
 * branch on the other operand's kind character. Integers and rationals ('0') stay exact through
 * BigInteger, radicals and pi multiples are rebuilt with their helpers, and other operands go to
 * the superclass. Most results pass through simplify, which turns an integer above LIMIT in
 * magnitude into a floating RealValue. The trigonometric and inverse methods return exact
 * constants for a fixed set of angles and otherwise defer to the superclass, while factorials and
 * Bernoulli numbers come from lookup tables.
 */
package expr;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Locale;

import app.theme.AppSettings;
import expr2.Expression;
import expr2.NumberExpr;
import stats.BernoulliTable;
import stats.ConstantTables;
import stats.FactorialTable;

import zaltara.scientificcalculatorprofadfree.CalculatorActivity;

public class IntegerValue extends Fraction
{
	/**
	 * The integer itself. No method changes it; every operation that yields a new number builds a
	 * new instance.
	 */
	final BigInteger value;
	/**
	 * Magnitude threshold checked by exceedsLimit. Anything larger than this 20-digit value is
	 * turned into a double by simplify.
	 */
	static final BigInteger LIMIT = new BigInteger("99999999999999999999");
	/**
	 * Shared instances that several methods return directly, for example ZERO from the
	 * trigonometric shortcuts and ONE from pow with a zero exponent.
	 */
	public static final IntegerValue ONE = new IntegerValue(1),
									 TWO = new IntegerValue(2),
									 MINUS_ONE = new IntegerValue(-1),
									 MINUS_TWO = new IntegerValue(-2),
									 ZERO = new IntegerValue(0),
									 TEN = new IntegerValue(10);
	
	/**
	 * All three constructors pass 1 to the superclass and set kind to '6'. Other methods rely on
	 * that code when they cast a Value of kind '6' to IntegerValue.
	 */
	IntegerValue(long value)
	{
		super(1);
		this.value = BigInteger.valueOf(value);
		kind = '6';
	}

	/**
	 * The BigInteger string constructor throws NumberFormatException on text that is not a base-10
	 * integer.
	 */
	IntegerValue(String val)
	{
		super(1);
		value = new BigInteger(val);
		kind = '6';
	}

	/**
	 * BigInteger is immutable, so sharing the reference lets no other holder change this value.
	 */
	IntegerValue(BigInteger val)
	{
		super(1);
		value = val;
		kind = '6';
	}

	/**
	 * Builds a new instance around the same BigInteger. duplicate and clone both call this method.
	 */
	@Override
	public IntegerValue copy()
	{
		return new IntegerValue(value);
	}

	@Override
	public Value arcTanGradians()
	{
		// The double range check comes before intValue, because intValue keeps only the low 32
		// bits. For example, 2^32+1 would truncate to 1 and wrongly take the 50-gradian branch.
		if(realValue() > -10 && realValue() < 10)
		{
			int val = value.intValue();
			
			if(val == 0)
				return ZERO;
			else if(val == 1)
				return new IntegerValue(50);
			else if(val == -1)
				return new IntegerValue(-50);
		}
		
		return super.arcTanGradians();
	}
	
	@Override
	public Value remainder(Value exp)
	{
		// An integer divisor uses BigInteger.remainder, whose sign follows the dividend (-7 rem 3
		// = -1). Any other real divisor computes a - trunc(a/b)*b. For example, 7 rem 5/2 gives
		// 7/(5/2) = 14/5, which truncates to 2, and 7 - 2*5/2 = 2.
		if(exp.isReal())
		{
			if(exp.kind == '6')
			{
				if(exp.isZero())
					return RealValue.UNDEFINED;
				else
				{
					IntegerValue rhs = ((IntegerValue) exp);
					return new IntegerValue(value.remainder(rhs.value)).simplify();
				}
			}
			else
				return subtract(divide(exp).truncate().multiply(exp)).simplify();
		}
		else
			return super.remainder(exp);
	}

	@Override
	public Value arcTanRadians()
	{
		// Same range guard as the gradian form. The exact answers are 0, π/4 and -π/4.
		if(realValue() > -10 && realValue() < 10)
		{
			int val = value.intValue();
			
			if(val == 0)
				return ZERO;
			else if(val == 1)
				return PiMultiple.PI_OVER_4;
			else if(val == -1)
				return PiMultiple.PI_OVER_4.negate();
		}
		
		return super.arcTanRadians();
	}

	@Override
	public boolean isConstant()
	{
		return false;
	}

	@Override
	public Value sqrt()
	{
		if(isUndefined())
			return RealValue.UNDEFINED;
		else if(isNegative())
		{
			if(Value.complexMode)
				return new FunctionWrapper(negate().sqrt()).simplify();
			else
				return RealValue.UNDEFINED;
		}
		else
			return Radical.simplifyIntegerRoot(this).simplify();
	}

	@Override
	public boolean isMinusOne()
	{
		return (realValue() == -1);
	}

	@Override
	public boolean isNegative()
	{
		return value.compareTo(BigInteger.ZERO) < 0;
	}

	@Override
	public Value bernoulli()
	{
		// Only arguments from 0 through 100 pass these checks; all others are undefined.
		if(value.compareTo(BigInteger.valueOf(1000)) > 0 || value.compareTo(BigInteger.ZERO) < 0 || value.compareTo(BigInteger.valueOf(100)) > 0)
			return RealValue.UNDEFINED;
		else
		{
			int val = value.intValue();
			
			// Indices 0 to 20 read BernoulliTable directly.
			if(val < 21)
				return BernoulliTable.values[val];
			else
			{
				// Odd indices of 21 and above give zero without a table lookup.
				if(val % 2 != 0)
					return ZERO;
				else
				{
					// Even indices from 22 map onto the string tables two per step: 22 maps to 0,
					// 24 to 1, and 100 to 39. Each pair of decimal strings becomes a numerator and
					// a denominator.
					val = (val-22)/2;
					return new Rational(new BigInteger(ConstantTables.primaryValues[val]), new BigInteger(ConstantTables.secondaryValues[val])).simplify();
				}
			}
		}
	}
	
	@Override
	public String format(int mode, AppSettings settings, int displayBase, int logBits, boolean entering, boolean scientific, int decimals)
	{
		String ret;
		
		// Notation chosen in the settings
		if(settings.decimalOutput != 0 && !entering)
			ret = formatDouble(value.doubleValue(), mode, settings, decimals);
		// Exact integer display
		else if(displayBase == 2 || displayBase == 1 || entering)
		{
			// Zero returns a bare "0" before any padding or suffix is added.
			if(value.compareTo(BigInteger.ZERO) == 0)
				return "0";
			
			// Binary
			if(mode == 0)
			{
				ret = value.toString(2);
				
				// While entering, the digits are left-padded with zeros to logBits places. For
				// example, 5 with logBits 8 becomes "00000101". A negative pad count adds nothing.
				if(entering)
				{
					int cha = logBits-ret.length();
					
					StringBuilder sb = new StringBuilder();
					for(int i = 0; i < cha; i++)
						sb.append(0);
					
					ret = sb.toString() + ret;
				}
				
				// Binary, octal and hexadecimal output each end with their own fixed character.
				// Decimal output has none.
				ret += (char) 59864;
			}
			// Octal
			else if(mode == 1)
			{
				ret = value.toString(8);
				
				if(entering)
				{
					// The pad width is ceil(logBits/3) octal digits. With logBits 16 it is 6
					// digits, so 5 becomes "000005".
					int mod = logBits%3;
					int bits =  (logBits/3);
					if(mod != 0) bits++;
					int cha = bits-ret.length();
					
					StringBuilder sb = new StringBuilder();
					for(int i = 0; i < cha; i++)
						sb.append(0);
					
					ret = sb.toString() + ret;
				}
				
				ret += (char) 59865;
			}
			// Decimal
			else if(mode == 2)
			{
				BigInteger v = value;
				
				// Show values with the top bit set as negative two's complement numbers
				if(entering && CalculatorActivity.logDecimalOutput)
				{
					// The word width comes from CalculatorActivity.logBits. For example, with 8
					// bits, 200 is at least 128, so it is shown as -(256-200) = -56.
					BigInteger b2 = BigInteger.valueOf(2).pow(CalculatorActivity.logBits);

					if(value.compareTo(b2.divide(BigInteger.valueOf(2))) >= 0)
						v = b2.subtract(value).negate();
				}
				
				return v.toString();
			}
			// Hexadecimal
			else if(mode == 3)
			{
				// Locale.ENGLISH keeps the uppercase hex letters from following locale-specific
				// case rules.
				ret = value.toString(16).toUpperCase(Locale.ENGLISH);
				
				if(entering)
				{
					// The pad width is ceil(logBits/4) hex digits, so 32 bits give 8 digits.
					int mod = logBits%4;
					int bits =  (logBits/4);
					if(mod != 0) bits++;
					int cha = bits-ret.length();
					
					StringBuilder sb = new StringBuilder();
					for(int i = 0; i < cha; i++)
						sb.append(0);
					
					ret = sb.toString() + ret;
				}
				
				ret += (char) 59866;
			}
			else
				ret = "";
		}
		else
			ret = formatDouble(realValue(), mode, settings, decimals);
		
		return ret;
	}

	@Override
	public BigDecimal toBigDecimal()
	{
		return new BigDecimal(value);
	}

	@Override
	public boolean isOne()
	{
		return value.compareTo(BigInteger.ONE) == 0;
	}

	@Override
	public Value conjugate()
	{
		return this;
	}

	@Override
	public BigInteger[] toFraction()
	{
		return new BigInteger[] {value, BigInteger.ONE};
	}

	@Override
	public Value simplify()
	{
		// This is the only change simplify makes. For example, 10^20 exceeds LIMIT and becomes the
		// double 1.0E20, while smaller integers return unchanged.
		if(exceedsLimit())
			return new RealValue(realValue());
		else
			return this;
	}

	@Override
	public boolean isSymbolic()
	{
		return false;
	}
	
	@Override
	public BigInteger getDenominator()
	{
		return BigInteger.ONE;
	}

	@Override
	public Value duplicate()
	{
		return copy();
	}

	@Override
	public BigInteger getNumerator()
	{
		return value;
	}

	@Override
	public Value sinDegrees()
	{
		// BigInteger.mod never returns a negative, so -30 maps to 330 and gives -1/2. The reduced
		// value is below 360, so intValue loses nothing.
		int val = value.mod(BigInteger.valueOf(360)).intValue();
		
		if(val == 0 || val == 180)
			return ZERO;
		else if(val == 30 || val == 150)
			return Rational.HALF;
		else if(val == 45 || val == 135)
			return Radical.SQRT2_HALF;
		else if(val == 60 || val == 120)
			return Radical.SQRT3_HALF;
		else if(val == 90)
			return ONE;
		else if(val == 210 || val == 330)
			return Rational.HALF.negate();
		else if(val == 225 || val == 315)
			return Radical.SQRT2_HALF.negate();
		else if(val == 240 || val == 300)
			return Radical.SQRT3_HALF.negate();
		else if(val == 270)
			return ONE.negate();
		
		return super.sinDegrees();
	}

	@Override
	public int compareTo(double c)
	{
		return Double.compare(realValue(), c);
	}

	@Override
	public boolean isNegativeNum()
	{
		return value.compareTo(BigInteger.ZERO) < 0;
	}

	@Override
	public Value sinGradians()
	{
		// A full turn is 400 gradians, so only multiples of 50 have exact answers here.
		int val = value.mod(BigInteger.valueOf(400)).intValue();
		
		if(val == 0 || val == 200)
			return ZERO;
		else if(val == 50 || val == 150)
			return Radical.SQRT2_HALF;
		else if(val == 100)
			return ONE;
		else if(val == 250 || val == 350)
			return Radical.SQRT2_HALF.negate();
		else if(val == 300)
			return ONE.negate();
		
		return super.sinGradians();
	}

	@Override
	public boolean exceedsLimit()
	{
		// Compares the absolute value, so the limit applies to negative numbers as well.
		return (value.abs().compareTo(LIMIT) > 0);
	}

	@Override
	public boolean isPositive()
	{
		return value.compareTo(BigInteger.ZERO) > 0;
	}

	@Override
	public boolean isUndefined()
	{
		return false;
	}
	
	/**
	 * Returns the positive divisors of |value| that do not exceed id, in discovery order rather
	 * than sorted order. For example, 12 with id 12 gives [1, 12, 2, 6, 3, 4].
	 */
	public Long[] divisorsUpTo(long id)
	{
		ArrayList<Long> divis = new ArrayList<Long>();
		
		long v = (value.longValue() < 0 ? -value.longValue() : value.longValue());
		
		long q = 1;
		
		// Testing q <= v/q is the same as q*q <= v but cannot overflow. Zero fails the test at
		// once and yields an empty array.
		while(q <= (v/q))
		{
			long p = v/q;
			
			boolean square = ((v%q) == 0);
			
			// When q equals its cofactor, v is q squared, so the root is added once and the search
			// ends.
			if(square && q == p)
			{
				if(q <= id)
					divis.add(q);
				
				break;
			}
			else if(square)
			{
				// A divisor q above id ends the search, because every later q is larger. The
				// cofactor p is added separately only if it is small enough. For example, with v
				// 12 and id 4, the result is [1, 2, 3, 4].
				if(q <= id)
					divis.add(q);
				else
					break;
				
				if(p <= id)
					divis.add(p);
			}
			
			q++;
		}
		
		Long[] l = new Long[divis.size()];
		
		divis.toArray(l);
		
		return l;
	}

	public BigInteger getValue()
	{
		return value;
	}
	
	@Override
	public Value cosDegrees()
	{
		// Same reduction as sinDegrees. The table follows cos(x) = cos(-x), so 30 and 330 share
		// √3/2.
		int val = value.mod(BigInteger.valueOf(360)).intValue();
		
		if(val == 0)
			return ONE;
		else if(val == 30 || val == 330)
			return Radical.SQRT3_HALF;
		else if(val == 45 || val == 315)
			return Radical.SQRT2_HALF;
		else if(val == 60 || val == 300)
			return Rational.HALF;
		else if(val == 90 || val == 270)
			return ZERO;
		else if(val == 120 || val == 240)
			return Rational.HALF.negate();
		else if(val == 135 || val == 225)
			return Radical.SQRT2_HALF.negate();
		else if(val == 150 || val == 210)
			return Radical.SQRT3_HALF.negate();
		else if(val == 180)
			return ONE.negate();
		
		return super.cosDegrees();
	}

	@Override
	public boolean isZero()
	{
		return value.compareTo(BigInteger.ZERO) == 0;
	}
	
	public IntegerValue toIntegerValue()
	{
		return this;
	}
	
	@Override
	public Value cosGradians()
	{
		int val = value.mod(BigInteger.valueOf(400)).intValue();
		
		if(val == 0)
			return ONE;
		else if(val == 50 || val == 350)
			return Radical.SQRT2_HALF;
		else if(val == 100 || val == 300)
			return ZERO;
		else if(val == 150 || val == 250)
			return Radical.SQRT2_HALF.negate();
		else if(val == 200)
			return ONE.negate();
		
		return super.cosGradians();
	}

	@Override
	public Value divide(Value m)
	{
		// Kind '3' joins the rational kinds here and is then cast to Radical.
		if(m.isRational() || m.kind == '3')
		{
			// An integer over an integer becomes a Rational that its simplify reduces, for example
			// 6/4.
			if(m.kind == '6')
				return new Rational(value, ((IntegerValue) m).value).simplify();
			else if(m.kind == '0')
			{
				Rational rat = (Rational) m;
				// Dividing by n/d multiplies by d/n, so 3 divided by 2/5 becomes 15/2.
				return new Rational(value.multiply(rat.denominator), rat.numerator).simplify();
			}

			Radical rad = ((Radical) m);
			
			// Uses a/(c√r) = (a/c)·(1/r)·√r. The coefficient is divided first, and the root is
			// then multiplied back in.
			return Radical.multiplyByRoot(divide(rad.coefficient).multiply(new Rational(1L, rad.radicand)), rad.radicand).simplify();			
		}
		else
			return super.divide(m);
	}

	@Override
	public Value subtract(Value a)
	{
		// Zero minus a complex value or a matrix is just its negation.
		if(isZero() && (a.isComplex() || a.isMatrix()))
			return a.negate();
		else if(a.isRational())
		{
			if(a.isZero())
				return this;
			else if(isZero())
				return a.negate();
			else
			{
				if(a.kind == '6')
				{
					IntegerValue i = (IntegerValue) a;

					return new IntegerValue(value.subtract(i.value)).simplify();
				}
				else
				{
					Rational rat = (Rational) a;
					
					// Cross-multiplies over the rational's denominator. For example, 2 - 3/4
					// becomes (8-3)/4 = 5/4.
					BigInteger denominator = value.multiply(rat.denominator);

					return new Rational(denominator.subtract(rat.numerator), rat.denominator).simplify();
				}
			}
		}
		else
			return super.subtract(a);
	}

	@Override
	public Value doubleFactorial()
	{
		if(isNegative())
		{
			// Uses n!! = (n+2)!!/(n+2) extended downward. Negative evens (|n| mod 4 equal to 0 or
			// 2) are undefined. Otherwise the result is |n|/|n|!!, negated when |n| mod 4 is 3.
			// Traced: -1 gives 1/1 = 1, -3 gives -(3/3) = -1, and -5 gives 5/15 = 1/3.
			int sign = value.negate().mod(BigInteger.valueOf(4)).intValue();
			
			if(sign == 0 || sign == 2)
				return RealValue.UNDEFINED;
			else if(sign == 1)
				return negate().divide(negate().doubleFactorial()).simplify();
			else
				return negate().divide(negate().doubleFactorial()).negate().simplify();
		}
		
		// Arguments above 320 use table entry 320.
		int val = ((value.compareTo(BigInteger.valueOf(320)) > 0) ? 320 : value.intValue());	
		
		return new IntegerValue(FactorialTable.oddEvenFactorials[val]).simplify();
	}

	@Override
	public boolean equalsValue(Value a)
	{
		// Only another IntegerValue can match, so a Rational with the same value compares as
		// unequal.
		if(a instanceof IntegerValue)
			return value.equals(((IntegerValue) a).value);
		
		return false;
	}

	@Override
	public Value tanDegrees()
	{
		int val = value.mod(BigInteger.valueOf(360)).intValue();
		
		// Angles where the tangent is unbounded give signed infinities: 90 gives positive infinity
		// and 270 gives negative infinity.
		if(val == 0 || val == 180)
			return ZERO;
		else if(val == 30 || val == 210)
			return Radical.SQRT3_THIRD;
		else if(val == 45 || val == 225)
			return ONE;
		else if(val == 60 || val == 240)
			return Radical.SQRT3;
		else if(val == 90)
			return RealValue.POS_INFINITY;
		else if(val == 270)
			return RealValue.NEG_INFINITY;
		else if(val == 120 || val == 300)
			return Radical.SQRT3.negate();
		else if(val == 135 || val == 315)
			return ONE.negate();
		else if(val == 150 || val == 330)
			return Radical.SQRT3_THIRD.negate();
		
		return super.tanDegrees();
	}

	@Override
	public Value tanGradians()
	{
		// The gradian form has unbounded points at 100 and 300.
		int val = value.mod(BigInteger.valueOf(400)).intValue();
		
		if(val == 0 || val == 200)
			return ZERO;
		else if(val == 50 || val == 250)
			return ONE;
		else if(val == 100)
			return RealValue.POS_INFINITY;
		else if(val == 300)
			return RealValue.NEG_INFINITY;
		else if(val == 150 || val == 350)
			return ONE.negate();
		
		return super.tanGradians();
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	@Override
	public Value factorial()
	{
		// Negative integers are poles, so they give NaN instead of being undefined.
		if(isNegative())
			return new RealValue(Double.NaN);
		
		// Arguments above 200 use table entry 200, and simplify then converts a value above LIMIT
		// to a double.
		int val = ((value.compareTo(BigInteger.valueOf(200)) > 0) ? 200 : value.intValue());	
		
		return new IntegerValue(FactorialTable.factorials[val]).simplify();
	}

	@Override
	public Value realPart()
	{
		return this;
	}

	@Override
	public Value imagPart()
	{
		return ZERO;
	}

	@Override
	public Value mod(BigInteger b)
	{
		// BigInteger.mod throws ArithmeticException when b is zero or negative.
		return new IntegerValue(value.mod(b));
	}

	@Override
	public double realValue()
	{
		return value.doubleValue();
	}

	@Override
	public Value gamma()
	{
		// Uses Γ(n) = (n-1)!, so gamma(5) = 4! = 24. Zero and negative arguments reach factorial
		// with a negative value and give NaN.
		return subtract(ONE).factorial();
	}

	@Override
	public Value multiply(Value m)
	{
		// Since && binds tighter than ||, a matrix operand is always delegated, while a complex
		// operand is delegated only when this is zero.
		if(isZero() && m.isComplex() || m.isMatrix())
			return m.multiply(this);
		else if(m.isReal())
		{
			switch(m.kind)
			{
				case '1':
					return new RealValue(realValue()*m.realValue()).simplify();
				case '2':
					// A pi multiple is handled by multiplying its coefficient and then scaling the
					// result by π again.
					return PiMultiple.scaleByPi(multiply(((PiMultiple) m).value)).simplify();
				case '6':
					return new IntegerValue(value.multiply(((IntegerValue) m).value)).simplify();
				case '0':
					Rational rat = ((Rational) m);
					return new Rational(value.multiply(rat.numerator), rat.denominator).simplify();
				// Any real kind not listed above is treated as a Radical, c√r. Only the
				// coefficient is multiplied, and the root is kept.
				default:
					Radical rad = (Radical) m;
					return Radical.multiplyByRoot(multiply(rad.coefficient), rad.radicand).simplify();
			}
		}
		else
			return super.multiply(m);
	}

	@Override
	public Expression toTree()
	{
		return new NumberExpr(this);
	}

	@Override
	public Value negate()
	{
		return new IntegerValue(value.negate());
	}

	@Override
	public Value add(Value a)
	{
		if(a.isRational())
		{
			if(a.isZero())
				return this;
			else if(isZero())
				return a;
			else
			{
				if(a.kind == '6')
				{
					IntegerValue i = (IntegerValue) a;

					return new IntegerValue(value.add(i.value)).simplify();
				}
				else
				{
					Rational rat = (Rational) a;
					
					// Puts the integer over the rational's denominator. For example, 2 + 3/4
					// becomes (8+3)/4 = 11/4.
					BigInteger denominator = value.multiply(rat.denominator);

					return new Rational(denominator.add(rat.numerator), rat.denominator).simplify();
				}
			}
		}
		else
			return super.add(a);
	}

	@Override
	public boolean isExact()
	{
		return true;
	}

	@Override
	public Value truncate()
	{
		return this;
	}

	@Override
	public boolean isIrrational()
	{
		return false;
	}

	@Override
	public Value arcCosDegrees()
	{
		// Values outside [-10, 10] return undefined directly. In-range values other than 0 and ±1
		// go to the superclass.
		if(realValue() < -10 || realValue() > 10)
			return RealValue.UNDEFINED;
		else
		{
			int val = value.intValue();
			
			if(val == 0)
				return new IntegerValue(90);
			else if(val == 1)
				return ZERO;
			else if(val == -1)
				return new IntegerValue(180);
		}
		return super.arcCosDegrees();
	}

	@Override
	public Value rootsOfUnity()
	{
		// Accepts n from 1 to 100. The k-th entry is cos(2πk/n) + i·sin(2πk/n), so n = 4 uses the
		// angles 0, π/2, π and 3π/2.
		if(isNegative() || isZero() || value.compareTo(BigInteger.valueOf(100)) > 0)
			return RealValue.UNDEFINED;
		else
		{
			int val = value.intValue();
			Value[] mat = new Value[val];
			
			for(int i = 0; i < val; i++)
			{
				Value v = PiMultiple.TWO_PI.multiply(new IntegerValue(i)).divide(this);
				
				mat[i] = new ComplexValue(v.cosRadians(), v.sinRadians()).simplify();
			}
			
			return new Matrix2(mat);
		}
	}

	@Override
	public Value arcCosGradians()
	{
		if(realValue() < -10 || realValue() > 10)
			return RealValue.UNDEFINED;
		else
		{
			int val = value.intValue();
			
			if(val == 0)
				return new IntegerValue(100);
			else if(val == 1)
				return ZERO;
			else if(val == -1)
				return new IntegerValue(200);
		}
		return super.arcCosGradians();
	}

	@Override
	public Value arcCosRadians()
	{
		// The exact double comparison matches only 0 and ±1, so no range guard is needed before
		// the superclass call.
		double val = realValue();
			
		if(val == 0)
			return PiMultiple.PI_OVER_2;
		else if(val == 1)
			return ZERO;
		else if(val == -1)
			return PiMultiple.PI;
			
		return super.arcCosRadians();
	}

	@Override
	public String toString()
	{
		// Prefixes the kind code, so 42 becomes "642".
		return "6" + value.toString();
	}

	@Override
	public Value arcSinDegrees()
	{
		if(realValue() < -10 || realValue() > 10)
			return RealValue.UNDEFINED;
		else
		{
			int val = value.intValue();
			
			if(val == 0)
				return ZERO;
			else if(val == 1)
				return new IntegerValue(90);
			else if(val == -1)
				return new IntegerValue(-90);
		}
		
		return super.arcSinDegrees();
	}

	@Override
	public Value pow(Value e)
	{
		if(e.isRational())
		{
			if(isUndefined() || e.isUndefined())
				return RealValue.UNDEFINED;
			else if(e.isZero())
			{
				if(isInfinite())
					return RealValue.UNDEFINED;
				else
					return ONE;
			}
			
			Value result;
			
			// Rational exponent
			if(e.kind != '6')
			{
				Rational exponent = (Rational) e;
				
				if((!isInfinite() && !isZero() && !isUndefined() && !e.isInfinite() && !e.isZero() && !e.isUndefined()))
				{
					// A denominator of ±2 takes the square-root path below, and denominators above
					// 70 go straight to double arithmetic.
					if(exponent.denominator.abs().compareTo(new BigInteger("2")) != 0)
					{
						if(exponent.denominator.abs().compareTo(new BigInteger("70")) > 0)
						{
							RealValue rv = new RealValue(realValue());
							
							result = rv.pow(e);
						}
						else
						{
							boolean isNegative = isNegative();
							
							// A negative base with an even root denominator has no real result. It
							// becomes UNDEFINED here and may be retried in polar form.
							if(isNegative && exponent.denominator.remainder(BigInteger.valueOf(2)).compareTo(BigInteger.ZERO) == 0)
								result = RealValue.UNDEFINED;
							else
							{
								// The floating root estimate can be one too low, so root+1 is also
								// tried. For example, if 125^(1/3) evaluates to 4.999…, 4³ = 64
								// fails and 5³ = 125 matches.
								BigInteger root = BigInteger.valueOf((long) Math.pow(value.abs().doubleValue(), 1./exponent.denominator.abs().doubleValue()));
								
								boolean finished = false;
								
								if(root.pow(exponent.denominator.abs().intValue()).compareTo(value.abs()) == 0)
									finished = true;
								else
								{
									root = root.add(BigInteger.ONE);
									if(root.pow(exponent.denominator.abs().intValue()).compareTo(value.abs()) == 0)
										finished = true;
								}
								
								// Exact integer root found
								if(finished)
								{
									Value mainVal = new IntegerValue(root);
									
									if(isNegative)
										mainVal = mainVal.negate();
									
									// Raises the exact root to |numerator| and inverts it for
									// negative exponents. For example, 8^(-2/3) gives root 2, then
									// 2² = 4, then 1/4.
									mainVal = mainVal.pow(new IntegerValue(exponent.numerator.abs()));
									
									if(e.isNegative())
										mainVal = ONE.divide(mainVal);
									
									result = mainVal;
								}
								else
								{
									RealValue rv = new RealValue(realValue());
									result = rv.pow(e);
								}
							}
						}
					}
					else
					{
						result = sqrt().pow(new IntegerValue(exponent.numerator.abs()));
						
						if(e.isNegative())
							result = ONE.divide(result);
					}
				}
				else
				{
					// A zero base with a fractional exponent is computed as a double.
					double newval = Math.pow(realValue(), e.realValue());
					return new RealValue(newval).simplify();
				}
			}
			else if(isInfinite() || isZero() || isUndefined() || e.isInfinite() || e.isZero() || e.isUndefined())
			{
				double newval = Math.pow(realValue(), e.realValue());
				return new RealValue(newval).simplify();
			}
			else
			{
				IntegerValue i = (IntegerValue) e;
				
				// Estimates the decimal digits of the result as |e|·log10|base| + 1. For 10^19
				// this is 20, which stays exact. For 10^20 it is 21, which switches to double.
				double digits = (i.value.abs().doubleValue()*Math.log10(value.abs().doubleValue())) + 1;
				
				// Check for overflow
				if(Math.floor(digits) > 20 || i.value.abs().compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0)
					result = new RealValue(Math.pow(realValue(), e.realValue()));
				else if(e.isNegative())
					result = new Rational(BigInteger.ONE, value.pow(i.value.abs().intValue()));
				else
					result = new IntegerValue(value.pow(i.value.abs().intValue()));
			}
			
			// Undefined real result: compute it in polar form
			if(result.isUndefined() && Value.complexMode)
			{
				// theta holds the modulus |x|^e and r holds the angle arg(x)·e. The result is
				// modulus times (cos r + i sin r).
				Value theta = abs().pow(e);
				Value r = argRadians().multiply(e);
						
				Value real = r.cosRadians();
				// Components within 1e-14 of zero are snapped to exact zero so that rounding
				// residue, such as double cos(π/2) ≈ 6e-17, does not leave a tiny spurious part.
				real = real.compareTo(1e-14) < 0 && real.compareTo(-1e-14) > 0 ? ZERO : real;
				Value imag = r.sinRadians();
				imag = imag.compareTo(1e-14) < 0 && imag.compareTo(-1e-14) > 0 ? ZERO : imag;
				
				return new ComplexValue(theta.multiply(real), theta.multiply(imag)).simplify();
			}
			else
				return result.simplify();
		}
		else
			return super.pow(e);
	}
	
	@Override
	public Value arcSinGradians()
	{
		// Same range guard as arcSinDegrees, with the gradian answers 0, 100 and -100.
		if(realValue() < -10 || realValue() > 10)
			return RealValue.UNDEFINED;
		else
		{
			int val = value.intValue();
			
			if(val == 0)
				return ZERO;
			else if(val == 1)
				return new IntegerValue(100);
			else if(val == -1)
				return new IntegerValue(-100);
		}
		
		return super.arcSinGradians();
	}

	@Override
	public Value arcSinRadians()
	{
		double val = realValue();
		
		// Exact double matches only. The answers are 0, π/2 and -π/2 as pi multiples.
		if(val == 0)
			return ZERO;
		else if(val == 1)
			return PiMultiple.PI_OVER_2;
		else if(val == -1)
			return PiMultiple.PI_OVER_2.negate();
			
		return super.arcSinRadians();
	}
	
	@Override
	public boolean isInfinite()
	{
		return false;
	}

	@Override
	public double toDouble()
	{
		return value.doubleValue();
	}

	@Override
	public boolean isInteger()
	{
		return true;
	}

	@Override
	public Value arcTanDegrees()
	{
		// Same guard as arcTanGradians. An argument of 1 gives exactly 45 degrees.
		if(realValue() > -10 && realValue() < 10)
		{
			int val = value.intValue();
			
			if(val == 0)
				return ZERO;
			else if(val == 1)
				return new IntegerValue(45);
			else if(val == -1)
				return new IntegerValue(-45);
		}
		
		return super.arcTanDegrees();
	}
}
