package app.theme;

import java.util.Arrays;
import expr2.BitXor;
import expr2.BitwiseXor;
import expr2.ChainNode;
import expr2.CurveFit2;
import expr2.Combine5;
import expr2.ComponentFunction;
import expr2.ConicIntersection;
import expr2.Expression;
import expr2.Interpolation;
import expr2.Quaternary;
import expr2.QuadArgFunction;
import expr2.QuadOperation;
import expr2.QuaternaryOperator;
import expr2.Quadruple2;
import expr2.TernaryCombineNode;
import expr2.TernaryNode;

// Turns token arrays into expression trees. The builders below split a token run at the
// top-level separator tokens ('\u231f') and wrap the pieces into the matching expression node types.
public class TreeBuilder {
	

	
	public Expression root;
			
	  public static Expression parseChainThree(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	for (int i=0; i<tokens.length; i++) {
	    		// Only tokens that ExpressionChars reports as braces change the depth. A separator
	    		// is used only at depth zero, so separators nested inside braces are left to the
	    		// recursive parseExpr call.
	    		if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		// This check must run before the assignment below. If the order were swapped, the
	    		// first separator would set j and iend in the same pass, and the copy for expr2
	    		// would get from greater than to.
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		// Zero also means "not found", so a separator at index 0 is never recorded. It
	    		// stays in the first operand, and the next top-level separator becomes j.
	    		if (tokens[i].symbol=='\u231f' && o==0 && j==0) {
	    			j=i;
	    		}
	    	}
	        
	        // With fewer than two top-level separators, iend stays 0 and Arrays.copyOfRange throws
	        // IllegalArgumentException for expr2. Example: a S b S c at indices 0..4 gives j=1 and
	        // iend=3, so the slices are [0,1), [2,3) and [4,5). Any separators after the second
	        // stay in the last operand.
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, j));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +j+1, iend));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        // parseChainFour and parseChainFive use the same three-way split and differ only in
	        // the count passed to ChainNode.
	        return new ChainNode(expr1, expr2, expr3, 3);
	    }

	  /**
	   * Splits at the rightmost operator outside parentheses and recurses only into the left part,
	   * so a chain groups to the left. With two operators, x op y op z becomes (x op y) op z. The
	   * right operand always goes to parseMultiplicative.
	   */
	  public static Expression parseOrChain(Token[] tokens) {
		  // Only a single token short-circuits to a leaf. An empty array skips the scan, keeps
		  // opIndex at -1 and is handed to parseMultiplicative.
		  if (tokens.length == 1) {
				  return parseLeaf(tokens[0]);
			}  
			int opIndex = -1;
			int parenCount = 0;
			boolean bitwise = false;

			// Scan from the right for the last operator outside parentheses.
			for (int i = tokens.length - 1; i >= 0; i--) {
				// Scanning right to left, a closing parenthesis starts a nested level. The count
				// goes negative inside parentheses and returns to zero at the matching opening
				// one.
				if (ExpressionChars.isCloseParen(tokens[i].symbol)) {
					parenCount--;
				}
				if (ExpressionChars.isOpenParen(tokens[i].symbol)) {
					parenCount++;
				}
				// The first operator found from the right ends the scan, whichever of the two
				// symbols it is. That symbol alone decides between BitwiseXor and BitXor.
				if (tokens[i].symbol == '\ue89c' && parenCount == 0) {
					opIndex = i;
					bitwise = true;
					break;
				}
				if (tokens[i].symbol == '\ue89f' && parenCount == 0) {
					opIndex = i;
					break;
				}
			}

			if (opIndex == -1) {
				return parseMultiplicative(tokens);
			} 
				// An operator at either end of the run yields an empty left or right array, which
				// is passed on unchanged.
				Token[] left = Arrays.copyOfRange(tokens, 0, opIndex);
				Token[] right = Arrays.copyOfRange(tokens, opIndex + 1, tokens.length);
				Expression leftExpr = parseOrChain(left);
				Expression rightExpr = parseMultiplicative(right);
				if (bitwise) {
					return new BitwiseXor(leftExpr, rightExpr);
				}
				return new BitXor(leftExpr, rightExpr);
	  }

	  public static Expression parseChainFour(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	for (int i=0; i<tokens.length; i++) {
	    		 if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j==0) {
	    			j=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, j));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +j+1, iend));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new ChainNode(expr1, expr2, expr3, 4);
	    }

	  public static Expression parseInterpolation(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0; int k=0;
	    	for (int i=0; i<tokens.length; i++) {
	    		 if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		// Each separator fills one slot. The first sets k, the second (k now set) sets j,
	    		// and the third (j set) sets iend and stops the scan.
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		// This check must run before the k==0 check. In the other order, the first
	    		// separator would set k and j to the same index, and the copy for expr2 would
	    		// throw.
	    		if (tokens[i].symbol=='\u231f' && o==0 && k!=0) {
	    			j=i;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        // Example: a S b S c S d at indices 0..6 gives k=1, j=3 and iend=5, so the slices are
	        // [0,1), [2,3), [4,5) and [6,7). With fewer than three top-level separators, j or iend
	        // stays 0 and a copy below throws IllegalArgumentException. A separator at index 0 is
	        // never recorded and stays in the first operand.
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new Interpolation(expr1, expr2, expr3, expr4);
	    }
	  
	  /**
	   * Same four-way split as parseInterpolation; only the node built from the four operands
	   * differs. parseQuadArgFunction, parseConicIntersection, parseQuadOperation, parseQuadruple2
	   * and parseQuaternaryOperator follow the same pattern.
	   */
	  public static Expression parseQuaternary(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0; int k=0;
	    	for (int i=0; i<tokens.length; i++) {
	    		 if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && k!=0) {
	    			j=i;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new Quaternary(expr1, expr2, expr3, expr4);
	    }
	  
	  /**
	   * Same three-way split as parseChainThree, with the three operands passed to CurveFit2 in
	   * order.
	   */
	  public static Expression parseCurveFit2(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	for (int i=0; i<tokens.length; i++) {
	    		 if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j==0) {
	    			j=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, j));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +j+1, iend));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new CurveFit2(expr1, expr2, expr3);
	    }

	    public static Expression parseChainFive(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	for (int i=0; i<tokens.length; i++) {
	    		if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		// The order of these two checks matters here as in parseChainThree: the separator
	    		// that sets j must not also set iend.
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j==0) {
	    			j=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, j));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +j+1, iend));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new ChainNode(expr1, expr2, expr3, 5);
	    }
	
	    /**
	     * Same three-way split as parseChainThree, with the operands passed to TernaryCombineNode
	     * in order.
	     */
	    public static Expression parseTernaryCombine(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	for (int i=0; i<tokens.length; i++) {
	    		if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j==0) {
	    			j=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, j));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +j+1, iend));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new TernaryCombineNode(expr1, expr2, expr3);
	    }
	
	    public static Expression parseQuadArgFunction(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k!=0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new QuadArgFunction(expr1, expr2, expr3, expr4);
	    }
	 
	    /**
	     * Same four-way split as parseInterpolation. parseComponentFour, parseComponentFive and
	     * parseComponentSix repeat it and differ only in the count passed to ComponentFunction.
	     */
	    public static Expression parseComponentThree(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k!=0 && j==0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new ComponentFunction(expr1, expr2, expr3, expr4, 3);
	    }

	    public static Expression parseCombine5(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0; int l=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		// Five operands need four top-level separators. The checks go from the last slot
	    		// back to the first, so each separator fills exactly one slot: k, then l, then j,
	    		// then iend, which ends the scan.
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k!=0 && l!=0 && j==0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k!=0 && l==0) {
	    			l=i;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        // Example: a S b S c S d S e at indices 0..8 gives k=1, l=3, j=5 and iend=7. With
	        // fewer than four top-level separators, one of the later slots stays 0 and a copy here
	        // throws IllegalArgumentException.
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, l));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, l+1, j));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        Expression expr5 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new Combine5(expr1, expr2, expr3, expr4, expr5);
	    }


	    public static Expression parseConicIntersection(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k!=0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new ConicIntersection(expr1, expr2, expr3, expr4);
	    }

	    
	    public static Expression parseComponentFour(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k!=0 && j==0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new ComponentFunction(expr1, expr2, expr3, expr4, 4);
	    }
	
	    public static Expression parseQuadOperation(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k!=0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new QuadOperation(expr1, expr2, expr3, expr4);
	    	}
	    public static Expression parseQuadruple2(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k!=0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new Quadruple2(expr1, expr2, expr3, expr4);
	    	}
	    public static Expression parseComponentSix(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k!=0 && j==0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new ComponentFunction(expr1, expr2, expr3, expr4, 6);
	    }
		
	    public static Expression parseQuaternaryOperator(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k!=0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new QuaternaryOperator(expr1, expr2, expr3, expr4);
	    	}

	    /**
	     * Same three-way split as parseChainThree, with the operands passed to TernaryNode in
	     * order.
	     */
	    public static Expression parseTernaryNode(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	for (int i=0; i<tokens.length; i++) {
	    		if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j==0) {
	    			j=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, j));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +j+1, iend));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new TernaryNode(expr1, expr2, expr3);
			
	    }

	    public static Expression parseComponentFive(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].symbol)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].symbol)) {
	    			o--;
	    		}
	    		if (tokens[i].symbol=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k!=0 && j==0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].symbol=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new ComponentFunction(expr1, expr2, expr3, expr4, 5);
	    }
}
