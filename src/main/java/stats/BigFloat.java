/*
 * Holds a binary value as a non-negative BigInteger mantissa, an exponent and a sign, worth
 * mantissa × 2^−exponent. It formats the value as binary plain, scientific or engineering text, or
 * converts it to base-16 and base-8 forms. Each formatter normalizes away trailing zero bits
 * first.
 */
package stats;

import java.math.BigInteger;

public class BigFloat {
	
	public BigInteger mantissa;
	public int exponent;
	public boolean negative = false;

	public BigFloat(BigInteger x, int y) {
		if ( x.signum() < 0 )
			negative = true;
		mantissa = x.abs();
		exponent = y;
		
	}
	
	public HexFloat toHexFloat( ) {
		
		// shifts the mantissa so the exponent becomes a whole number of hex digits
		int offset = exponent % 4 < 0 ? -(exponent % 4) : (4-exponent % 4);
		
		// Example: exponent 5 gives offset 3, so mantissa × 2^−5 becomes (mantissa × 8) × 16^−2.
		// An exponent that is a multiple of 4 gets a full offset of 4, adding a zero hex digit
		// that normalize removes.
		return new HexFloat( mantissa.shiftLeft( offset ), (exponent+offset) / 4 ).normalize();
	}
	
	public OctalNumber toOctalFloat( ) {
		int offset = exponent % 3 < 0 ? -(exponent % 3) : (3-exponent % 3);
		
		return new OctalNumber( mantissa.shiftLeft( offset ), (exponent + offset) / 3 ).normalize();
	}
	

	
	public int binaryDigits() {
		return mantissa.toString(2).length();
	}
	
	public int getExponent() {
		return exponent;
	}

	public BigFloat normalize() {
		BigInteger m = mantissa;
		int e = exponent;
		
		while(true) {
			// Stopping at one bit leaves zero and one unshifted. Each dropped zero bit lowers the
			// exponent, so the value stays the same.
			if ( m.bitLength() <= 1 ) break;
			
			if ( !m.testBit(0) ) {
				m = m.shiftRight(1);
				--e;
			} else break;
		}
		
		return new BigFloat( m, e );
	}
	
	public String toBinaryEngineering() {
		BigFloat N = normalize();

		String A = N.mantissa.toString(2);
		String B = "";
		
		String C = "\u00d710^";
		
		// G is the scientific exponent. Example: mantissa 1011 with exponent 0 gives G = 3 and F =
		// 0, so the output is 1.011 with exponent 11, written in binary.
		int G = (A.length() - N.exponent - 1);
		int  F = G%3;
		if (F<0) F+=3;
		
		// the shown exponent is rounded down to a multiple of three
		String D = BigInteger.valueOf(G - F).toString(2) + "\u00bf";
		
		String E;
		
		if ( F==0 ) {
			B = A.substring(0, 1);
			E = "." + A.substring(1);
			if(A.length()==1) {
				B=A;
				E="";
			}			
		} else {
			E = "";
		}
		
		if ( F==1 ) {
			if(A.length()<=2) {
				E = "";
				if(A.length()==1) B=A+"0";
				if(A.length()==2) B=A;
			} else {
				B = A.substring(0, 2);
				E = "." + A.substring(2);
			}
		} 
		
		if ( F==2 ) {
			if(A.length()<=3) {
				E = "";
				if(A.length()==1) B=A+"00";				
				if(A.length()==2) B=A+"0";
				if(A.length()==3) B=A;
			} else {
				B = A.substring(0, 3);
				E = "." + A.substring(3);
			}
		}
		if ( negative )
			return "-"+B+E+C+(D);
		else
			return B+E+C+(D);
	}
	
	public String toBinaryScientific() {
		BigFloat N = normalize();

		String A = N.mantissa.toString(2);
		String B = A.substring(0, 1);
		String E = ".";
		
		if(A.length()==1) {
			B=A;
			E = "";
		} else {
			E = E + A.substring(1);
		}



		String C = "\u00d710^";
		// Example: mantissa 101 with exponent 5 (5/32) gives 3 − 5 − 1 = −3, printed as −11, so
		// 1.01×10^-11.
		String D = BigInteger.valueOf(A.length()-N.exponent-1).toString(2) + "\u00bf";
				
		if ( negative )
			return "-"+B+E+C+(D);
		else
			return B+E+C+(D);
	}
	
	public String toBinaryPlain() {
		BigFloat N = normalize();

		String A = N.mantissa.toString(2);
		String B = "";
		String C = "";
		
		if ( N.exponent <= 0 ) {
			// Whole values are the mantissa shifted left by -exponent bits.
			B = N.mantissa.shiftLeft(-N.exponent).toString(2);
		}
		
		if ( N.exponent > 0 && N.exponent < A.length() ) {
			
					B = A.substring(0, A.length()-N.exponent);
					C = "." + A.substring(A.length()-N.exponent);
		}
		
		if ( N.exponent >= A.length() ) {
			B = "0";
			// A power of ten as a string, minus its leading 1, is that many zeros: mantissa 101
			// with exponent 5 uses 10^2, giving "00" and 0.00101.
			C = "." + BigInteger.ONE.multiply( BigInteger.TEN.pow( N.exponent - A.length() ) ).toString().substring(1) + N.mantissa.toString(2);
		}


		if ( negative )
			return "-" + ( B + C );
		return ( B + C );
	}
	
}
