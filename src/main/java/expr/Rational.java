/*
 * Represents an exact fraction as a BigInteger numerator and denominator that every constructor
 * passes through normalize, so stored values are always in lowest terms with a denominator of zero
 * or more. A zero denominator encodes the special values: ±1/0 is an infinity and 0/0 is
 * undefined, and the predicates classify values from these two fields. Arithmetic and power
 * methods build a new Rational and then call simplify(), which returns an IntegerValue, the
 * Rational itself or a RealValue depending on size and finiteness. Inverse trigonometric functions
 * of ±1/2 and trigonometric functions of angles in gradians that are multiples of 30 degrees
 * return exact results; other inputs go to the superclass.
 */
package expr;

import expr2.Expression;
import expr2.NumberExpr;
import app.theme.AppSettings;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.Locale;

public class Rational extends Fraction {
   
   /**
    * Fifteen nines; exceedsLimit compares both absolute parts against it, and simplify falls back
    * to a RealValue when either part is larger.
    */
   final static BigInteger LIMIT = new BigInteger("999999999999999");
   
   public static final Rational HALF         = new Rational(1, 2);
   public static final Rational NEG_HALF     = new Rational(-1, 2);
   public static final Rational QUARTER      = new Rational(1, 4);
   public static final Rational NEG_QUARTER  = new Rational(-1, 4);
   public static final Rational THREE_QUARTERS = new Rational(3, 4);
   public static final Rational THIRD        = new Rational(1, 3);

   
   /**
    * After normalize this carries the sign of the value; the denominator is never negative.
    */
   final BigInteger numerator;
   final BigInteger denominator;
   
   /**
    * Uses the last separator character and the last closing brace in the string. The numerator is
    * the text from index 1 up to the separator, and the denominator is the text after it up to the
    * brace.
    */
   Rational (String ser) // ser: "{numerator\u231fdenominator}"
   {
      super(2);
      int m = 0;
      int n = 0;
      for (int i=1; i<ser.length(); i++) {
         if (ser.charAt(i) == '\u231f') m = i;
         if (ser.charAt(i) == '}') n = i;
      }
      BigInteger[] s = normalize(new BigInteger(ser.substring(1, m)),
                                 new BigInteger(ser.substring(m + 1, n)));
      numerator = s[0];
      denominator = s[1];
      // Kind '0' marks a Rational; the arithmetic methods below branch on this field of their
      // argument.
      kind = '0';
   }

   Rational (long n, long d)
   {
      super(2);
      BigInteger[] s = normalize(BigInteger.valueOf(n), BigInteger.valueOf(d));
      numerator = s[0];
      denominator = s[1];
      kind = '0';
   }

   Rational (BigInteger n, BigInteger d)
   {
      super(2);
      BigInteger[] s = normalize(n, d);
      numerator = s[0];
      denominator = s[1];
      kind = '0';
   }

   /**
    * Moves any sign onto the numerator and divides both parts by their gcd. For example, (4, -6)
    * becomes (-4, 6), then (-2, 3).
    */
   private BigInteger[] normalize (BigInteger n, BigInteger d)
   {
      if (d.compareTo(BigInteger.ZERO) < 0) {
         n = n.negate();
         d = d.negate();
      }
      
      BigInteger[] result = new BigInteger[2];
      try {
         // When d is 0 and n is not, the gcd is |n|, so 5/0 becomes 1/0 and -5/0 becomes -1/0.
         // When both are 0, the gcd is 0 and divide throws, so the catch stores 0/0 (undefined).
         BigInteger g = n.gcd(d);
         result[0] = n.divide(g);
         result[1] = d.divide(g);
      }
      catch (Exception ex) {
         result[0] = BigInteger.ZERO;
         result[1] = BigInteger.ZERO;
      }

      return result;
   }
   
   @Override
   public boolean isNegInfinity()
   { return isInfinite() && numerator.compareTo(BigInteger.ZERO) < 0;
   }

   @Override
   public boolean isPosInfinity()
   { return isInfinite() && numerator.compareTo(BigInteger.ZERO) > 0;
   }

