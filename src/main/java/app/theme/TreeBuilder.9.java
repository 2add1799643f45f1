package app.theme;

import java.util.Arrays;
import expr2.Expression;
import expr2.RoundNode;
import expr2.BlockMatrixNode;
import expr2.QuotientNode;
import expr2.MatrixSolveFunction;
import expr2.ExprList;
import expr2.NumberExpr;
import expr2.MatrixFunc;
import expr2.Matrix3;
import expr2.SolveExpr;
import expr2.TernaryBlend;
import expr2.TernaryProduct;
import expr2.SumExpression;
import expr2.TernaryFunctionNode;
import expr2.Product;
import expr2.Combine2;
import expr2.Matrix2;
import expr2.GradianConversion;
import expr2.TripleProduct;
import expr2.AngleUnitScale;
import expr2.MinuteAngle;
import expr2.Interpolation2;
import expr.IntegerValue;

// Methods that split a token array at top-level separators and build expression nodes from the pieces.
public class TreeBuilder {

	public Expression root;

	/**
	 * Splits at the first two top-level separators into three operands for a TernaryBlend.
	 * Separators inside braces are skipped because the brace depth is then above zero.
	 */
	public static Expression buildTernary(Token[] seq){
		int i=0;
		int numSeparators=0;
		int firstSepIndex=0;
		Token[] sequence;
		while (i<seq.length){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && firstSepIndex!=0) {break;}
			// Zero doubles as "not found yet", so a separator at index 0 is never taken as the
			// first one.
			if (seq[i].ch=='\u231f' && numSeparators==0 && firstSepIndex==0) {firstSepIndex=i;}
			i++;
		}
		// no second separator found
		if (i>=seq.length) {i=0;}
		// For a ⌟ b ⌟ c at indices 0 to 4, firstSepIndex is 1 and i is 3, giving the slices [0,1),
		// [2,3) and [4,5).
		sequence = Arrays.copyOfRange(seq,0,firstSepIndex);
		Expression expr0=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,firstSepIndex+1,i);
		Expression expr1=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,i+1,seq.length);
		Expression expr2=parseExpr(sequence);

		return new TernaryBlend(expr0,expr1,expr2);
	}

	/**
	 * Builds nested angle-unit nodes from trailing marks. The last top-level mark becomes the
	 * outermost node.
	 */
	public static Expression buildSuffixed(Token[] seq){
		if (seq.length==1){
			return parseLeaf(seq[0]);
		}
		// scan backwards for the last top-level suffix mark
		int i=seq.length-1;
		int brace=0;
		while (i>=0){
			// Walking backwards, a closing paren raises the depth and an opening one lowers it, so
			// only marks outside parentheses stop the scan.
			if (ExpressionChars.isOpenParen(seq[i].ch)) {brace--;}
			if (ExpressionChars.isCloseParen(seq[i].ch)) {brace++;}
			if (ExpressionChars.isDegreeMark(seq[i].ch) && brace==0) {break;}
			i--;
		}
		// With no top-level mark, the whole sequence goes to buildTree unchanged.
		if (i==-1){
			return buildTree(seq);
		}
		Expression expr0;
		// Only tokens before the mark form the operand. Recursing on them turns earlier marks into
		// inner nodes, so x°y' becomes MinuteAngle(GradianConversion(x...)).
		Token[] sequence = Arrays.copyOfRange(seq,0,i);
		expr0=buildSuffixed(sequence);

		switch (seq[i].ch){
			case '\u00b0':
				return new GradianConversion(expr0);
			case '\u2019':
				return new MinuteAngle(expr0);
			// Any degree mark other than the two listed maps to AngleUnitScale.
			default:
				return new AngleUnitScale(expr0);
		}
	}

	/**
	 * Splits at the first top-level separator into the two operands of a RoundNode.
	 */
	public static Expression buildBinary(Token[] seq){
		int i=0;
		int numSeparators=0;
		while (i<seq.length){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			if (seq[i].ch=='\u231f' && numSeparators==0) {break;}
			i++;
		}
		// no separator found
		if (i>=seq.length) {i=0;}
		Token[] sequence;
		// With no separator, i is 0, so the left slice is empty and the right slice starts at
		// index 1.
		sequence = Arrays.copyOfRange(seq,0,i);
		Expression expr0=parseExpr(sequence);


		sequence = Arrays.copyOfRange(seq,i+1,seq.length);
		Expression expr1=parseExpr(sequence);



		return new RoundNode(expr0,expr1);
	};

	/**
	 * Splits at five top-level separators into six operands for a BlockMatrixNode.
	 */
	public static Expression buildSenary(Token[] seq){
		int i=0;
		int comma0=0;
		int comma1=0;
		int comma2=0;
		int comma3=0;
		int comma4=0;
		int numSeparators=0;
		while (i<seq.length){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			// The checks run from the last slot down so that one separator fills only one slot per
			// pass. comma4 is overwritten by every later separator, so it ends at the last one.
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma3!=0) {comma4=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma2!=0 && comma3==0) {comma3=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma1!=0 && comma2==0) {comma2=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma0!=0 && comma1==0) {comma1=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma0==0) {comma0=i;}
			i++;
		}
		Token[] sequence;
		sequence = Arrays.copyOfRange(seq,0,comma0);
		Expression expr0=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma0+1,comma1);
		Expression expr1=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma1+1,comma2);
		Expression expr2=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma2+1,comma3);
		Expression expr3=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma3+1,comma4);
		Expression expr4=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma4+1,seq.length);
		Expression expr5=parseExpr(sequence);

		return new BlockMatrixNode(expr0,expr1,expr2,expr3,expr4,expr5);
	}

	/**
	 * Same three-way split as buildTernary, building a TernaryProduct.
	 */
	public static Expression buildTernaryMixed(Token[] seq){
		int i=0;
		int numSeparators=0;
		int firstComma=0;
		Token[] sequence0;
		while (i<seq.length){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && firstComma!=0) {break;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && firstComma==0) {firstComma=i;}
			i++;
		}
		// no second separator found
		if (i>=seq.length) {i=0;}
		sequence0 = Arrays.copyOfRange(seq,0,firstComma);
		Expression expr0=parseExpr(sequence0);

		Token[] sequence1 = Arrays.copyOfRange(seq,firstComma+1,i);
		Expression expr1=parseExpr(sequence1);

		Token[] sequence2 = Arrays.copyOfRange(seq,i+1,seq.length);
		Expression expr2=parseExpr(sequence2);

		return new TernaryProduct(expr0,expr1,expr2);
	}

	/**
	 * comma1 holds the first separator, comma0 the second and i the third. The four slices follow
	 * that order.
	 */
	public static Expression buildQuaternary(Token[] seq){
		int i=0;
		int numSeparators=0;
		int comma0=0;
		int comma1=0;
		Token[] sequence;
		while (i<seq.length){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma0!=0) {break;}
			// This test comes before comma1 is set, so the first separator cannot also land in
			// comma0.
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma1!=0 && comma0==0) {comma0=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma1==0) {comma1=i;}
			i++;
		}
		// no third separator found
		if (i>=seq.length) {i=0;}
		sequence = Arrays.copyOfRange(seq,0,comma1);
		Expression expr0=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma1+1,comma0);
		Expression expr1=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma0+1,i);
		Expression expr2=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,i+1,seq.length);
		Expression expr3=parseExpr(sequence);

		return new TripleProduct(expr0,expr1,expr2,expr3);
	}

	/**
	 * Same three-way split as buildTernary, building a QuotientNode.
	 */
	public static Expression buildTernaryAlt(Token[] seq){
		int i=0;
		int numSeparators=0;
		int firstSepIndex=0;
		Token[] sequence0;
		while (i<seq.length){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && firstSepIndex!=0) {break;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && firstSepIndex==0) {firstSepIndex=i;}
			i++;
		}
		// no second separator found
		if (i>=seq.length) {i=0;}
		sequence0 = Arrays.copyOfRange(seq,0,firstSepIndex);
		Expression expr0=parseExpr(sequence0);

		Token[] sequence1 = Arrays.copyOfRange(seq,firstSepIndex+1,i);
		Expression expr1=parseExpr(sequence1);

		Token[] sequence2 = Arrays.copyOfRange(seq,i+1,seq.length);
		Expression expr2=parseExpr(sequence2);

		return new QuotientNode(expr0,expr1,expr2);
	}

	/**
	 * Finds eight top-level separators, in the order comma2, comma3, comma4, comma5, comma6,
	 * comma1, comma0, and then i at the break.
	 */
	public static Expression buildNonary(Token[] seq){
		int i=0;
		int numSeparators=0;
		int comma0=0;
		int comma1=0;
		int comma2=0;
		int comma3=0;
		int comma4=0;
		int comma5=0;
		int comma6=0;
		while (i<seq.length){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma0!=0) {break;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma1!=0 && comma0==0) {comma0=i;}
			// Each test sits above the one that fills its predecessor, so a separator advances
			// only one slot per pass.
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma6!=0 && comma1==0) {comma1=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma5!=0 && comma6==0) {comma6=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma4!=0 && comma5==0) {comma5=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma3!=0 && comma4==0) {comma4=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma2!=0 && comma3==0) {comma3=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma2==0) {comma2=i;}
			i++;
		}
		// no eighth separator found
		if (i>=seq.length) {i=0;}
		Token[] sequence = Arrays.copyOfRange(seq,0,comma2);
		Expression expr0=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma2+1,comma3);
		Expression expr1=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma3+1,comma4);
		Expression expr2=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma4+1,comma5);
		Expression expr3=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma5+1,comma6);
		Expression expr4=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma6+1,comma1);
		Expression expr5=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma1+1,comma0);
		Expression expr6=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma0+1,i);
		Expression expr7=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,i+1,seq.length);
		Expression expr8=parseExpr(sequence);

		// The nine parts a..i become a−b, d−e, g−h, c, f and i. Subtraction is written as a sum
		// with a −1 product.
		return new MatrixSolveFunction(
			new SumExpression(expr0,new Product(new NumberExpr(IntegerValue.MINUS_ONE),expr1)),
			new SumExpression(expr3,new Product(new NumberExpr(IntegerValue.MINUS_ONE),expr4)),
			new SumExpression(expr6,new Product(new NumberExpr(IntegerValue.MINUS_ONE),expr7)),
			expr2,expr5,expr8);
	}

	/**
	 * Same three-way split as buildTernary, building a TernaryFunctionNode.
	 */
	public static Expression buildTernaryWrapped(Token[] seq){
		int i=0;
		int numSeparators=0;
		int firstSepIndex=0;
		Token[] sequence;
		while (i<seq.length){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && firstSepIndex!=0) {break;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && firstSepIndex==0) {firstSepIndex=i;}
			i++;
		}
		// no second separator found
		if (i>=seq.length) {i=0;}
		sequence = Arrays.copyOfRange(seq,0,firstSepIndex);
		Expression expr0=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,firstSepIndex+1,i);
		Expression expr1=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,i+1,seq.length);
		Expression expr2=parseExpr(sequence);

		return new TernaryFunctionNode(expr0,expr1,expr2);
	}

	/**
	 * Reads a grid with two columns. The row count equals the number of top-level separators in
	 * the first group.
	 */
	public static Expression buildGrid(Token[] seq){
		int width = 2;
		int height = 0;
		int numSeparators=0;
		// count the top-level separators of the first row
		for (int i=1;i<seq.length;i++){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			if (seq[i].ch=='\u231f' && numSeparators==0) {height++;}
			// Depth drops below zero at the end of the first group, so later groups are not
			// counted.
			if (numSeparators<0) {break;}
		}
		numSeparators=0;
		int index=1;

		// Indexed [col][row], so the first dimension is the fixed column count of 2.
		Expression[][] elements = new Expression[width][height];
		int row=0;
		int col=0;
		for (int i=0;i<seq.length;i++){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			// Each element ends at a separator at depth 1. The one at row height-1 closes the
			// column, and the two tokens after it are skipped without updating the depth. The next
			// column then starts three tokens later.
			if (seq[i].ch=='\u231f' && numSeparators==1 && row==height-1) {
				Token[] seq0 = Arrays.copyOfRange(seq,index,i);
				elements[col][row] = parseExpr(seq0);
				index=i+3;
				col++;
				i=i+2;
				// Only two columns are read. Anything after the second column is ignored.
				if (col==2){break;}
				row=0;
			}
			if (seq[i].ch=='\u231f' && numSeparators==1){
				Token[] seq0 = Arrays.copyOfRange(seq, index, i);
				elements[col][row] = parseExpr(seq0);
				index = i + 1;
				row++;
			}
		}
		return new Matrix2(elements);
	}

	/**
	 * Same three-way split as buildTernary, building an Interpolation2.
	 */
	public static Expression buildTernaryLinked(Token[] seq){
		int i=0;
		int numSeparators=0;
		int firstComma=0;
		Token[] sequence;
		while (i<seq.length){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && firstComma!=0) {break;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && firstComma==0) {firstComma=i;}
			i++;
		}
		// no second separator found
		if (i>=seq.length) {i=0;}
		sequence = Arrays.copyOfRange(seq,0,firstComma);
		Expression expr0=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,firstComma+1,i);
		Expression expr1=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,i+1,seq.length);
		Expression expr2=parseExpr(sequence);

		return new Interpolation2(expr0,expr1,expr2);
	}

	/**
	 * Splits six parts as in buildSenary and pairs them into three differences for MatrixFunc:
	 * e0−e1, e2−e3 and e4−e5.
	 */
	public static Expression buildTripleGroup(Token[] seq){
		int i=0;
		int numSeparators=0;
		int comma0=0;
		int comma1=0;
		int comma2=0;
		int comma3=0;
		int comma4=0;
		while (i<seq.length){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			// comma4 keeps the last top-level separator, so extra separators stay inside the fifth
			// part.
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma3!=0) {comma4=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma2!=0 && comma3==0) {comma3=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma1!=0 && comma2==0) {comma2=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma0!=0 && comma1==0) {comma1=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma0==0) {comma0=i;}
			i++;
		}
		Token[] sequence = Arrays.copyOfRange(seq,0,comma0);
		Expression expr0=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma0+1,comma1);
		Expression expr1=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma1+1,comma2);
		Expression expr2=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma2+1,comma3);
		Expression expr3=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma3+1,comma4);
		Expression expr4=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma4+1,seq.length);
		Expression expr5=parseExpr(sequence);

		return new MatrixFunc(
				new SumExpression(expr0, new Product(new NumberExpr(IntegerValue.MINUS_ONE), expr1)),
				new SumExpression(expr2, new Product(new NumberExpr(IntegerValue.MINUS_ONE), expr3)),
				new SumExpression(expr4, new Product(new NumberExpr(IntegerValue.MINUS_ONE), expr5)));
	}

	/**
	 * Splits at the last top-level separator, so everything before it forms the left operand of
	 * Combine2.
	 */
	public static Expression buildBinarySplit(Token[] seq){
		int i=0;
		int comma0=0;
		int numSeparators=0;
		Token[] sequence;
		while (i<seq.length){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			// Each separator at depth 0 overwrites comma0. With none, comma0 stays 0 and the right
			// slice starts at index 1.
			if (seq[i].ch=='\u231f' && numSeparators==0) {comma0=i;}
			i++;
		}
		sequence = Arrays.copyOfRange(seq,0,comma0);
		Expression expr0=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma0+1,seq.length);
		Expression expr1=parseExpr(sequence);

		return new Combine2(expr0,expr1);
	};

	/**
	 * Builds an ExprList with one entry per top-level part. For a ⌟ b ⌟ c the first pass counts 3
	 * values.
	 */
	public static Expression buildSequence(Token[] seq){
		int numValues=1;
		int numSeparators=0;
		for (Token node:seq){
			if (ExpressionChars.isOpenBrace(node.ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(node.ch)) {numSeparators--;}
			if (node.ch=='\u231f' && numSeparators==0) {numValues++;}
			// Counting stops once depth goes negative, so separators after an unmatched closing
			// brace are not counted.
			if (numSeparators<0) {break;}
		}
		Expression[] expressions=new Expression[numValues];
		int represent=0;
		int start=0;
		numSeparators=0;
		for (int i=0;i<seq.length;i++){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			if (seq[i].ch=='\u231f' && numSeparators==0) {
				Token[] sequence = Arrays.copyOfRange(seq,start,i);
				expressions[represent]=parseExpr(sequence);
				start=i+1;
				represent++;
			}
		}
		// The tail after the last separator is always parsed. An empty input yields one entry
		// parsed from an empty slice.
		Token[] sequence = Arrays.copyOfRange(seq,start,seq.length);
		expressions[represent]=parseExpr(sequence);
		return new ExprList(expressions);
	}

	/**
	 * Splits at the first top-level separator into the two operands of a SolveExpr.
	 */
	public static Expression buildPairSplit(Token[] seq){
		int i=0;
		int numSeparators=0;
		Token[] sequence;
		while (i<seq.length){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			if (seq[i].ch=='\u231f' && numSeparators==0) {break;}
			i++;
		}
		// no separator found
		if (i>=seq.length) {i=0;}
		sequence = Arrays.copyOfRange(seq,0,i);
		Expression expr0=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,i+1,seq.length);
		Expression expr1=parseExpr(sequence);

		return new SolveExpr(expr0,expr1);
	}

	/**
	 * Splits at eleven top-level separators into twelve operands for Matrix3.
	 */
	public static Expression buildTwelve(Token[] seq){
		int i=0;
		int comma1=0;
		int comma2=0;
		int comma3=0;
		int comma4=0;
		int comma5=0;
		int comma6=0;
		int comma7=0;
		int comma8=0;
		int comma9=0;
		int comma10=0;
		int comma11=0;
		int numSeparators=0;
		while (i<seq.length){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			// Tests run from the last slot down so that each separator fills one slot. comma11 is
			// overwritten by every later separator and ends at the last one.
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma10!=0) {comma11=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma9!=0 && comma10==0) {comma10=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma8!=0 && comma9==0) {comma9=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma7!=0 && comma8==0) {comma8=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma6!=0 && comma7==0) {comma7=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma5!=0 && comma6==0) {comma6=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma4!=0 && comma5==0) {comma5=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma3!=0 && comma4==0) {comma4=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma2!=0 && comma3==0) {comma3=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma1!=0 && comma2==0) {comma2=i;}
			if (seq[i].ch=='\u231f' && numSeparators==0 && comma1==0) {comma1=i;}
			i++;
		}
		Token[] sequence = Arrays.copyOfRange(seq,0,comma1);
		Expression expr0=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma1+1,comma2);
		Expression expr1=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma2+1,comma3);
		Expression expr2=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma3+1,comma4);
		Expression expr3=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma4+1,comma5);
		Expression expr4=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma5+1,comma6);
		Expression expr5=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma6+1,comma7);
		Expression expr6=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma7+1,comma8);
		Expression expr7=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma8+1,comma9);
		Expression expr8=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma9+1,comma10);
		Expression expr9=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma10+1,comma11);
		Expression expr10=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma11+1,seq.length);
		Expression expr11=parseExpr(sequence);

		return new Matrix3(expr0,expr1,expr2,expr3,expr4,expr5,expr6,expr7,expr8,expr9,expr10,expr11);
	}
}
