/*
 * Fills, once init is called, 21 exact fractions and their doubles from the numerator/denominator
 * table; before init both arrays hold only nulls and zeros.
 */
package stats;

import expr.Value;

public abstract class BernoulliTable {
	
	private static int numerators[] = new int[] {
	1,
	1,
	1,
	6,
	-1,
	30,
	1,
	42,
	-1,
	30,
	5,
	66,
	-691,
	2730,
	7,
	6,
	-3617,
	510,
	43867,
	798,
	-174611,
	330};
	
	public static Value [] values = new Value[21];
	public static double [] doubles = new double[21];
	
	public static void init() {
		values[0]= Value.fromLong(1L);
		values[1]= Value.fraction(1L, 2L);
		values[2]= Value.fraction(1L, 6L);
		doubles[0]=1;
		doubles[1]=0.5;
		doubles[2]=0.16666666666666666;
		
		// odd entries are zero, even ones are read as numerator/denominator pairs
		for(int i = 4; i < 21; i+=2) {
			values[i-1] = Value.fromLong(0L);
			doubles[i-1] = 0;
			
			// For i = 4 this reads entries 4 and 5, and the last pass, i = 20, reads entries 20
			// and 21.
			values[i] = Value.fraction(numerators[i], numerators[i+1]) ;
			doubles[i] = values[i].toDouble();
		}
	}

}