   @Override
   public boolean isMinusOne()
   { return numerator.compareTo(denominator.negate()) == 0 && numerator.compareTo(BigInteger.ZERO) != 0;
   }

   @Override
   public boolean isOne()
   { return numerator.compareTo(denominator) == 0 && numerator.compareTo(BigInteger.ZERO) != 0;
   }

   @Override
   public boolean isNegativeNum()
   { return numerator.compareTo(BigInteger.ZERO) < 0 ^ denominator.compareTo(BigInteger.ZERO) < 0;
   }

   @Override
   public boolean isNegative()
   { return numerator.compareTo(BigInteger.ZERO) < 0 ^ denominator.compareTo(BigInteger.ZERO) < 0;
   }

   @Override
   public boolean isNonNegative()
   { return numerator.compareTo(BigInteger.ZERO) < 0 ^ denominator.compareTo(BigInteger.ZERO) > 0;
   }

   // 0/0
   @Override
   public boolean isUndefined()
   { return denominator.compareTo(BigInteger.ZERO) == 0 && numerator.compareTo(BigInteger.ZERO) == 0;
   }

   @Override
   public boolean isZero()
   { return numerator.compareTo(BigInteger.ZERO) == 0 && denominator.compareTo(BigInteger.ZERO) != 0;
   }

   @Override
   public boolean isInfinite()
   { return denominator.compareTo(BigInteger.ZERO) == 0 && numerator.compareTo(BigInteger.ZERO) != 0;
   }

   /**
    * Normalization leaves 1 as the only integer denominator; 6/3 is stored as 2/1.
    */
   @Override
   public boolean isInteger()
   { return denominator.abs().compareTo(BigInteger.ONE) == 0;
   }

   @Override
   public boolean exceedsLimit()
   { BigInteger n = numerator.abs();
     return n.compareTo(LIMIT) > 0 || denominator.abs().compareTo(LIMIT) > 0;
   }

   @Override
   public boolean isExact()
   { return true;
   }

   /**
    * BigInteger division truncates toward zero. 7/3 gives quotient 2 and remainder 1, so it is
    * mixed; 1/3 has quotient 0, so it is not. A zero denominator makes divide throw
    * ArithmeticException.
    */
   public boolean isMixedNumber()
   { BigInteger q = numerator.divide(denominator);
     return q.compareTo(BigInteger.ZERO) != 0 && numerator.remainder(denominator).compareTo(BigInteger.ZERO) != 0;
   }

   @Override
   public boolean hasNoMixedNumber()
   { return !isMixedNumber();
   }

   @Override
   public BigInteger getNumerator()
   { return numerator;
   }

   @Override
   public BigInteger getDenominator()
   { return denominator;
   }

   @Override
   public BigInteger[] toFraction()
   { return new BigInteger[] { numerator, denominator };
   }

   // whole part, remainder and denominator
   public BigInteger[] mixedParts()
   { return new BigInteger[] { numerator.divide(denominator), numerator.remainder(denominator), denominator };
   }

   @Override
   public Rational withPositiveDenominator()
   { if (denominator.compareTo(BigInteger.ZERO) < 0) {
        // Normalization keeps denominators non-negative, so this branch only runs for a negative
        // denominator.
        return new Rational(numerator.negate(), denominator.negate());
     }
     return this;
   }

   @Override
   public Rational copy()
   { return new Rational(numerator, denominator);
   }

   @Override
   public Value duplicate()
   { return copy();
   }

   @Override
   public Object clone()
   { return copy();
   }

   @Override
   public boolean equalsValue(Value v)
   { if (v instanceof Rational) {
        Rational r = (Rational) v;
        return numerator.equals(r.numerator) && denominator.equals(r.denominator);
     }
     return false;
   }

   @Override
   public Value simplify()
   { if (isInteger() && numerator.abs().compareTo(IntegerValue.LIMIT) <= 0) {
        return new IntegerValue(withPositiveDenominator().numerator);
     }
     if (!exceedsLimit() && !isInfinite() && !isUndefined()) {
        if (isZero()) { return IntegerValue.ZERO; }
        return withPositiveDenominator();
     }
     return new RealValue(toDouble());
   }

