/*
 * Holds a base-16 value as a non-negative BigInteger mantissa, an exponent and a sign, worth
 * mantissa × 16^−exponent. It formats the value as upper-case hex plain, scientific or engineering
 * text. Each formatter first strips trailing zero hex digits with normalize.
 */
package stats;

import java.math.BigInteger;
import java.util.Locale;

public class HexFloat {
	
	public BigInteger mantissa;
	public int exponent;
	
	public boolean negative = false;

	public HexFloat(BigInteger x, int y) {
		if ( x.signum() < 0 )
			negative = true;
		
		mantissa = x.abs();
		exponent = y;
	}
	
	public int hexDigitCount() {
		return mantissa.toString(16).length();
	}
	
	public int getExponent() {
		return exponent;
	}

	public HexFloat normalize() {
		BigInteger m = mantissa;
		int e = exponent;
		
		while(true) {
			// A mantissa of four bits or fewer is a single hex digit and is kept. Otherwise, four
			// zero low bits mean one zero hex digit to drop, and the exponent falls by one.
			if ( m.bitLength() <= 4 ) break;
			
			if ( !m.testBit(0) && !m.testBit(1) && !m.testBit(2) && !m.testBit(3) ) {
				m = m.shiftRight(4);
				--e;
			} else break;
		}
		
		return new HexFloat( m, e );
	}
	
	public String toHexEngineering() {
		HexFloat N = normalize();

		String A = N.mantissa.toString(16);
		String B = "";
		
		String C = "\u00d710^";
		
		// Example: mantissa 0x1234 with exponent 0 gives G = 3 and F = 0, so 1.234 with shown
		// exponent 3. With exponent 1, G = 2 and F = 2, so the first three digits 123 lead,
		// followed by .4 and exponent 0.
		int G = (A.length() - N.exponent - 1);
		int  F = G%3;
		if (F<0) F+=3;
		
		// the shown exponent is rounded down to a multiple of three
		String D = BigInteger.valueOf(G - F).toString(16) + "\u00bf";
		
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
			return ("-"+B+E+C+(D)).toUpperCase( Locale.ENGLISH );
		else
			return (B+E+C+(D)).toUpperCase( Locale.ENGLISH );
	}
	
	public String toHexScientific() {
		HexFloat N = normalize();

		String A = N.mantissa.toString(16);
		String B = A.substring(0, 1);
		String E = ".";
		
		if(A.length()==1) {
			B=A;
			E = "";
		} else {
			E = E + A.substring(1);
		}



		String C = "\u00d710^";
		// The exponent is printed in hex, so the 10 in the result stands for base 16.
		String D = BigInteger.valueOf(A.length()-N.exponent-1).toString(16) + "\u00bf";
				
		if ( negative )
			return ("-"+B+E+C+(D)).toUpperCase( Locale.ENGLISH );
		else
			return (B+E+C+(D)).toUpperCase( Locale.ENGLISH );
	}
	
	public String toHexPlain() {
		HexFloat N = normalize();

		String A = N.mantissa.toString(16);
		String B = "";
		String C = "";
		
		if ( N.exponent <= 0 ) {
			// Whole values are the mantissa shifted left by -exponent hex digits.
			B = N.mantissa.shiftLeft(-4 * N.exponent).toString(16);
		}
		
		if ( N.exponent > 0 && N.exponent < A.length() ) {
			
					B = A.substring(0, A.length()-N.exponent);
					C = "." + A.substring(A.length()-N.exponent);
		}
		
		if ( N.exponent >= A.length() ) {
			B = "0";
			// Mantissa 0xab with exponent 4 uses 10^2, giving "00", so the result is 0.00AB after
			// upper-casing.
			C = "." + BigInteger.ONE.multiply( BigInteger.TEN.pow( N.exponent - A.length() ) ).toString().substring(1) + N.mantissa.toString(16);
		}


		return ( (negative ? "-" : "") + B + C ).toUpperCase( Locale.ENGLISH );
	}

}