   @Override
   public Expression toTree()
   { return new NumberExpr(this);
   }

   @Override
   public String format(int base, AppSettings settings, int fractionMode,
                                   int digits, boolean grouping, boolean engineering, int precision)
   { Rational r = withPositiveDenominator();
     // Zero prints as "0" in every mode and base.
     if (r.getNumerator().compareTo(BigInteger.ZERO) == 0) { return "0"; }
     if (fractionMode == 0) { return formatDouble(toDouble(), base, settings, precision); }
     // 1: fraction, 2: mixed number; bases 0..3 are binary, octal, decimal, hexadecimal
     if ((fractionMode != 1 && fractionMode != 2) || base < 0 || base > 3) { return ""; }
     if (r.getDenominator().compareTo(BigInteger.ONE) == 0) {
        return toRadixString(r.getNumerator(), base);
     }
     // Mixed form writes the whole part, then the absolute remainder and denominator in braces:
     // 7/2 in base code 2 gives "3{1⌟2}". A zero whole part, as in 1/2, falls through to plain
     // fraction form.
     if (fractionMode == 2) {
        BigInteger[] parts = r.mixedParts();
        if (parts[0].compareTo(BigInteger.ZERO) != 0) {
           return toRadixString(parts[0], base) + "{" + toRadixString(parts[1].abs(), base)
                  + "\u231f" + toRadixString(parts[2].abs(), base) + "}";
        }
     }
     BigInteger[] parts = r.toFraction();
     // The sign is printed outside the braces, so -1/2 gives "-{1⌟2}".
     String sign = (parts[0].compareTo(BigInteger.ZERO) < 0 ^ parts[1].compareTo(BigInteger.ZERO) < 0)
                   ? "-" : "";
     return sign + "{" + toRadixString(parts[0].abs(), base) + "\u231f"
            + toRadixString(parts[1].abs(), base) + "}";
   }

   // digits of n in the given base, followed by the base's marker
   private static String toRadixString(BigInteger n, int base)
   { switch (base) {
        case 0:
           return n.toString(2) + '\ue9d8';
        case 1:
           return n.toString(8) + '\ue9d9';
        case 2:
           return n.toString();
        default:
           return n.toString(16).toUpperCase(Locale.ENGLISH) + '\ue9da';
     }
   }
   
   @Override
   public Value arcSinRadians ()
   { double v = numerator.doubleValue() / denominator.doubleValue();
     // For 1/2, the quotient of two exactly representable doubles is exactly 0.5. Only ±1/2 match
     // here; arcsin(1/2) is pi/6.
     if (v == 0.5) { return PiMultiple.PI_OVER_6; }
     else if (v == -0.5) { return PiMultiple.PI_OVER_6.negate(); }
     return super.arcSinRadians();
   }

   @Override
   public Value arcCosRadians ()
   { double v = numerator.doubleValue() / denominator.doubleValue();
     if (v == 0.5) { return PiMultiple.PI_OVER_3; }
     else if (v == -0.5) { return new Rational(2, 3).multiply(PiMultiple.PI); }
     return super.arcCosRadians();
   }
   
   @Override
   public Value arcSinGradians ()
   { double v = numerator.doubleValue() / denominator.doubleValue();
     // 400 gradians make a full turn, so 30 degrees is 100/3 gradians.
     if (v == 0.5) { return new Rational(100,3); }
     else if (v == -0.5) { return new Rational(-100,3); }
     return super.arcSinGradians();
   }
   
   @Override
   public Value arcCosGradians ()
   { double v = numerator.doubleValue() / denominator.doubleValue();
     // arccos(-1/2) is 120 degrees, which is 400/3 gradians.
     if (v == 0.5) { return new Rational(200,3); }
     else if (v == -0.5) { return new Rational(400,3); }
     return super.arcCosGradians();
   }

   @Override
   public Value arcSinDegrees ()
   { double v = numerator.doubleValue() / denominator.doubleValue();
     if (v == 0.5) { return new IntegerValue(30L); }
     else if (v == -0.5) { return new IntegerValue(-30L); }
     return super.arcSinDegrees();
   }
   
   @Override
   public Value arcCosDegrees ()
   { double v = numerator.doubleValue() / denominator.doubleValue();
     if (v == 0.5) { return new IntegerValue(60L); }
     else if (v == -0.5) { return new IntegerValue(120L); }
     return super.arcCosDegrees();
   }

   @Override
   public Value sinGradians()
   { Value result = this;
     BigInteger d = denominator.abs();
     // Multiplying by 90/100 converts gradians to degrees. The divisibility test requires a whole
     // number of degrees, and the denominator test limits the inputs that get here to whole or
     // third gradians. For 100/3: 9000 % 300 is 0, 9000/3/100 = 30, so the angle is 30 degrees and
     // the result is 1/2.
     if ((d.compareTo(BigInteger.ONE) == 0 ||
          d.compareTo(new BigInteger("3")) == 0) // denominator is 1 or 3
         && numerator.multiply(new BigInteger("90"))
               .remainder(denominator.multiply(new BigInteger("100"))).signum() == 0) {
        BigInteger g = numerator.multiply(new BigInteger("90")).divide(denominator);
        g = g.divide(new BigInteger("100"));
        // mod returns a value in 0..359, so -100/3 gradians becomes 330 degrees and gives -1/2.
        g = g.mod(new BigInteger("360"));
        int i = g.intValue();
        if (i == 30 || i == 150) { result = HALF; }
        else if (i == 60 || i == 120) { result = Radical.SQRT3_HALF; }
        else if (i == 210 || i == 330) {
           result = HALF.negate();
        }
        else if (i == 240 || i == 300) {
           result = Radical.SQRT3_HALF.negate();
        }
     }
     // Still being this means no exact case matched, for example 0 or 90 degrees, so the general
     // superclass computation is used.
     if (result == this) { result = super.sinGradians(); }
     return result;
   }
   
   @Override
   public Value cosGradians()
   { Value result = this;
     BigInteger d = denominator.abs();
     if ((d.compareTo(BigInteger.ONE) == 0 ||
          d.compareTo(new BigInteger("3")) == 0) // denominator is 1 or 3
         && numerator.multiply(new BigInteger("90"))
               .remainder(denominator.multiply(new BigInteger("100"))).signum() == 0) {
        BigInteger g = numerator.multiply(new BigInteger("90")).divide(denominator);
        g = g.divide(new BigInteger("100"));
        g = g.mod(new BigInteger("360"));
        int i = g.intValue();
        // Cosine uses the same gradian-to-degree reduction as sinGradians; for example, 200/3
        // gradians is 60 degrees, giving 1/2.
        if (i == 30 || i == 330) {
           result = Radical.SQRT3_HALF;
        }
        else if (i == 60 || i == 300) { result = HALF; }
        else if (i == 120 || i == 240) { result = HALF.negate(); }
        else if (i == 150 || i == 210) {
           result = Radical.SQRT3_HALF.negate();
        }
     }
     if (result == this) { result = super.cosGradians(); }
     return result;
   }

   @Override
   public Value tanGradians()
   { Value result = this;
     BigInteger d = denominator.abs();
     if ((d.compareTo(BigInteger.ONE) == 0 ||
          d.compareTo(new BigInteger("3")) == 0) // denominator is 1 or 3
         && numerator.multiply(new BigInteger("90"))
               .remainder(denominator.multiply(new BigInteger("100"))).signum() == 0) {
        BigInteger g = numerator.multiply(new BigInteger("90")).divide(denominator);
        g = g.divide(new BigInteger("100"));
        g = g.mod(new BigInteger("360"));
        int i = g.intValue();
        // Tangent repeats with period 180 degrees, so each exact value appears for two angles in
        // the 0..359 range.
        if (i == 30 || i == 210) { result = Radical.SQRT3_THIRD; }
        else if (i == 60 || i == 240) { result = Radical.SQRT3; }
        else if (i == 120 || i == 300) { result = Radical.SQRT3.negate(); }
        else if (i == 150 || i == 330) { result = Radical.SQRT3_THIRD.negate(); }
     }
     if (result == this) { result = super.tanGradians(); }
     return result;
   }

   @Override
   public Value truncate()
   { if (isInfinite() || isUndefined()) { return RealValue.UNDEFINED; }
     // Truncation is toward zero: 7/2 gives 3 and -7/2 gives -3.
     return new IntegerValue(numerator.divide(denominator)).simplify();
   }

   @Override
   public Value mod(BigInteger modulus)
   { if (truncate().kind == '6') {
        IntegerValue i = (IntegerValue) truncate();
        return new IntegerValue(i.value.mod(modulus));
     }
     return RealValue.UNDEFINED;
   }
   
   @Override
   public Value sqrt ()
   { if (isUndefined()) { return RealValue.UNDEFINED; }
     else if (isNegativeNum()) {
        // With complexMode on, a negative value is negated and its square root is passed to
        // FunctionWrapper; without it, the result is undefined.
        if (Value.complexMode) {
           return new FunctionWrapper(negate().sqrt()).simplify();
        }
        return RealValue.UNDEFINED;
     }
     return Radical.simplifyFractionRoot (this).simplify();
   }

   /*
      Returns the approximate decimal value of this Rational, as a 
      BigDecimal with 20 significant digits.
   */
   public BigDecimal toDecimalApprox()
   { return new BigDecimal(numerator).divide(new BigDecimal(denominator), 
        new MathContext(20));
   }

   @Override
   public BigDecimal toBigDecimal()
   { return new BigDecimal(numerator).divide(new BigDecimal(denominator), new MathContext(30))
        .stripTrailingZeros();
   }

   @Override
   public double toDouble()
   { if (isInfinite()) {
        if (isNegativeNum()) { return Double.NEGATIVE_INFINITY; }
        return Double.POSITIVE_INFINITY;
     }
     if (isUndefined()) { return Double.NaN; }
     return toDecimalApprox().doubleValue();
   }

   @Override
   public double realValue()
   { if (isInfinite()) {
        if (isNegativeNum()) { return Double.NEGATIVE_INFINITY; }
        return Double.POSITIVE_INFINITY;
     }
     if (isUndefined()) { return Double.NaN; }
     return toDecimalApprox().doubleValue();
   }

   @Override
   public int compareTo(double d)
   { return Double.compare(toDouble(), d);
   }

   @Override
   public Value add(Value v)
   { if (! v.isRational()) { return super.add(v); }
     else if (v.isZero()) { return this; }
     else if (isZero()) { return v; }
     Rational result;
     // Kind '6' is handled as an IntegerValue: 1/2 + 3 = (1 + 3·2)/2 = 7/2. Any other rational
     // argument is cast to Rational and cross-multiplied: 1/2 + 1/3 = (3 + 2)/6 = 5/6.
     if (v.kind == '6') {
        IntegerValue i = (IntegerValue) v;
        BigInteger n = numerator.add(i.value.multiply(denominator));
        result = new Rational(n, denominator);
     }
     else {
        Rational r2 = (Rational) v;
        BigInteger n = numerator.multiply(r2.denominator)
                        .add(r2.numerator.multiply(denominator));
        result = new Rational(n, denominator.multiply(r2.denominator));
     }
     return result.simplify();
   }
   
   @Override
   public Value negate ()
   { return new Rational(numerator.negate(), denominator);
   }

   @Override
   public Value subtract(Value v)
   { if (! v.isRational()) { return super.subtract(v); }
     else if (v.isZero()) { return this; }
     else if (isZero()) { return v.negate(); }
     Rational result;
     if (v.kind == '6') {
        IntegerValue i = (IntegerValue) v;
        BigInteger n = numerator.subtract(i.value.multiply(denominator));
        result = new Rational(n, denominator);
     }
     else {
        Rational r2 = (Rational) v;
        // Cross-multiplied like add: 1/2 - 1/3 = (3 - 2)/6 = 1/6.
        BigInteger n = numerator.multiply(r2.denominator)
                        .subtract(r2.numerator.multiply(denominator));
        result = new Rational(n, denominator.multiply(r2.denominator));
     }
     return result.simplify();
   }
   
   @Override
   public Value multiply(Value v)
   { if (! v.isReal()) { return super.multiply(v); }
     if (v.kind == '6') {
        IntegerValue i = (IntegerValue) v;
        return new Rational(numerator.multiply(i.value), denominator).simplify();
     }
     else if (v.kind == '0') {
        Rational r2 = (Rational) v;
        return new Rational(numerator.multiply(r2.numerator),
                            denominator.multiply(r2.denominator)).simplify();
     }
     else if (v.kind == '1') {
        return new RealValue(toDouble() * v.toDouble()).simplify();
     }
     else if (v.kind == '2') {
        // A kind '2' argument is treated as a PiMultiple: this is multiplied by its rational
        // factor and the product is scaled by pi again.
        return PiMultiple.scaleByPi(multiply(((PiMultiple) v).value)).simplify();
     }
     else {
        Radical radical = (Radical) v;
        // All remaining real kinds are cast to Radical: the coefficient is scaled and the radicand
        // kept.
        return Radical.multiplyByRoot(multiply(radical.coefficient), radical.radicand).simplify();
     }
   }

   @Override
   public Value divide(Value v)
   { if (! v.isRational() && v.kind != '3') { return super.divide(v); }
     if (v.kind == '0') {
        Rational r2 = (Rational) v;
        // Dividing by a Rational zero gives a zero denominator, which normalizes to ±1/0, and
        // simplify turns that into a RealValue infinity.
        return new Rational(numerator.multiply(r2.denominator),
                            denominator.multiply(r2.numerator)).simplify();
     }
     else if (v.kind == '6') {
        IntegerValue i = (IntegerValue) v;
        return new Rational(numerator, denominator.multiply(i.value)).simplify();
     }
     else {
        Radical radical = (Radical) v;
        // Uses 1/(c·√r) = √r/(c·r): 1 ÷ (2√3) becomes (1/2)(1/3)√3 = √3/6.
        return Radical.multiplyByRoot(divide(radical.coefficient).multiply(new Rational(1L, radical.radicand)),
                              radical.radicand).simplify();
     }
   }
   
   @Override
   public Value pow(Value v)
   { if (!v.isRational()) { return super.pow(v); }
     else if (isUndefined() || v.isUndefined()) { return RealValue.UNDEFINED;  }
     else if (v.isZero()) {
        if (isInfinite()) { return RealValue.UNDEFINED; }
        return IntegerValue.ONE;
     }
     Value result;
     if (v.kind == '6') {
        IntegerValue i = (IntegerValue) v;
        // Estimates the digit count of each part after raising: (2/3)^10 gives floor(10·0.301 + 1)
        // = 4 digits (1024) and floor(10·0.477 + 1) = 5 digits (59049). A zero numerator gives
        // log10 of 0, which is negative infinity, so it never counts as large.
        double d = Math.floor(i.value.abs().doubleValue() * Math.log10(numerator.abs().doubleValue()) + 1.0);
        double d2 = Math.floor(i.value.abs().doubleValue() * Math.log10(denominator.abs().doubleValue()) + 1.0);
        boolean numIsLarge = (d > 15.0);
        boolean denIsLarge = (d2 > 15.0);
        // Results over 15 digits, or exponents beyond the int range that BigInteger.pow accepts,
        // are computed approximately as doubles.
        if (numIsLarge || denIsLarge ||
           i.value.abs().compareTo(BigInteger.valueOf(2147483647L)) > 0) {
           result = new RealValue(Math.pow(toDouble(),v.toDouble()));
        }
        else if (v.isNegativeNum())
        { result = new Rational(denominator.pow(i.value.abs().intValue()),
                                 numerator.pow(i.value.abs().intValue()));
        }
        else {
          result = new Rational(numerator.pow(i.value.abs().intValue()),
                                 denominator.pow(i.value.abs().intValue()));
        }
     }
     else {
        Rational r2 = (Rational) v;
        if (isInfinite() || isZero() || isUndefined() || 
            v.isInfinite() || v.isZero() || v.isUndefined()) 
        { return new RealValue(Math.pow(toDouble(),v.toDouble())).simplify(); }
        else if (r2.denominator.abs().compareTo(new BigInteger("2")) == 0) {// sqrt
           result = sqrt().pow(new IntegerValue(r2.numerator.abs()));
           if (v.isNegativeNum()) {
              result = IntegerValue.ONE.divide(result);
           }
        }
        else if (r2.denominator.abs().compareTo(new BigInteger("70")) > 0) {
           RealValue r3 = new RealValue(toDouble());
           result = r3.pow(v);
        }
        else {
           boolean neg = isNegativeNum();
           // The normalized exponent denominator is positive here, so the remainder test detects
           // even root orders.
           if (neg && r2.denominator.remainder(BigInteger.valueOf(2)).compareTo(
                    BigInteger.ZERO) == 0)
           { result = RealValue.UNDEFINED; } // even root of a negative value
           else {
              // The double root may round just below the true integer root, so each check also
              // tries the candidate plus one. Because of short-circuiting, the increment only
              // happens when the first test fails.
              BigInteger n = BigInteger.valueOf((long) Math.pow(
                 numerator.abs().doubleValue(), 
                 1.0/r2.denominator.abs().doubleValue()));
              BigInteger d = BigInteger.valueOf((long) Math.pow(
                 denominator.abs().doubleValue(), 
                 1.0/r2.denominator.abs().doubleValue()));
              boolean nIsRoot = false;
              boolean dIsRoot = false;
              if (n.pow(r2.denominator.abs().intValue())
                          .compareTo(numerator.abs()) == 0 ||
                     (n = n.add(BigInteger.ONE)).pow(r2.denominator.abs().intValue())
                         .compareTo(numerator.abs()) == 0)
              { nIsRoot = true; }
              if (d.pow(r2.denominator.abs().intValue())
                          .compareTo(denominator.abs()) == 0 ||
                     (d = d.add(BigInteger.ONE)).pow(r2.denominator.abs().intValue())
                         .compareTo(denominator.abs()) == 0)
              { dIsRoot = true; }
              // Both parts must be exact roots for an exact result: (-8/27)^(2/3) yields roots 2
              // and 3, giving -2/3, then 4/9.
              if (nIsRoot && dIsRoot) 
              { Value t = new Rational(n,d);
                if (neg) { t = t.negate(); }
                result = t.pow(new IntegerValue(r2.numerator.abs()));
                if (v.isNegativeNum()) {
                   result = IntegerValue.ONE.divide(result);
                }
              }
              else {
                 RealValue r3 = new RealValue(toDouble());
                 result = r3.pow(v);
              }
           }
        }
     }
     // an undefined real power is computed in polar form when wrapping is enabled
     if (result.isUndefined() && Value.complexMode) {
        Value r2 = abs().pow(v);
        Value t = argRadians().multiply(v);
           Value c = t.cosRadians();
           // Values within 1e-14 of zero are snapped to exact zero, so rounding noise such as a
           // cosine near 6e-17 does not leave a tiny spurious real or imaginary part.
           if (c.compareTo(1e-14) < 0 && c.compareTo(-1e-14) > 0) { c = IntegerValue.ZERO; }
           Value s = t.sinRadians();
           if (s.compareTo(1e-14) < 0 && s.compareTo(-1e-14) > 0) { s = IntegerValue.ZERO; }
        result = new ComplexValue(r2.multiply(c), r2.multiply(s));
        return result.simplify();
     }
     return result.simplify();
   }

   @Override
   public String toString ()
   { return String.valueOf('0') + "{" + numerator.toString() + "\u231f" + denominator.toString() + "}";
   }

}
