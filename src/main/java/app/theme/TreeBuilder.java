/*
 * Turns a flat array of Token objects into a tree of expr2 Expression nodes and keeps the finished
 * tree in a TreeBuilder. The token-array constructor calls parseTrailingSuffix, which passes the
 * tokens to parseExpr. From there a chain of operator levels runs; each level scans from the right
 * for its last operator outside parentheses, parses the left side at the same level and the right
 * side at the next, and falls through to the next level when it finds none, ending in buildTree.
 * buildTree reads a bracketed group whose first token selects a node type, and hands the inside to
 * one of many splitter methods; these cut it at top-level ⌟ separator tokens and parse each part
 * again with parseExpr. The parse methods are static and keep no state of their own; an instance
 * holds only root, and evaluate and the template-based builders read values from Constants.
 */
package app.theme;

import java.util.Arrays;
import expr2.TableNode;
import expr2.MedianNode;
import expr2.RandomNormal;
import expr2.Ratio4;
import expr2.Hypotenuse;

import expr2.ArcSinh;
import expr2.ArccosNode;
import expr2.BinaryExpr;
import expr2.ProductExpr;
import expr2.PairStatExpr;
import expr2.CrossProductExpr;
import expr2.VectorCross;
import expr2.CrossProductOp;
import expr2.PairSelectOp;
import expr2.ParametricPairNode;
import expr2.TaylorSeries;
import expr2.Power;
import expr2.Quotient;
import expr2.Atan2;
import expr2.PowerInt;
import expr2.PowerNode2;
import expr2.Product;
import expr2.CeilingFunction;
import expr2.Constant;
import expr2.Cosine;
import expr2.Expression;
import expr2.Floor;
import expr2.GammaFunction;
import expr2.Inverse2;
import expr2.InvertNode;
import expr2.InvertNode2;
import expr2.Negation;
import expr2.NegateNode;
import expr2.NumberExpr;
import expr2.OperatorApplyNode;
import expr2.Power3;
import expr2.Quad4Operator;
import expr2.SolveQuadNode;
import expr2.QuadVector;
import expr2.CircleIntersectNode;
import expr2.FiveChildNode;
import expr2.RealRoot;
import expr2.Reciprocal;
import expr2.SineOp;
import expr2.SinhNode;
import expr2.Squared;
import expr2.StatsExpr;
import expr2.TanhFunction;
import expr2.LinearSolve;
import expr2.PooledTInterval;
import expr2.QuadraticRoots;
import expr2.TriangleSolveNode2;
import expr2.TriangleSolve;
import expr2.SolveTriple;
import expr2.BlendExpr;
import expr2.TripleStats;
import expr2.SeriesSum;
import expr2.Tangent;
import expr2.AsinFunction;
import expr2.AngleExpr;
import expr2.ArcTangent;
import expr2.CoshNode;
import expr2.ArcCosh;
import expr2.Atanh;
import expr2.NaturalLog;
import expr2.Log10Expr;
import expr2.ArcCsc;
import expr2.ArcCotNode;
import expr2.InverseArsinh;
import expr2.ArcSech;
import expr2.AtanhNode;
import expr2.IntegerWrapFunction;
import expr2.Argument;
import expr2.Prime;
import expr2.ScaledTerm;
import expr2.Passthrough;
import expr2.FractionNode;
import expr2.StepFunction2;
import expr2.StepFunction;
import expr2.Sign;
import expr2.PrefixOperator;
import expr2.BracketNode;
import expr2.UnaryWrapper;
import expr2.SquaredTerm;
import expr2.BitWrap;
import expr2.Statistics;
import expr2.TripleVector;
import expr2.UnaryFitExpr;
import expr2.CurveNode;
import expr2.Spline;
import expr2.NormalizeNode;
import expr2.Inverse3;
import expr2.RoundNode2;
import expr2.Exponential;
import expr2.IntegerPolyExpr;
import expr2.ArrayFunction;
import expr2.MatrixExpr;
import expr2.LogNode;
import expr2.SquareRootNode;
import expr2.SeriesFunction;
import expr2.LogarithmExpression;
import expr2.SquareRootFunction;
import expr2.Inverse;
import expr2.NormalizedAngleNode;
import expr2.Unary;
import expr2.Rounding;
import expr2.ListWrapper;
import expr2.ScaledExpr;
import expr2.IndexedNode;
import expr2.ParenthesizedExpression;
import expr2.ArrayElement;
import expr2.VectorElement;
import expr2.GradientNode2;
import expr2.ComponentSelector;
import expr2.VectorNode;
import expr2.IndexedSequenceExpr;
import expr2.LookupNode;
import expr2.TableLookupFunction;
import expr2.TableLookup;
import expr2.TableLookup2;
import expr2.LookupOp;
import expr2.UnaryWrapNode;
import expr2.UnaryWrapperNode;
import expr2.VectorNode2;
import expr.IntegerValue;
import expr.RealValue;import expr2.GradientNode;
import expr2.Combine4Node;
import expr2.NormalDensityFunction;
import expr2.TripleFunc;
import expr2.VectorCorrelation;
import expr2.QuadraticFitExpression;
import expr2.QuadraticFit;
import expr2.RegressionFit;
import expr2.Exponentiation;
import expr2.CurveFit;
import expr2.Variable;
import expr2.TriangleSolveNode;
import expr2.Matrix2;
import expr2.MatrixSelect3;
import expr2.MaxOperator;
import expr2.ChainNode;
import expr2.Variable2;
import expr2.KroneckerProduct;
import expr2.MinOperator;
import expr2.Product2;
import expr2.Product3;
import expr2.TripleCombination;
import expr2.Addition2;
import expr2.ThreeArgNode;
import expr.Value;
import expr2.AdditionOp;
import expr2.AngleConversionNode;
import expr2.Atan2Expr;
import expr2.BitOrExpr;
import expr2.BitwiseOp;
import expr2.Blend4Node;
import expr2.CharFunction;
import expr2.CombineFour;
import expr2.CompoundExpr;
import expr2.ComponentFunction;
import expr2.DegreeConversion;
import expr2.FactorialNode;
import expr2.Gaussian;
import expr2.LexicographicNode;
import expr2.MinOf3;
import expr2.PowerFunction;
import expr2.PowerOperator;
import expr2.SelectedPair;
import expr2.SeriesNode;
import expr2.TernaryExpression;
import expr2.UnaryExpr;
import expr2.VectorOp3;
import expr2.BitXor;
import expr2.BitwiseXor;
import expr2.CurveFit2;
import expr2.Combine5;
import expr2.ConicIntersection;
import expr2.Interpolation;
import expr2.Quaternary;
import expr2.QuadArgFunction;
import expr2.QuadOperation;
import expr2.QuaternaryOperator;
import expr2.Quadruple2;
import expr2.TernaryCombineNode;
import expr2.TernaryNode;
import expr2.Addition;
import expr2.Clamp;
import expr2.MaxOf3;
import expr2.MinOf32;
import expr2.ProductRange;
import expr2.PairFunctionNode;
import expr2.PairNode;
import expr2.Quadruple;
import expr2.ThreeArgFunc;
import expr2.TernarySum;
import expr2.TernarySystem;
import expr2.VectorOperation;
import expr2.WeightedNode;
import expr2.CharConstant;
import expr2.CombinePair;
import expr2.ContourAreaNode;
import expr2.EmptyExpression;
import expr2.FloorExpression;
import expr2.Norm4Node;
import expr2.RandomNode;
import expr2.SolveNode;
import expr2.VariableExpr;
import expr2.Atan2Function;
import expr2.EulerConstant;
import expr2.IntervalRoot;
import expr2.LogOperator;
import expr2.NanConstant;
import expr2.PiConstant;
import expr2.TernaryBlend2;
import expr2.TernaryFunction;
import expr2.TernaryOperator;
import expr2.Triple;
import expr2.Undefined;
import expr2.VolumeIntegral;
import expr2.TruncateFunction;
import expr2.BinaryFunc;
import expr2.Combine3;
import expr2.ClampedSum;
import expr2.Combine3Node;
import expr2.PowerOp;
import expr2.PowerLog;
import expr2.SumExpression;
import expr2.Median3;
import expr2.Combine;
import expr2.BitwiseAndFunction;
import expr2.BitwiseAnd;
import expr2.AbsoluteValueFunction;
import expr2.BinaryOp;
import expr2.CombineTwo;
import expr2.Continuity;
import expr2.CrossExpr;
import expr2.FourArgFunc;
import expr2.Interp3Node;
import expr2.MatrixOp;
import expr2.MatrixSelect4;
import expr2.Modulo;
import expr2.PhaseOp;
import expr2.Power4;
import expr2.ProductSeries;
import expr2.QuadForm;
import expr2.SolveNode2;
import expr2.SymmetricBinary;
import expr2.TernaryOpExpr;
import expr2.RoundNode;
import expr2.BlockMatrixNode;
import expr2.QuotientNode;
import expr2.MatrixSolveFunction;
import expr2.ExprList;
import expr2.MatrixFunc;
import expr2.Matrix3;
import expr2.SolveExpr;
import expr2.TernaryBlend;
import expr2.TernaryProduct;
import expr2.TernaryFunctionNode;
import expr2.Combine2;
import expr2.GradianConversion;
import expr2.TripleProduct;
import expr2.AngleUnitScale;
import expr2.MinuteAngle;
import expr2.Interpolation2;
import expr2.CovarianceNode;
import expr2.PowerNode;
import expr2.PairMatrixFunction;
import expr2.Select;
import expr2.PairStatsOp;
import expr2.VectorCombiner;
import expr2.CombineThree;
import expr2.VectorCombineThree;
import expr2.LogBase;
import expr2.BinaryVectorOpNode;
import expr2.BinaryMin;
import expr2.TernaryCombine;
import expr2.BinaryOperator;
import expr2.MemoryStore;
import expr2.Min2;
import expr2.Max3;
import expr2.Extremum;
import expr2.BinaryPower;
import expr2.RegressionFunction;
import expr.Rational;


/**
 * Holds one parsed tree. The static methods below build trees, and the instance methods copy,
 * evaluate or print the held one. Both constructors set root and do nothing else.
 */
public class TreeBuilder {
   /**
    * The held tree, set by either constructor and read by all five instance methods. It is public
    * and not final, so callers may replace it after construction.
    */
   public Expression root;

   /**
    * Keeps the given tree by reference, so later changes made to that tree object show through
    * this holder; clone() goes through root.copy() instead.
    */
   public TreeBuilder(Expression expression) {
      this.root = expression;
   }

   // Builds the node for one token group; the kind of the group's first token selects the node type.
   public static Expression buildTree(Token[] row) {
      // A one-token row is a leaf. Any longer row is a group whose first token chooses the node
      // and whose last token closes it, so nearly every case below drops both ends with
      // copyOfRange(row, 1, row.length - 1) before parsing the inside.
      if (row.length == 1) {
         return parseLeaf(row[0]);
      }
      char openingBracket = row[0].ch;
      if (openingBracket != '\u0392') {
         if (openingBracket != '\u0393') {
            switch (openingBracket) {
               case '&':
                  return parseWithTag(Arrays.copyOfRange(row, 1, row.length - 1), 0);
               // Plain grouping: the inside is parsed and no node is added for the brackets. The
               // '^' case unwraps the exponent part that parsePower passes on with its '^' still
               // in front, once the '?', '*' and degree-mark levels have found nothing to split in
               // it.
               case '(':
               case '^':
                  return parseExpr(Arrays.copyOfRange(row, 1, row.length - 1));
               // These four openers share parseArrayGroups, which reads rows ended by '>' and
               // elements split by separators into one Matrix2. The opener itself is not passed
               // on, so the four give the same tree for the same contents.
               case '[':
               case '\ue9ff':
               case '\uea00':
               case '\uea01':
                  return parseArrayGroups(Arrays.copyOfRange(row, 1, row.length - 1));
               // The fraction template {a⌟b}; lists have their own brackets.
               case '{':
                  // For example {6⌟3} becomes Product(6, Power3(3, −1)); see
                  // parseFirstSplitWrapped2.
                  return parseFirstSplitWrapped2(Arrays.copyOfRange(row, 1, row.length - 1));
               // Same list reader that the node-wrapping list cases further down use, but here the
               // ExprList is returned bare, with no node around it.
               case '\u00a3':
                  return parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1));
               // √x is built as Power3(x, Rational.HALF), so √9 gives Power3(9, 1/2) rather than a
               // root node of its own.
               case '\u221a':
                  return parseWrappedUnary(Arrays.copyOfRange(row, 1, row.length - 1));
               // The ceiling and floor brackets take their contents from index 1, unlike the
               // function keys below that also skip a second token.
               case '\u2308':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new CeilingFunction(child);
                  }
               case '\u230a':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new Floor(child);
                  }
               // From here the one-argument function keys parse from index 2. The opener, the
               // token after it and the closer are dropped, and the rest becomes the single child
               // of the node named in the case.
               case '\ue874':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new SineOp(child);
                  }
               case '\ue875':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new Cosine(child);
                  }
               case '\ue876':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new Tangent(child);
                  }
               case '\ue877':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new AsinFunction(child);
                  }
               case '\ue878':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new AngleExpr(child);
                  }
               case '\ue879':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new ArcTangent(child);
                  }
               case '\ue87a':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new SinhNode(child);
                  }
               case '\ue87b':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new CoshNode(child);
                  }
               case '\ue87c':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new TanhFunction(child);
                  }
               case '\ue87d':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new ArcSinh(child);
                  }
               case '\ue87e':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new ArcCosh(child);
                  }
               case '\ue87f':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new Atanh(child);
                  }
               case '\ue880':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new NaturalLog(child);
                  }
               case '\ue881':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new Log10Expr(child);
                  }
               case '\ue8a0':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new IntegerWrapFunction(child);
                  }
               case '\ue8a3':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new Squared(child);
                  }
               case '\ue8e6':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new Prime(child);
                  }
               // parseWithDefault splits three parts and passes the third through replaceChildren
               // before it builds SolveNode.
               case '\ue8ff':
                  return parseWithDefault(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue902':
                  // Five parts whose last may be empty; an empty fifth part leaves a null child in
                  // LexicographicNode, see parseFiveOptional.
                  return parseFiveOptional(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue91b':
                  return parseUnary2(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue91e':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new Passthrough(child);
                  }
               case '\ue91f':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new Negation(child);
                  }
               // Fill matrix: parseE92C copies the first part into each cell of a grid whose size
               // the other two parts give.
               case '\ue92c':
                  return parseE92C(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue92d':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new FractionNode(child);
                  }
               case '\ue92f':
                  // Seven parts for VolumeIntegral, where the last slot ends at the final
                  // top-level separator; see parseSeptenary.
                  return parseSeptenary(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue93b':
                  return parseSeqKind0(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue93c':
                  return parseThreePartLast(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue93e':
                  return parseFirstSplitWrapped(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue93f':
                  return parseLogBase(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue947':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new StepFunction2(child);
                  }
               case '\ue948':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new StepFunction(child);
                  }
               case '\ue949':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new Sign(child);
                  }
               case '\ue958':
                  return parseThreePartSpecialE(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue959':
                  // parseWrapped, parseWrappedA and parseWrappedB each put the whole inside into a
                  // different Constants template, with a fresh Variable and Variable2 as the other
                  // children.
                  return parseWrapped(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue95a':
                  return parseWrappedA(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue95b':
                  return parseWrappedB(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue964':
                  return new NegateNode(parseExpr(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\ue9bd':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new PrefixOperator(child);
                  }
               case '\ue9bf':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BracketNode(child);
                  }
               case '\ue9c2':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryWrapper(child);
                  }
               case '\ue9c3':
                  return parseTwoPartSpecialA(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9c4':
                  return buildTernaryAlt(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9c5':
                  return parseE9C5(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9c6':
                  return parseFivePartSplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9c7':
                  return buildSenary(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9c8':
                  return buildTwelve(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9c9':
                  return parseFourParts2(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9ca':
                  return parseFirstSplitNested(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9d5':
                  return parseWithTag(Arrays.copyOfRange(row, 2, row.length - 1), 2);
               case '\ue9d6':
                  return parseWithTag(Arrays.copyOfRange(row, 2, row.length - 1), 1);
               case '\ue9d7':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new SquaredTerm(child);
                  }
               case '\ue9db':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new BitWrap(child);
                  }
               // Eighteen openers share parseCountedArray, which builds a one-row Matrix2 with one
               // entry per top-level part. The opener is not passed on, so all eighteen give the
               // same tree for the same contents.
               case '\ue9de':
               case '\ue9e3':
               case '\ue9e8':
               case '\ue9e9':
               case '\uead7':
               case '\ueae5':
               case '\ueae6':
               case '\ueb07':
               case '\ueb08':
               case '\ueb09':
               case '\ueb15':
               case '\ueb17':
               case '\ueb1b':
               case '\ueb20':
               case '\ueb30':
               case '\ueb31':
               case '\ueb32':
               case '\ueb33':
                  return parseCountedArray(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9df':
                  return new Statistics(parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1)));
               // These five openers read a two-column grid with buildGrid and wrap the resulting
               // Matrix2 in their node.
               case '\ue9e1':
                  return new TripleVector(buildGrid(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\ue9e2':
                  return new StatsExpr(buildGrid(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\ue9e5':
                  return new UnaryFitExpr(parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\ue9e6':
                  return new CurveNode(buildGrid(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\ue9e7':
                  return new Spline(buildGrid(Arrays.copyOfRange(row, 1, row.length - 1)));
               // An empty fourth part after the third separator leaves a null child in SeriesNode;
               // see parseFourOptional.
               case '\ue9f5':
                  return parseFourOptional(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea10':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new NormalizeNode(child);
                  }
               case '\uea11':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new Inverse3(child);
                  }
               // parseMatrix evaluates the inside as a size and yields an identity Matrix2 for
               // whole sizes from 1 to 10, and one undefined number otherwise.
               case '\uea17':
                  return parseMatrix(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea38':
                  return parseInputMeasure4(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea39':
                  return parseTwoPartWrappedA(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea3a':
                  return parseTwoPartWrappedB(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea3b':
                  return parseInputMeasure7(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea3c':
                  return parseThreePartSpecialH(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea3d':
                  return parseTernaryAlt(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea3e':
                  return parseUnary(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea44':
                  return parseChainMode0(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea45':
                  return parseChainMode1(Arrays.copyOfRange(row, 1, row.length - 1));
               // These three openers build ComponentFunction from four parts with modes 0, 1 and
               // 2. The other four-part ComponentFunction cases use modes 3 to 8.
               case '\uea46':
                  return parseQuadKind0(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea47':
                  return parseQuadKind1(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea48':
                  return parseQuadKind2(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea49':
                  return parseSeqKind3(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea4a':
                  return parseChainThree(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea4b':
                  return parseChainFive(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea4c':
                  return parseChainFour(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea4d':
                  return parseComponentThree(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea4e':
                  return parseComponentFive(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea4f':
                  return parseFourPartSpecialD(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea50':
                  return parseComponentFour(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea51':
                  return parseComponentSix(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea52':
                  return parseFourPartSpecialB(Arrays.copyOfRange(row, 1, row.length - 1));
               // parseMatrixSelect3, buildQuaternary, parseFourPartFirst and parseFourPartSplit
               // each read three top-level separators, but each builds a different node.
               case '\uea53':
                  return parseMatrixSelect3(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea54':
                  return buildQuaternary(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea55':
                  return parseFourPartFirst(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea56':
                  return parseFourPartSplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea57':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new RoundNode2(child);
                  }
               // parseMin and parseMax both cut at the first top-level separator, building
               // MinOperator or MaxOperator.
               case '\uea58':
                  return parseMin(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea59':
                  return parseMax(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea73':
                  return parseFirstSplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea74':
                  return parseFirstBinaryAlt(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea75':
                  return parseTwoWayAlt(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea76':
                  return parseTwoWayThird(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea78':
                  return parseThreeWayMiddle(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea7a':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new Exponential(child);
                  }
               case '\uea7b':
                  return parseMax3(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea7c':
                  return parseEA7C(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea7d':
                  return parseThreeWayLater(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea7e':
                  return parseTernarySplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea7f':
                  return parseThreePartSpecialJ(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea80':
                  return parseThreePartSplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea81':
                  return parseBinaryPower(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea82':
                  return parseTwoPartLastSplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea83':
                  return parseLastSplit2(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea84':
                  return parseLastSplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea85':
                  return parseTwoPartSpecialB(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea86':
                  return parseLastSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea87':
                  return parseTernary(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea88':
                  return parseBinaryQ(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea89':
                  return buildTernaryWrapped(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea8a':
                  return parseBinaryLast(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea8b':
                  return parseBinaryS(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea8c':
                  return buildBinarySplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea8d':
                  return parseBinaryLastAlt(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea8e':
                  return parseBinaryT(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea8f':
                  return parseLastSplitPair2(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea90':
                  return parseLastBinaryAlt(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea91':
                  return parseTwoWayLast(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea92':
                  return parseBinaryOperator(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea93':
                  return parseTripleFunc(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea94':
                  return parseTernaryPrefix(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea95':
                  return buildTernaryMixed(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea96':
                  return parseQuadSplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea97':
                  return parseQuaternary(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea98':
                  return parseFourPartLast(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea99':
                  return parseTriple(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea9a':
                  return parseThreeWayFirst(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea9b':
                  return parseTernaryCombine(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea9c':
                  return parseNormalDensity(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea9d':
                  return parseQuaternaryAlt(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea9e':
                  return buildTernary(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea9f':
                  return parseTernaryEA9F(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaa0':
                  return parseThreeArgNode(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaa1':
                  return parseThreePartFirst(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaa2':
                  return parseTernaryNode(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaa3':
                  return parseThreePartSpecialF(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaa4':
                  return parseClampedSum(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaa6':
                  return parseFirstSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uead0':
                  return new Statistics(parseExpr(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\uead1':
                  return parseFirstSplitPair2(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uead2':
                  return parseRegression(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uead3':
                  return buildPairSplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uead4':
                  return new IntegerPolyExpr(parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\uead5':
                  return buildTernaryLinked(Arrays.copyOfRange(row, 1, row.length - 1));
               // Nine openers share parseCharPrefixedPair. Unlike parseCountedArray, it passes the
               // opener on, so BinaryVectorOpNode can tell the nine apart.
               case '\uead8':
               case '\uead9':
               case '\ueada':
               case '\ueadb':
               case '\ueadc':
               case '\ueadd':
               case '\ueaf5':
               case '\ueaf7':
               case '\ueaf9':
                  return parseCharPrefixedPair(openingBracket, Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueade':
                  return parseCurveFit2(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueadf':
                  return parseBinaryFirst(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae0':
                  return parseThreePartSpecialC(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae1':
                  return parseQuadraticFitExpression(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae2':
                  return parseFiveEAE2(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae3':
                  return parseQuadraticFit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae4':
                  return parseThreePartSpecialA(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae7':
                  return parseSecondSplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae8':
                  return parseCovariance(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae9':
                  return parsePairMatrixFunction(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaea':
                  return parseTriangleSolve(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaeb':
                  return parseRegressionFit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaec':
                  return parseCurveFit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaed':
                  return parseQuadruple2(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaee':
                  return parseQuadArgFunction(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaef':
                  return parseConicIntersection(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaf6':
                  return parseThreePartSpecialI(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaf8':
                  return parseVectorCombiner(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueafa':
                  return parseVectorCombineThree(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueafb':
                  return parseEAFB(Arrays.copyOfRange(row, 1, row.length - 1));
               // The cases from here use the array-returning splitters parseSplitTriple,
               // parseSplitQuad, parseSplitPair and splitFiveParts, and pass the parts to a
               // constructor in reading order.
               case '\ueafc':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new LinearSolve(children[0], children[1], children[2]);
                  }
               case '\ueafd':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new PooledTInterval(children[0], children[1], children[2]);
                  }
               case '\ueafe':
                  {
                     Expression[] children = splitFiveParts(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new CircleIntersectNode(children[0], children[1], children[2], children[3], children[4]);
                  }
               case '\ueaff':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new QuadraticRoots(children[0], children[1], children[2]);
                  }
               case '\ueb00':
                  {
                     Expression[] children = splitFiveParts(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new FiveChildNode(children[0], children[1], children[2], children[3], children[4]);
                  }
               case '\ueb01':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TriangleSolveNode2(children[0], children[1], children[2]);
                  }
               case '\ueb02':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TriangleSolve(children[0], children[1], children[2]);
                  }
               case '\ueb03':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new SolveTriple(children[0], children[1], children[2]);
                  }
               case '\ueb04':
                  {
                     Expression[] children = parseSplitQuad(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new Quad4Operator(children[0], children[1], children[2], children[3]);
                  }
               case '\ueb05':
                  {
                     Expression[] children = parseSplitQuad(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new SolveQuadNode(children[0], children[1], children[2], children[3]);
                  }
               case '\ueb06':
                  {
                     Expression[] children = parseSplitQuad(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new QuadVector(children[0], children[1], children[2], children[3]);
                  }
               // parseSplitPair cuts at the last top-level separator, so a⌟b⌟c would give a⌟b and
               // c.
               case '\ueb12':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BinaryExpr(children[0], children[1]);
                  }
               case '\ueb13':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new ProductExpr(children[0], children[1]);
                  }
               case '\ueb14':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new PairStatExpr(children[0], children[1]);
                  }
               case '\ueb1a':
                  {
                     Expression child = parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new ArrayFunction(child);
                  }
               case '\ueb1c':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new CrossProductExpr(children[0], children[1]);
                  }
               case '\ueb1d':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new VectorCross(children[0], children[1]);
                  }
               case '\ueb1e':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new CrossProductOp(children[0], children[1]);
                  }
               // parseAll only calls parseExpr; the matrix, scaled, indexed and lookup cases below
               // go through it.
               case '\ueb1f':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new MatrixExpr(child);
                  }
               case '\ueb28':
                  return parseFirstSplitAlt(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb29':
                  return buildBinary(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb2a':
                  return parseFirstSplitTagged(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb2c':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new PairSelectOp(children[0], children[1]);
                  }
               case '\ueb2d':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new ParametricPairNode(children[0], children[1]);
                  }
               case '\ueb2e':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BlendExpr(children[0], children[1], children[2]);
                  }
               case '\ueb2f':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TripleStats(children[0], children[1], children[2]);
                  }
               case '\ueb34':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TaylorSeries(children[0], children[1]);
                  }
               case '\ueb35':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new LogNode(child);
                  }
               case '\ueb36':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new SquareRootNode(child);
                  }
               case '\ueb37':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new Power(children[0], children[1]);
                  }
               case '\ueb39':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new SeriesSum(children[0], children[1], children[2]);
                  }
               case '\ueb3a':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new SeriesFunction(child);
                  }
               case '\ueb3b':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new LogarithmExpression(child);
                  }
               case '\ueb3c':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new Quotient(children[0], children[1]);
                  }
               case '\ueb3e':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new SquareRootFunction(child);
                  }
               case '\ueb3f':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new Inverse(child);
                  }
               case '\ueb40':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new NormalizedAngleNode(child);
                  }
               case '\ueb41':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new Unary(child);
                  }
               case '\ueb43':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new Rounding(child);
                  }
               case '\ueb44':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new ListWrapper(child);
                  }
               case '\ueb60':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new Atan2(children[0], children[1]);
                  }
               case '\ueb61':
                  return parseThreePartsNested(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb62':
                  return parseEB62(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb63':
                  return buildTripleGroup(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb64':
                  return parseSixPartSplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb65':
                  return buildNonary(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb70':
                  return parseFiveWayBound(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb71':
                  return parseSevenWayFirst(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb72':
                  return parseSevenWayAlt(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb73':
                  return parseSevenWayThird(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb74':
                  return parseSevenWayOther(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb75':
                  return parseSevenPartSplit(Arrays.copyOfRange(row, 1, row.length - 1));
               // From the opener, ScaledExpr gets the fixed second argument 0, 3, 4 or 5, and
               // IndexedNode gets 3, 4 or 5. The inside is parsed the same way in each case.
               case '\ueb76':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new ScaledExpr(child, 0);
                  }
               case '\ueb77':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new ScaledExpr(child, 3);
                  }
               case '\ueb78':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new ScaledExpr(child, 4);
                  }
               case '\ueb79':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new ScaledExpr(child, 5);
                  }
               case '\ueb7a':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new IndexedNode(child, 3);
                  }
               case '\ueb7b':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new IndexedNode(child, 4);
                  }
               case '\ueb7c':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new IndexedNode(child, 5);
                  }
               case '\ueb7d':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new ParenthesizedExpression(child);
                  }
               case '\ueb7e':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new ArrayElement(child);
                  }
               case '\ueb7f':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new VectorElement(child);
                  }
               case '\ueb80':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new GradientNode2(child);
                  }
               case '\ueb81':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new ComponentSelector(child);
                  }
               case '\ueb82':
                  return new VectorNode(parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1)));
               // The list is wrapped in IndexedSequenceExpr before being returned.
               case '\ueb92':
                  return new IndexedSequenceExpr(parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\ueb95':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new LookupNode(child);
                  }
               case '\ueb96':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TableLookupFunction(child);
                  }
               case '\ueb97':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TableLookup(child);
                  }
               case '\ueb98':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TableLookup2(child);
                  }
               case '\ueb99':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new LookupOp(child);
                  }
               // PowerInt and PowerNode2 cut at the last top-level separator, like the other
               // parseSplitPair cases.
               case '\ueb9b':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new PowerInt(children[0], children[1]);
                  }
               case '\ueb9c':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new PowerNode2(children[0], children[1]);
                  }
               case '\ueb9d':
                  return parseQuadOperation(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb9e':
                  return parseQuaternaryOperator(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb9f':
                  return parseCombine5(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uebab':
                  return parseFourPartSpecialA(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uebac':
                  return parseTernaryEBAC(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uebad':
                  return parseFourParts(Arrays.copyOfRange(row, 1, row.length - 1));
               // This kind has no node class of its own. It builds Power3(SineOp(Product(child,
               // Power3(2, -1))), 2). The inner Power3 has 2 as its first operand and -1 as its
               // second, and the outer Power3 has 2 as its second operand.
               case '\uebae':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     IntegerValue two;
                     return new Power3(new SineOp(new Product(child, new Power3(new NumberExpr(two = IntegerValue.TWO), new NumberExpr(IntegerValue.MINUS_ONE)))), new NumberExpr(two));
                  }
               // Builds Product(2, AsinFunction(Power3(child, Power3(2, -1)))). As in the case
               // above, `two` is reused for both NumberExpr(2) nodes.
               case '\uebaf':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     IntegerValue two;
                     return new Product(new NumberExpr(two = IntegerValue.TWO),
                           new AsinFunction(new Power3(child, new Power3(new NumberExpr(two), new NumberExpr(IntegerValue.MINUS_ONE)))));
                  }
               // Openers matched by none of the cases above go through a chain of smaller
               // switches. An opener that none of them lists ends as
               // NumberExpr(RealValue.UNDEFINED).
               default:
                  switch (openingBracket) {
                     case '\ue884':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new Power3(new SineOp(child), new NumberExpr(IntegerValue.MINUS_ONE));
                        }
                     case '\ue885':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new Power3(new Cosine(child), new NumberExpr(IntegerValue.MINUS_ONE));
                        }
                     case '\ue886':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new Power3(new Tangent(child), new NumberExpr(IntegerValue.MINUS_ONE));
                        }
                     case '\ue887':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new ArcCsc(child);
                        }
                     case '\ue888':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new ArccosNode(child);
                        }
                     case '\ue889':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new ArcCotNode(child);
                        }
                     case '\ue88a':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new Power3(new SinhNode(child), new NumberExpr(IntegerValue.MINUS_ONE));
                        }
                     case '\ue88b':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new Power3(new CoshNode(child), new NumberExpr(IntegerValue.MINUS_ONE));
                        }
                     case '\ue88c':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new Power3(new TanhFunction(child), new NumberExpr(IntegerValue.MINUS_ONE));
                        }
                     case '\ue88d':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new InverseArsinh(child);
                        }
                     case '\ue88e':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new ArcSech(child);
                        }
                     case '\ue88f':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new AtanhNode(child);
                        }
                     default:
                        switch (openingBracket) {
                           // Each of these passes the inside, from index 1, to its own splitter or
                           // wrapper method.
                           case '\ue891':
                              return parseE891(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue892':
                              return parseBinaryW(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue893':
                              return parseBinaryZ(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue894':
                              return parseUnaryWrap(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue895':
                              return parseTwoWayFirst(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue896':
                              return parseE896(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue897':
                              return parseFourPartsAlt(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue898':
                              return parseThreePartSpecialB(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue899':
                              return parseThreePartSpecialG(Arrays.copyOfRange(row, 1, row.length - 1));
                           default:
                              switch (openingBracket) {
                                 case '\ue8a5':
                                    {
                                       Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                                       return new Argument(child);
                                    }
                                 case '\ue8a6':
                                    {
                                       Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                                       return new Negation(child);
                                    }
                                 default:
                                    switch (openingBracket) {
                                       // Five openers wrap the ExprList from parseSeparatedList in
                                       // their node.
                                       case '\ue8bf':
                                          return new Inverse2(parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1)));
                                       case '\ue8c0':
                                          return new InvertNode2(parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1)));
                                       case '\ue8c1':
                                          return new Reciprocal(parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1)));
                                       case '\ue8c2':
                                          return new Constant(parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1)));
                                       case '\ue8c3':
                                          return new UnaryWrapperNode(parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1)));
                                       default:
                                          switch (openingBracket) {
                                             // Six openers share OperatorApplyNode, which gets the
                                             // opener char itself plus the two-column grid from
                                             // buildGrid.
                                             case '\ue8ea':
                                             case '\ue8eb':
                                             case '\ue8ec':
                                             case '\ue8ed':
                                             case '\ue8ee':
                                             case '\ue8ef':
                                                return new OperatorApplyNode(openingBracket,
                                                      buildGrid(Arrays.copyOfRange(row, 1, row.length - 1)));
                                             default:
                                                switch (openingBracket) {
                                                   case '\ue905':
                                                      return new UnaryWrapNode(parseSeparatedList(Arrays.copyOfRange(row, 1,
                                                            row.length - 1)));
                                                   case '\ue906':
                                                      return new VectorNode2(parseSeparatedList(Arrays.copyOfRange(row, 1,
                                                            row.length - 1)));
                                                   case '\ue907':
                                                      {
                                                         Expression child = parseExpr(Arrays.copyOfRange(row, 2,
                                                               row.length - 1));
                                                         return new ScaledTerm(child);
                                                      }
                                                   case '\ue908':
                                                      return parseThreePartSpecialK(Arrays.copyOfRange(row, 1,
                                                            row.length - 1));
                                                   case '\ue909':
                                                      return parseInterpolation(Arrays.copyOfRange(row, 1,
                                                            row.length - 1));
                                                   case '\ue90a':
                                                      return parseTernary2(Arrays.copyOfRange(row, 1,
                                                            row.length - 1));
                                                   default:
                                                      switch (openingBracket) {
                                                         case '\ue913':
                                                            return new InvertNode(parseSeparatedList(Arrays.copyOfRange(row, 1,
                                                                  row.length - 1)));
                                                         case '\ue914':
                                                            return parseQuinary(Arrays.copyOfRange(row, 1,
                                                                  row.length - 1));
                                                         default:
                                                            switch (openingBracket) {
                                                               case '\ue916':
                                                                  return parseTripleAlt(Arrays.copyOfRange(row, 1,
                                                                        row.length - 1));
                                                               case '\ue917':
                                                                  return parseQuadE917(Arrays.copyOfRange(row, 1,
                                                                        row.length - 1));
                                                               default:
                                                                  // An unknown opener does not throw; the whole group
                                                                  // parses to an undefined number.
                                                                  return new NumberExpr(RealValue.UNDEFINED);
                                                            }
                                                      }
                                                }
                                          }
                                    }
                              }
                        }
                  }
            }
         }
         Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
         return new RealRoot(child);
      }
      return parseFirstSplit2(Arrays.copyOfRange(row, 1, row.length - 1));
   }


    /**
     * Cuts at the first top-level separator and builds Exponentiation(left, right). Depth rises on
     * isOpenBrace and falls on isCloseBrace, so a separator inside a nested brace group does not
     * count. splitIndex 0 stands for not found.
     */
    public static Expression parseFirstSplit(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        // Everything after the first top-level separator forms the right part, so any further
        // separators stay inside it and are left to parseExpr.
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new Exponentiation(left, right);
    }


    /**
     * Same first-separator split as parseFirstSplit, building VectorCorrelation(left, right).
     */
    public static Expression parseSecondSplit(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new VectorCorrelation(left, right);
    }


    /**
     * Three parts cut at the first two top-level separators, for TripleCombination. For a⌟b⌟c at
     * indices 0 to 4, splitIndex is 1 and splitIndex2 is 3, so the parts are [0,1), [2,3) and
     * [4,5). The loop stops at the second separator, so any later ones stay in the third part.
     */
    public static Expression parseTernarySplit(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            // This test comes before the one that records splitIndex, so the separator just
            // recorded there is not also taken as the second one in the same pass. The other
            // multi-part splitters here order their tests the same way, latest slot first.
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex2 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex == 0) {
                splitIndex = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex2));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, tokens.length));
        return new TripleCombination(first, second, third);
    }


    /**
     * Parses the whole range once and makes it the first child of the Constants.inputMeasure1
     * template, with a fresh Variable and Variable2 as the other two. parseWrappedA and
     * parseWrappedB do the same with inputMeasure2 and inputMeasure3.
     */
    public static Expression parseWrapped(Token[] tokens) {
        Expression inner = parseExpr(tokens);
        return Constants.inputMeasure1.replaceChildren(inner, new Variable(), new Variable2());
    }


    public static Expression parseRightmostOperator(Token[] tokens) {
        if (tokens.length == 1) return parseLeaf(tokens[0]);
        int splitIndex = tokens.length - 1;
        // 29 only means no operator was seen. That case returns at the splitIndex == -1 test, so
        // the switch below sees only 0, 1 or 2.
        int opCode = 29;
        int depth = 0;
        // scanning from the right, so a closing parenthesis opens a nesting level
        while (splitIndex >= 0) {
            if (ExpressionChars.isOpenParen(tokens[splitIndex].ch)) depth--;
            if (ExpressionChars.isCloseParen(tokens[splitIndex].ch)) depth++;
            if (tokens[splitIndex].ch == '\ue9ec' && depth == 0) { opCode = 0; break; }
            if (tokens[splitIndex].ch == '\ueb45' && depth == 0) { opCode = 1; break; }
            if (tokens[splitIndex].ch == '\u2297' && depth == 0) { opCode = 2; break; }
            splitIndex--;
        }
        // splitIndex reaches -1 only when the whole range holds none of the three operators at
        // depth 0.
        if (splitIndex == -1) return parseLastRPair(tokens);
        Token[] left = Arrays.copyOfRange(tokens, 0, splitIndex);
        switch (opCode) {
            case 0: {
                Expression l = parseRightmostOperator(left);
                Expression r = parseLastRPair(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
                return new Product3(l, r);
            }
            case 1: {
                Expression l = parseRightmostOperator(left);
                Expression r = parseLastRPair(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
                return new Product2(l, r);
            }
            case 2: {
                Expression l = parseRightmostOperator(left);
                Expression r = parseLastRPair(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
                return new KroneckerProduct(l, r);
            }
        }
        return null;
    }


    /**
     * Cuts at the first top-level separator and builds RegressionFit(left, right).
     */
    public static Expression parseRegressionFit(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new RegressionFit(left, right);
    }


    /**
     * This loop has no break, so each top-level separator overwrites splitIndex and the last one
     * divides. For a⌟b⌟c the left part is a⌟b and the right is c, and the node is Addition2.
     */
    public static Expression parseLastSplit(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new Addition2(left, right);
    }


    /**
     * Two parts from the first top-level separator become the first two children of the
     * Constants.inputMeasure4 template, with a fresh Variable2 as the third.
     */
    public static Expression parseInputMeasure4(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return Constants.inputMeasure4.replaceChildren(left, right, new Variable2());
    }


    /**
     * Reads a matrix from rows ended by '>' tokens and elements split by separators into Matrix2.
     * rows counts each '>' at brace depth 0. cols is one more than the number of depth-0
     * separators counted from index 1 until depth falls below 0. The array is sized rows by cols
     * from these two counts before any element is parsed.
     */
    public static Expression parseArrayGroups(Token[] tokens) {
        int depth = 0;
        int rows = 0;
        for (Token t : tokens) {
            if (ExpressionChars.isOpenBrace(t.ch)) depth++;
            if (ExpressionChars.isCloseBrace(t.ch)) depth--;
            if (t.ch == '>' && depth == 0) rows++;
        }
        depth = 0;
        int cols = 1;
        // Starting at index 1 leaves token 0 out of the depth count for this pass; the first time
        // depth drops below 0 ends the count.
        for (int i = 1; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) cols++;
            if (depth < 0) break;
        }

        Expression[][] elements = new Expression[rows][cols];
        depth = 0;
        int row = 0;
        int col = 0;
        int start = 1;
        // Here depth is counted from index 0, so a separator inside a row is seen at depth 1 and a
        // row's '>' at depth 0. start begins at 1, so token 0 is never part of an element.
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '>' && depth == 0) {
                elements[row][col] = parseExpr(Arrays.copyOfRange(tokens, start, i));
                // start moves two tokens past the '>', over it and the token after it, and the
                // next row begins at column 0.
                start = i + 2;
                row++;
                col = 0;
            }
            if (tokens[i].ch == '\u231f' && depth == 1) {
                elements[row][col] = parseExpr(Arrays.copyOfRange(tokens, start, i));
                start = i + 1;
                col++;
            }
        }
        return new Matrix2(elements);
    }


    /**
     * Cuts at the first top-level separator and builds CurveFit(left, right).
     */
    public static Expression parseCurveFit(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new CurveFit(left, right);
    }


    /**
     * Three parts at the first two top-level separators, built into ThreeArgNode;
     * parseThreePartSpecialL makes the same node from the same split.
     */
    public static Expression parseThreeArgNode(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex2 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex == 0) {
                splitIndex = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex2));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, tokens.length));
        return new ThreeArgNode(first, second, third);
    }


    /**
     * Three parts from the first two top-level separators become the three children of the
     * Constants.inputMeasure7 template; no fresh variables are added.
     */
    public static Expression parseInputMeasure7(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex2 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex == 0) {
                splitIndex = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex2));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, tokens.length));
        return Constants.inputMeasure7.replaceChildren(first, second, third);
    }


    /**
     * Cuts at the first top-level separator and builds MaxOperator(left, right); parseMin does the
     * same with MinOperator.
     */
    public static Expression parseMax(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new MaxOperator(left, right);
    }


    /**
     * Two parts at the first top-level separator for TriangleSolveNode. The three-part
     * TriangleSolve and TriangleSolveNode2 cases in buildTree are separate nodes.
     */
    public static Expression parseTriangleSolve(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new TriangleSolveNode(left, right);
    }


    /**
     * Four parts at the first three top-level separators for Combine4Node. The names do not follow
     * position: splitIndex2 holds the first separator, splitIndex the second and splitIndex3 the
     * third, where the loop stops. For a⌟b⌟c⌟d at indices 0 to 6 they are 1, 3 and 5.
     */
    public static Expression parseQuadSplit(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int splitIndex3 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex3 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex2 != 0 && splitIndex == 0) {
                splitIndex = i;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex2 == 0) {
                splitIndex2 = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex2));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, splitIndex));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex3));
        Expression fourth = parseExpr(Arrays.copyOfRange(tokens, splitIndex3 + 1, tokens.length));
        return new Combine4Node(first, second, third, fourth);
    }


    /**
     * Same four-part split as parseQuadSplit, with splitIndex2, splitIndex and splitIndex3 again
     * holding the first, second and third separator, building MatrixSelect3.
     */
    public static Expression parseMatrixSelect3(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int splitIndex3 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex3 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex2 != 0 && splitIndex == 0) {
                splitIndex = i;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex2 == 0) {
                splitIndex2 = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex2));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, splitIndex));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex3));
        Expression fourth = parseExpr(Arrays.copyOfRange(tokens, splitIndex3 + 1, tokens.length));
        return new MatrixSelect3(first, second, third, fourth);
    }


    /**
     * Cuts at the first top-level separator and builds MinOperator(left, right).
     */
    public static Expression parseMin(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new MinOperator(left, right);
    }


    /**
     * Cuts at the first top-level separator and builds QuadraticFitExpression; parseQuadraticFit
     * builds QuadraticFit from the same split.
     */
    public static Expression parseQuadraticFitExpression(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new QuadraticFitExpression(left, right);
    }


    /**
     * Three parts at the first two top-level separators, passed to NormalDensityFunction in
     * reading order.
     */
    public static Expression parseNormalDensity(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex2 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex == 0) {
                splitIndex = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex2));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, tokens.length));
        return new NormalDensityFunction(first, second, third);
    }


    /**
     * Three parts at the first two top-level separators for ChainNode with mode 0.
     * parseChainMode1, parseChainThree, parseChainFour and parseChainFive repeat this with modes
     * 1, 3, 4 and 5.
     */
    public static Expression parseChainMode0(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex2 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex == 0) {
                splitIndex = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex2));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, tokens.length));
        return new ChainNode(first, second, third, 0);
    }


    /**
     * Operator level for '×' and '÷' between parseLastRPair and parseSepOp. It scans from the
     * right and splits at the last of either outside parentheses. So 8÷2×3 becomes
     * Product(Product(8, Power3(2, −1)), 3), grouping to the left as (8÷2)×3, which is 12.
     */
    public static Expression parseLeftmostOperator(Token[] tokens) {
        if (tokens.length == 1) return parseLeaf(tokens[0]);
        int splitIndex = tokens.length - 1;
        int opCode = 29;
        int depth = 0;
        while (splitIndex >= 0) {
            if (ExpressionChars.isOpenParen(tokens[splitIndex].ch)) depth--;
            if (ExpressionChars.isCloseParen(tokens[splitIndex].ch)) depth++;
            if (tokens[splitIndex].ch == '\u00d7' && depth == 0) { opCode = 0; break; }
            if (tokens[splitIndex].ch == '\u00f7' && depth == 0) { opCode = 1; break; }
            splitIndex--;
        }
        // With no '×' or '÷' at depth 0, the whole range goes to the tighter '$' level.
        if (splitIndex == -1) return parseSepOp(tokens);
        Token[] left = Arrays.copyOfRange(tokens, 0, splitIndex);
        switch (opCode) {
            case 0: {
                Expression l = parseLeftmostOperator(left);
                Expression r = parseSepOp(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
                return new Product(l, r);
            }
            case 1:
                // division is a product with the divisor raised to -1
                Expression l = parseLeftmostOperator(left);
                Expression r = parseSepOp(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
                return new Product(l, new Power3(r, new NumberExpr(IntegerValue.MINUS_ONE)));
        }
        return null;
    }


    /**
     * Cuts at the first top-level separator and builds QuadraticFit(left, right).
     */
    public static Expression parseQuadraticFit(Token[] tokens) {
        int splitIndex = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {
                splitIndex = i;
                break;
            }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression right = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
        return new QuadraticFit(left, right);
    }


    /**
     * Three parts at the first two top-level separators, passed to TripleFunc in reading order.
     */
    public static Expression parseTripleFunc(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex2 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex == 0) {
                splitIndex = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex2));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, tokens.length));
        return new TripleFunc(first, second, third);
    }


    /**
     * As parseChainMode0, but ChainNode gets mode 1.
     */
    public static Expression parseChainMode1(Token[] tokens) {
        int splitIndex = 0;
        int splitIndex2 = 0;
        int depth = 0;
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex != 0) {
                splitIndex2 = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && splitIndex == 0) {
                splitIndex = i;
            }
        }
        Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
        Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, splitIndex2));
        Expression third = parseExpr(Arrays.copyOfRange(tokens, splitIndex2 + 1, tokens.length));
        return new ChainNode(first, second, third, 1);
    }


    /**
     * Parses the whole range as one expression and wraps it in GradientNode; no separators are
     * looked for.
     */
    public static Expression parseUnary(Token[] tokens) {
        Expression inner = parseExpr(tokens);
        return new GradientNode(inner);
    }



    /**
     * Cuts at the first top-level separator. colonIndex is stepped past the separator before the
     * right part is copied, and the two parts go to VectorOp3.
     */
    public static Expression parseBinaryFirst(Token[] tokens) {
        int colonIndex = 0;
        int depth = 0;
        
        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) { colonIndex = i; break; }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, colonIndex));
        colonIndex++;
        Expression middle = parseExpr(Arrays.copyOfRange(tokens, colonIndex, tokens.length));
        return new VectorOp3(left, middle);
    }


    /**
     * Three parts at the first two top-level separators for Gaussian. Each index is moved one past
     * its separator before it starts the next part.
     */
    public static Expression parseTernary(Token[] tokens) {
        int depth = 0;
        int firstColonIndex = 0;
        int secondColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            if (tokens[i].ch == '\u231f'&& depth == 0 && firstColonIndex != 0) {
                secondColonIndex = i;
                break;
            }

            if (tokens[i].ch == '\u231f'&& depth == 0 && firstColonIndex == 0) {
                firstColonIndex = i;

            }
        }
        Expression firstExpression =  parseExpr(Arrays.copyOfRange(tokens, 0, firstColonIndex));
        firstColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, firstColonIndex, secondColonIndex));
        secondColonIndex++;
        Expression thirdExpression =  parseExpr(Arrays.copyOfRange(tokens, secondColonIndex, tokens.length));

        return new Gaussian(firstExpression, secondExpression, thirdExpression);

    }



    /**
     * Four parts for ComponentFunction with mode 0. The names do not match positions:
     * secondLastColonIndex holds the first separator, lastColonIndex the second and
     * thirdLastColonIndex the third. For a⌟b⌟c⌟d at indices 0 to 6 they are 1, 3 and 5, and the
     * parts go to the node in reading order.
     */
    public static Expression parseQuadKind0(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;
        int secondLastColonIndex = 0;
        int thirdLastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            if (tokens[i].ch == '\u231f' && depth == 0 && lastColonIndex != 0) {
                thirdLastColonIndex = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex != 0
                    && lastColonIndex == 0) {
                lastColonIndex = i;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex == 0) {
                secondLastColonIndex = i;
            }
        }

        Expression secondLastExpression = parseExpr(Arrays.copyOfRange(tokens, 0, secondLastColonIndex));
        secondLastColonIndex++;
        Expression firstExpression = parseExpr(Arrays.copyOfRange(tokens, secondLastColonIndex, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, thirdLastColonIndex));
        thirdLastColonIndex++;
        Expression thirdExpression = parseExpr(Arrays.copyOfRange(tokens, thirdLastColonIndex, tokens.length));
        return new ComponentFunction(secondLastExpression, firstExpression, secondExpression, thirdExpression, 0);

    }


    /**
     * Level for '^' and postfix marks, just above parseConditional. From the right it stops at the
     * last '^' or postfix mark outside parentheses. A postfix mark wraps everything left of it,
     * while '^' builds Power3 from the left part and the exponent group. Degree marks are skipped
     * here so that buildSuffixed, further down the chain, handles them.
     */
    public static Expression parsePower(Token[] tokens ) {
        if (tokens.length == 1) {
            return parseLeaf(tokens[0]);
        }
        // A leading sign, the (−) key's '-' or a − that parseAdditive left, negates the rest as
        // subtraction does: −2^2 is −(2^2). A conversion row's key at the end converts the signed
        // number: −40°F→°C is (−40)°F→°C.
        if ((tokens[0].ch == '-' || tokens[0].ch == '\u2212') && !ExpressionChars.isFunctionKey(tokens[tokens.length - 1].ch)) {
            return new Product(new NumberExpr(IntegerValue.MINUS_ONE), parsePower(Arrays.copyOfRange(tokens, 1, tokens.length)));
        }
        // i is left at the stopping position; if the loop runs past the start, i is -1.
        int i = tokens.length-1;
        int depth = 0;

        boolean isRightAssociated = false;

        for (; i >=0; i--) {


            if (ExpressionChars.isOpenParen(tokens[i].ch)) depth--;
            if (ExpressionChars.isCloseParen(tokens[i].ch)) depth++;
            if (tokens[i].ch == '^' && depth == 0) {
                isRightAssociated = true;
                break;
            }

            // A degree mark is a postfix symbol too, but it is excluded here so it reaches
            // buildSuffixed.
            if (ExpressionChars.isPostfixSymbol(tokens[i].ch) && !ExpressionChars.isDegreeMark(tokens[i].ch) && depth == 0) {
                break;
            }
        }

        // Nothing to split here: the range goes on to the '?' level.
        if (i == -1) return parseConditional(tokens);

        // In both cases the left operand is everything before the mark, parsed again at this
        // level, so two postfix marks in a row nest with the rightmost one outermost.
        Token[] leftPartTokens = Arrays.copyOfRange(tokens,0,i);

        if (isRightAssociated) {
            // the right part is handed on together with the '^' token
            Expression leftExpression = parsePower(leftPartTokens);
            Expression rightExpression = parseConditional(Arrays.copyOfRange(tokens,i,tokens.length));
            // The left side is parsed again at this level, so when there are several '^' outside
            // parentheses the rightmost one splits first and the earlier ones end up inside the
            // base.
            return new Power3(leftExpression, rightExpression);

        } else {
            Expression leftExpression = parsePower(leftPartTokens);
            // The mark char picks the node. Percent has no node of its own, and the default keeps
            // the char inside CharFunction.
            switch (tokens[i].ch) {
                case '!': {
                    return new FactorialNode(leftExpression);
                }
                case '\uE8e0': {
                    return new DegreeConversion(leftExpression);
                }
                case '\uE8e1': {
                    return new AngleConversionNode(leftExpression);
                }
                case '\uea12': {
                    return new Prime(leftExpression);
                }
                case '\uE965': {
                    return new UnaryExpr(leftExpression);
                }
                case '\uE9eb': {
                    return new GammaFunction(leftExpression);
                }
                // Percent divides by 100: 50% becomes Product(50, Power3(100, −1)), which is 0.5.
                case '%': {
                    Expression rightExpression = new Power3(new NumberExpr(IntegerValue.fromDouble(100L)), new NumberExpr(IntegerValue.MINUS_ONE));
                    return new Product(leftExpression, rightExpression);
                }
                // Any postfix mark not listed above is kept as a CharFunction carrying the mark
                // char.
                default: {
                    return new CharFunction(leftExpression, tokens[i].ch);
                }

            }

        }

    }



    /**
     * Three or four parts for SeriesNode. colonBeforeCount holds the first top-level separator and
     * secondCount the second. colonAfterCount has no break, so it holds whichever separator comes
     * last after those two. If that separator is also the last token, nothing follows it and the
     * fourth child is null.
     */
    public static Expression parseFourOptional(Token[] tokens) {
        int colonAfterCount = 0;
        int secondCount = 0;
        int depth = 0;
        int colonBeforeCount = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            if (tokens[i].ch == '\u231f' && depth == 0 && secondCount != 0) {
                colonAfterCount = i;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && colonBeforeCount != 0
                    && secondCount == 0) {
                secondCount = i;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && colonBeforeCount == 0) {
                colonBeforeCount = i;
            }
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, colonBeforeCount));
        colonBeforeCount++;
        Expression op = parseExpr(Arrays.copyOfRange(tokens, colonBeforeCount, secondCount));
        secondCount++;
        Expression b = parseExpr(Arrays.copyOfRange(tokens, secondCount, colonAfterCount));
        colonAfterCount++;

        Expression c;
        // colonAfterCount was already stepped past its separator, so it equals tokens.length
        // exactly when that separator was the final token.
        if (colonAfterCount < tokens.length) {
            c = parseExpr(Arrays.copyOfRange(tokens, colonAfterCount, tokens.length));
        }
        else c = null;
        return new SeriesNode(a, op, b, c);
    }



    /**
     * Cuts at the last top-level separator, since each one found overwrites lastColonIndex, and
     * builds AdditionOp from the two sides.
     */
    public static Expression parseBinaryLast(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) lastColonIndex = i;
        }
        Expression firstExpression =  parseExpr(Arrays.copyOfRange(tokens, 0, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, tokens.length));
        return new AdditionOp(firstExpression, secondExpression);

    }



    /**
     * Same four-part split and naming as parseQuadKind0, for ComponentFunction with mode 1.
     */
    public static Expression parseQuadKind1(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;
        int secondLastColonIndex = 0;
        int thirdLastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            if (tokens[i].ch == '\u231f' && depth == 0 && lastColonIndex != 0) {
                thirdLastColonIndex = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex != 0
                    && lastColonIndex == 0) {
                lastColonIndex = i;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex == 0) {
                secondLastColonIndex = i;
            }
        }

        Expression secondLastExpression = parseExpr(Arrays.copyOfRange(tokens, 0, secondLastColonIndex));
        secondLastColonIndex++;
        Expression firstExpression = parseExpr(Arrays.copyOfRange(tokens, secondLastColonIndex, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, thirdLastColonIndex));
        thirdLastColonIndex++;
        Expression thirdExpression = parseExpr(Arrays.copyOfRange(tokens, thirdLastColonIndex, tokens.length));


        return new ComponentFunction(secondLastExpression, firstExpression, secondExpression, thirdExpression, 1);

    }




    public static Expression parseExpr(Token[] tokens)
    {
        // Callers must pass at least one token. An empty range falls through every level without
        // finding an operator until parsePower reads tokens[0], which throws
        // ArrayIndexOutOfBoundsException.
        if (tokens.length == 1) {
            return parseLeaf(tokens[0]);
        }
        int i = tokens.length-1;
        int depth = 0;

        boolean isLEDA = false;

        // Right-to-left scan: a closing parenthesis raises depth and an opening one lowers it, so
        // depth 0 means outside all parentheses.
        for (; i >= 0; i--) {
            if (ExpressionChars.isOpenParen(tokens[i].ch)) depth--;
            if (ExpressionChars.isCloseParen(tokens[i].ch)) depth++;
            if (tokens[i].ch == '\ue89b' && depth == 0) {
                isLEDA = true;
                break;
            }
            if (tokens[i].ch == '\ue89e' && depth == 0) {
                break;
            }
        }

        // With neither operator at depth 0, the range goes on to the next level.
        if (i == -1) return parseOrChain(tokens);

        Token[] leftPartTokens = Arrays.copyOfRange(tokens, 0, i);

        if (isLEDA) {
            Expression leftExpression = parseExpr(leftPartTokens);
            Expression rightExpression = parseOrChain(Arrays.copyOfRange(tokens, i + 1, tokens.length));
            return new BitOrExpr(leftExpression, rightExpression);
        }
        else {
            Expression leftExpression = parseExpr(leftPartTokens);
            Expression rightExpression = parseOrChain(Arrays.copyOfRange(tokens, i + 1, tokens.length));
            return new BitwiseOp(leftExpression, rightExpression);
        }


    }


    /**
     * Four or five parts for LexicographicNode. firstColonIndex, secondColonIndex, thirdColonIndex
     * and lastColonIndex take the first four top-level separators in that order, and the loop
     * stops at the fourth. If the fourth separator is the last token, the fifth child is null.
     */
    public static Expression parseFiveOptional(Token[] tokens) {
        int depth = 0;
        int thirdColonIndex = 0;
        int lastColonIndex = 0;
        int firstColonIndex = 0;
        int secondColonIndex = 0;
        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            if (tokens[i].ch == '\u231f' && depth == 0 && thirdColonIndex != 0) {
                lastColonIndex = i;
                break;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && secondColonIndex != 0 && thirdColonIndex == 0) {
                thirdColonIndex = i;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && firstColonIndex != 0 && secondColonIndex == 0) {
                secondColonIndex = i;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && firstColonIndex == 0) {
                firstColonIndex = i;
            }

        }

        Expression firstExpression = parseExpr(Arrays.copyOfRange(tokens, 0, firstColonIndex));
        firstColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, firstColonIndex, secondColonIndex));
        secondColonIndex++;
        Expression thirdExpression = parseExpr(Arrays.copyOfRange(tokens, secondColonIndex, thirdColonIndex));
        thirdColonIndex++;
        Expression fourthExpression = parseExpr(Arrays.copyOfRange(tokens, thirdColonIndex, lastColonIndex));
        lastColonIndex++;
        Expression thirdLastExpression;
        // lastColonIndex was stepped past the fourth separator, so it equals tokens.length exactly
        // when nothing follows that separator.
        if (lastColonIndex < tokens.length) {
            thirdLastExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, tokens.length));
        }
        else {
            thirdLastExpression = null;
        }
        return new LexicographicNode(firstExpression, secondExpression, thirdExpression, fourthExpression, thirdLastExpression );
    }



    /**
     * Cuts at the last top-level separator and builds Atan2Expr(first, second).
     */
    public static Expression parseBinaryLastAlt(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) lastColonIndex = i;
        }
        Expression firstExpression =  parseExpr(Arrays.copyOfRange(tokens, 0, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, tokens.length));
        return new Atan2Expr(firstExpression, secondExpression);

    }



    /**
     * Same four-part split and naming as parseQuadKind0, for ComponentFunction with mode 2.
     */
    public static Expression parseQuadKind2(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;
        int secondLastColonIndex = 0;
        int thirdLastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            if (tokens[i].ch == '\u231f' && depth == 0 && lastColonIndex != 0) {
                thirdLastColonIndex = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex != 0
                    && lastColonIndex == 0) {
                lastColonIndex = i;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex == 0) {
                secondLastColonIndex = i;
            }
        }

        Expression secondLastExpression = parseExpr(Arrays.copyOfRange(tokens, 0, secondLastColonIndex));
        secondLastColonIndex++;
        Expression firstExpression = parseExpr(Arrays.copyOfRange(tokens, secondLastColonIndex, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, thirdLastColonIndex));
        thirdLastColonIndex++;
        Expression thirdExpression = parseExpr(Arrays.copyOfRange(tokens, thirdLastColonIndex, tokens.length));


        return new ComponentFunction(secondLastExpression, firstExpression, secondExpression, thirdExpression, 2);

    }


    /**
     * Four parts for CombineFour, named as in parseQuadKind0. The test that sets lastColonIndex
     * has no lastColonIndex == 0 guard, but the third separator meets the break above it first, so
     * each separator still fills one slot.
     */
    public static Expression parseFourParts(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;
        int secondLastColonIndex = 0;
        int thirdLastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            if (tokens[i].ch == '\u231f' && depth == 0 && lastColonIndex != 0) {
                thirdLastColonIndex = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex != 0) {
                lastColonIndex = i;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex == 0) {
                secondLastColonIndex = i;
            }
        }

        Expression secondLastExpression = parseExpr(Arrays.copyOfRange(tokens, 0, secondLastColonIndex));
        secondLastColonIndex++;
        Expression firstExpression = parseExpr(Arrays.copyOfRange(tokens, secondLastColonIndex, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, thirdLastColonIndex));
        thirdLastColonIndex++;
        Expression thirdExpression = parseExpr(Arrays.copyOfRange(tokens, thirdLastColonIndex, tokens.length));
        return new CombineFour(secondLastExpression, firstExpression, secondExpression, thirdExpression);

    }



    public static Expression parseSuffix(Token[] tokens)
    {
        if (tokens.length == 1) {
            return parseLeaf(tokens[0]);
        }
        int i = tokens.length-1;
        int depth = 0;

        for (;i >= 0; i--)
        {
            if (ExpressionChars.isOpenParen(tokens[i].ch)) depth--;
            if (ExpressionChars.isCloseParen(tokens[i].ch)) depth++;
            if (tokens[i].ch == '\uEAA5' && depth == 0) break;
        }

        if (i == -1) return parseLastAmpersandPair(tokens);

        Expression leftExpression = parseSuffix(Arrays.copyOfRange(tokens, 0, i));
        Expression rightExpression = parseLastAmpersandPair(Arrays.copyOfRange(tokens, i+1, tokens.length));
        return new PowerOperator(leftExpression, rightExpression);



    }



    /**
     * Three parts at the first two top-level separators for TernaryExpression, each index moved
     * past its separator before the next copy.
     */
    public static Expression parseTriple(Token[] tokens) {
        int depth = 0;
        int colonIndex2 = 0;
        int colonIndex1 = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            if (tokens[i].ch == '\u231f'&& depth == 0 && colonIndex1 != 0) {
                colonIndex2 = i;
                break;
            }

            if (tokens[i].ch == '\u231f'&& depth == 0 && colonIndex1 == 0) {
                colonIndex1 = i;

            }
        }
        Expression firstExpression =  parseExpr(Arrays.copyOfRange(tokens, 0, colonIndex1));
        colonIndex1++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, colonIndex1, colonIndex2));
        colonIndex2++;
        Expression thirdExpression =  parseExpr(Arrays.copyOfRange(tokens, colonIndex2, tokens.length));

        return new TernaryExpression(firstExpression, secondExpression, thirdExpression);
    }




    /**
     * Cuts at the first top-level separator and builds SelectedPair with mode 0; parseSeqKind3
     * differs only in passing mode 3.
     */
    public static Expression parseSeqKind0(Token[] tokens) {
        int colonIndex = 0;
        int depth = 0;

        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) { colonIndex = i; break; }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, colonIndex));
        colonIndex++;
        Expression right = parseExpr(Arrays.copyOfRange(tokens, colonIndex, tokens.length));
        return new SelectedPair(left, right, 0);
    }



    /**
     * Four parts as in parseFourParts, for Blend4Node. The middle test also lacks a guard, and the
     * break on the third separator still keeps each separator in one slot.
     */
    public static Expression parseFourPartsAlt(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;
        int secondLastColonIndex = 0;
        int thirdLastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            if (tokens[i].ch == '\u231f' && depth == 0 && lastColonIndex != 0) {
                thirdLastColonIndex = i;
                break;
            }
            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex != 0) {
                lastColonIndex = i;
            }

            if (tokens[i].ch == '\u231f' && depth == 0 && secondLastColonIndex == 0) {
                secondLastColonIndex = i;
            }
        }

        Expression secondLastExpression = parseExpr(Arrays.copyOfRange(tokens, 0, secondLastColonIndex));
        secondLastColonIndex++;
        Expression firstExpression = parseExpr(Arrays.copyOfRange(tokens, secondLastColonIndex, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, thirdLastColonIndex));
        thirdLastColonIndex++;
        Expression thirdExpression = parseExpr(Arrays.copyOfRange(tokens, thirdLastColonIndex, tokens.length));
        return new Blend4Node(secondLastExpression, firstExpression, secondExpression, thirdExpression);

    }



    /**
     * '?' level between parsePower and parseLastStarSplit. The last '?' outside parentheses splits
     * the range: the left side recurses here and the right goes to the '*' level. The two sides
     * are joined with Product, so a?b?c becomes Product(Product(a, b), c).
     */
    public static Expression parseConditional(Token[] tokens)
    {
        if (tokens.length == 1) {
            return parseLeaf(tokens[0]);
        }
        int i = tokens.length-1;
        int depth = 0;

        for (;i >= 0; i--)
        {
            if (ExpressionChars.isOpenParen(tokens[i].ch)) depth--;
            if (ExpressionChars.isCloseParen(tokens[i].ch)) depth++;
            if (tokens[i].ch == '?' && depth == 0) break;
        }

        if (i == -1) return parseLastStarSplit(tokens);

        Expression leftExpression = parseConditional(Arrays.copyOfRange(tokens, 0, i));
        Expression rightExpression = parseLastStarSplit(Arrays.copyOfRange(tokens, i+1, tokens.length));
        return new Product(leftExpression, rightExpression);


    }



    /**
     * Cuts at the last top-level separator and builds CompoundExpr(first, second).
     */
    public static Expression parseLastBinaryAlt(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) lastColonIndex = i;
        }
        Expression firstExpression =  parseExpr(Arrays.copyOfRange(tokens, 0, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, tokens.length));
        return new CompoundExpr(firstExpression, secondExpression);

    }



    /**
     * As parseSeqKind0, but SelectedPair gets mode 3.
     */
    public static Expression parseSeqKind3(Token[] tokens) {
        int colonIndex = 0;
        int depth = 0;

        for (int i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) { colonIndex = i; break; }
        }
        Expression left = parseExpr(Arrays.copyOfRange(tokens, 0, colonIndex));
        colonIndex++;
        Expression right = parseExpr(Arrays.copyOfRange(tokens, colonIndex, tokens.length));
        return new SelectedPair(left, right, 3);
    }



    /**
     * Three parts at the first two top-level separators for MinOf3.
     */
    public static Expression parseTripleAlt(Token[] tokens) {
        int depth = 0;
        int colonIndex2 = 0;
        int colonIndex1 = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;

            if (tokens[i].ch == '\u231f'&& depth == 0 && colonIndex1 != 0) {
                colonIndex2 = i;
                break;
            }

            if (tokens[i].ch == '\u231f'&& depth == 0 && colonIndex1 == 0) {
                colonIndex1 = i;

            }
        }
        Expression firstExpression =  parseExpr(Arrays.copyOfRange(tokens, 0, colonIndex1));
        colonIndex1++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, colonIndex1, colonIndex2));
        colonIndex2++;
        Expression thirdExpression =  parseExpr(Arrays.copyOfRange(tokens, colonIndex2, tokens.length));

        return new MinOf3(firstExpression, secondExpression, thirdExpression);
    }


    /**
     * lastColonIndex here holds the first top-level separator, since the loop breaks there; the
     * two sides build PowerFunction.
     */
    public static Expression parseFirstBinaryAlt(Token[] tokens) {
        int depth = 0;
        int lastColonIndex = 0;

        for (int i = 0; i < tokens.length; i++) {

            if (ExpressionChars.isOpenBrace(tokens[i].ch)) depth++;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) depth--;
            if (tokens[i].ch == '\u231f' && depth == 0) {lastColonIndex = i;break;}
        }
        Expression firstExpression =  parseExpr(Arrays.copyOfRange(tokens, 0, lastColonIndex));
        lastColonIndex++;
        Expression secondExpression = parseExpr(Arrays.copyOfRange(tokens, lastColonIndex, tokens.length));
        return new PowerFunction(firstExpression, secondExpression);

    }

			
	  /**
	   * Three parts for ChainNode with mode 3. o tracks brace depth, j takes the first top-level
	   * separator and iend the second, where the loop stops. start is fixed at 0, and the leading
	   * + in +j+1 does not change the value.
	   */
	  public static Expression parseChainThree(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	for (int i=0; i<tokens.length; i++) {
	    		if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j==0) {
	    			j=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, j));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +j+1, iend));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new ChainNode(expr1, expr2, expr3, 3);
	    }


	  public static Expression parseOrChain(Token[] tokens) {
		  if (tokens.length == 1) {
				  return parseLeaf(tokens[0]);
			}  
			int opIndex = -1;
			int parenCount = 0;
			boolean bitwise = false;

			// Scan from the right for the last operator outside parentheses.
			for (int i = tokens.length - 1; i >= 0; i--) {
				if (ExpressionChars.isCloseParen(tokens[i].ch)) {
					parenCount--;
				}
				if (ExpressionChars.isOpenParen(tokens[i].ch)) {
					parenCount++;
				}
				if (tokens[i].ch == '\ue89c' && parenCount == 0) {
					opIndex = i;
					bitwise = true;
					break;
				}
				if (tokens[i].ch == '\ue89f' && parenCount == 0) {
					opIndex = i;
					break;
				}
			}

			if (opIndex == -1) {
				return parseMultiplicative(tokens);
			} 
				Token[] left = Arrays.copyOfRange(tokens, 0, opIndex);
				Token[] right = Arrays.copyOfRange(tokens, opIndex + 1, tokens.length);
				Expression leftExpr = parseOrChain(left);
				Expression rightExpr = parseMultiplicative(right);
				if (bitwise) {
					return new BitwiseXor(leftExpr, rightExpr);
				}
				return new BitXor(leftExpr, rightExpr);
	  }


	  /**
	   * As parseChainThree, but ChainNode gets mode 4.
	   */
	  public static Expression parseChainFour(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	for (int i=0; i<tokens.length; i++) {
	    		 if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j==0) {
	    			j=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, j));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +j+1, iend));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new ChainNode(expr1, expr2, expr3, 4);
	    }


	  /**
	   * Four parts for Interpolation: k takes the first top-level separator, j the second and iend
	   * the third, where the loop stops. The j test lacks a j == 0 guard, but the third separator
	   * meets the break above it first.
	   */
	  public static Expression parseInterpolation(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0; int k=0;
	    	for (int i=0; i<tokens.length; i++) {
	    		 if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && k!=0) {
	    			j=i;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new Interpolation(expr1, expr2, expr3, expr4);
	    }

	  
	  /**
	   * Same four-part split as parseInterpolation, with k, j and iend as the first, second and
	   * third separator, building Quaternary.
	   */
	  public static Expression parseTernaryEBAC(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0; int k=0;
	    	for (int i=0; i<tokens.length; i++) {
	    		 if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && k!=0) {
	    			j=i;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && k==0) {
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
	   * Three parts at the first two top-level separators, j and iend, for CurveFit2.
	   */
	  public static Expression parseCurveFit2(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	for (int i=0; i<tokens.length; i++) {
	    		 if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j==0) {
	    			j=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, j));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +j+1, iend));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new CurveFit2(expr1, expr2, expr3);
	    }


	    /**
	     * As parseChainThree, but ChainNode gets mode 5.
	     */
	    public static Expression parseChainFive(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	for (int i=0; i<tokens.length; i++) {
	    		if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j==0) {
	    			j=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, j));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +j+1, iend));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new ChainNode(expr1, expr2, expr3, 5);
	    }

	
	    /**
	     * Three parts at the first two top-level separators, j and iend, for TernaryCombineNode.
	     */
	    public static Expression parseQuadE917(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	for (int i=0; i<tokens.length; i++) {
	    		if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j==0) {
	    			j=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, j));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +j+1, iend));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new TernaryCombineNode(expr1, expr2, expr3);
	    }

	
	    /**
	     * Four parts split as in parseInterpolation, with k, j and iend, for QuadArgFunction.
	     */
	    public static Expression parseQuadArgFunction(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k!=0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k==0) {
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
	     * Four parts with k, j and iend as the first, second and third separator, this time with a
	     * j == 0 guard, for ComponentFunction with mode 3.
	     */
	    public static Expression parseComponentThree(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k!=0 && j==0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new ComponentFunction(expr1, expr2, expr3, expr4, 3);
	    }


	    /**
	     * Five parts for Combine5. k takes the first top-level separator, l the second, j the
	     * third and iend the fourth, where the loop stops. For a⌟b⌟c⌟d⌟e at indices 0 to 8 they
	     * are 1, 3, 5 and 7.
	     */
	    public static Expression parseCombine5(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0; int l=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k!=0 && l!=0 && j==0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k!=0 && l==0) {
	    			l=i;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, l));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, l+1, j));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        Expression expr5 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new Combine5(expr1, expr2, expr3, expr4, expr5);
	    }



	    /**
	     * Four parts split as in parseInterpolation, for ConicIntersection.
	     */
	    public static Expression parseConicIntersection(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k!=0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new ConicIntersection(expr1, expr2, expr3, expr4);
	    }


	    
	    /**
	     * Four parts with the guarded split of parseComponentThree, for ComponentFunction with
	     * mode 4.
	     */
	    public static Expression parseComponentFour(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k!=0 && j==0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new ComponentFunction(expr1, expr2, expr3, expr4, 4);
	    }

	
	    /**
	     * Four parts split as in parseInterpolation, for QuadOperation.
	     */
	    public static Expression parseQuadOperation(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k!=0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new QuadOperation(expr1, expr2, expr3, expr4);
	    	}

	    /**
	     * Four parts split as in parseInterpolation, for Quadruple2.
	     */
	    public static Expression parseQuadruple2(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k!=0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new Quadruple2(expr1, expr2, expr3, expr4);
	    	}

	    /**
	     * Four parts with the guarded split of parseComponentThree, for ComponentFunction with
	     * mode 6.
	     */
	    public static Expression parseComponentSix(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k!=0 && j==0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new ComponentFunction(expr1, expr2, expr3, expr4, 6);
	    }

		
	    /**
	     * Four parts split as in parseInterpolation, for QuaternaryOperator.
	     */
	    public static Expression parseQuaternaryOperator(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k!=0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k==0) {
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
	     * Four parts with the guarded split of parseComponentThree, for ComponentFunction with
	     * mode 5.
	     */
	    public static Expression parseComponentFive(Token[] tokens) {
	        int start = 0;
	        
	    	int o=0; int j=0; int iend=0;
	    	int k=0;
	    	
	    	
	    	for (int i=0; i<tokens.length; i++) {
	    		 
	    		if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
	    			o++;
	    		} 
	    		if  (ExpressionChars.isCloseBrace(tokens[i].ch)) {
	    			o--;
	    		}
	    		if (tokens[i].ch=='\u231f' && o==0 && j!=0) {
	    			iend=i;
	    			break;
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k!=0 && j==0) {
	    			j=i;
	    			
	    		}
	    		
	    		if (tokens[i].ch=='\u231f' && o==0 && k==0) {
	    			k=i;
	    		}
	    	}
	        
	        Expression expr1 = parseExpr(Arrays.copyOfRange(tokens, start, k));    	
	       
	        Expression expr2 = parseExpr(Arrays.copyOfRange(tokens, +k+1, j));
	        Expression expr3 = parseExpr(Arrays.copyOfRange(tokens, j+1, iend));
	        
	        Expression expr4 = parseExpr(Arrays.copyOfRange(tokens, iend+1, tokens.length));
	        
	        return new ComponentFunction(expr1, expr2, expr3, expr4, 5);
	    }


	//splits at the first top level separator.
	public static Expression parseTwoPartSpecialA(Token[] tokens) {
		// PairNode gets the part before the first top-level separator and everything after it, any
		// later separators included.
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0) {
				splitIndex = p;
				break;
			}
		}
		Expression oB = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression a = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
		return new PairNode(oB, a);
	}


	//splits at the last top level separator.
	public static Expression parseTwoPartSpecialB(Token[] tokens) {
		// For a⌟b⌟c, PairFunctionNode gets a⌟b and c.
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0) {
				splitIndex = p;
			}
		}
		Expression oB = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression a = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
		return new PairFunctionNode(oB, a);
	}


	//three part nodes split at the first two top level separators.
	public static Expression parseThreePartSpecialA(Token[] tokens) {
		// minArg, medArg and maxArg are just the three parts in reading order, and WeightedNode
		// receives them in that order. maxSplitIndex takes the second separator and stops the
		// loop.
		int maxSplitIndex = 0;
		int minSplitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && minSplitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && minSplitIndex == 0) {
				minSplitIndex = p;
			}

		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, minSplitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, minSplitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new WeightedNode(minArg, medArg, maxArg);
	}


	/**
	 * Same three-part split as parseThreePartSpecialA, building MinOf32.
	 */
	public static Expression parseThreePartSpecialB(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new MinOf32(minArg, medArg, maxArg);
	}


	/**
	 * Same three-part split as parseThreePartSpecialA, building TernarySystem.
	 */
	public static Expression parseThreePartSpecialC(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new TernarySystem(minArg, medArg, maxArg);
	}


	/**
	 * Same three-part split as parseThreePartSpecialA, building Median3, the node
	 * parseThreeWayFirst also builds.
	 */
	public static Expression parseThreePartSpecialD(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new Median3(minArg, medArg, maxArg);
	}


	//the whole token range becomes the first child, fresh variables fill the rest.
	public static Expression parseWrappedA(Token[] tokens) {
		Expression first = parseExpr(tokens);
		Expression wrapped = Constants.inputMeasure2.replaceChildren(first, new Variable(), new Variable2());
		return wrapped;
	}


	/**
	 * Same three-part split as parseThreePartSpecialA, building ProductRange.
	 */
	public static Expression parseThreePartSpecialE(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new ProductRange(minArg, medArg, maxArg);
	}


	/**
	 * Same three-part split as parseThreePartSpecialA, building ThreeArgFunc.
	 */
	public static Expression parseThreePartSpecialF(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new ThreeArgFunc(minArg, medArg, maxArg);
	}


	/**
	 * Cuts at the first top-level separator; the two parts fill the first two children of the
	 * Constants.inputMeasure5 template, with a fresh Variable2 as the third.
	 */
	public static Expression parseTwoPartWrappedA(Token[] tokens) {
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0) {
				splitIndex = p;
				break;
			}
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
		Expression wrapped = Constants.inputMeasure5.replaceChildren(first, second, new Variable2());
		return wrapped;
	}


	/**
	 * No break, so the last top-level separator divides; the sides build Addition, as
	 * parseLastSplit does with Addition2.
	 */
	public static Expression parseTwoPartLastSplit(Token[] tokens) {
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0) {
				splitIndex = p;
			}
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
		return new Addition(first, second);
	}


	/**
	 * Same three-part split as parseThreePartSpecialA, building Clamp with the parts in reading
	 * order.
	 */
	public static Expression parseThreePartSpecialG(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new Clamp(minArg, medArg, maxArg);
	}


	/**
	 * Same three-part split as parseThreePartSpecialA, with the three parts kept in reading order.
	 */
	public static Expression parseThreePartSpecialH(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		// unlike its siblings, this builds the node through Constants.inputMeasure8 rather than a
		// constructor.
		return Constants.inputMeasure8.replaceChildren(minArg, medArg, maxArg);
	}


	/**
	 * Same three-part split as parseThreePartSpecialA, building VectorOperation.
	 */
	public static Expression parseThreePartSpecialI(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new VectorOperation(minArg, medArg, maxArg);
	}


	/**
	 * Same three-part split as parseThreePartSpecialA, building TernarySum.
	 */
	public static Expression parseThreePartSpecialJ(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new TernarySum(minArg, medArg, maxArg);
	}


	//splits at the last top level dollar sign, scanning from the right.
	public static Expression parseSepOp(Token[] tokens) {
		// Level for '$' between parseLeftmostOperator and parseLastAlternation. The last '$'
		// outside parentheses splits the range and the left side recurses here, so 2$3$4 becomes
		// Product(Product(2, 3), 4). With no '$' the range goes to parseLastAlternation.
		if(tokens.length == 1) {
			return parseLeaf(tokens[0]);
		}
		int dolPos = tokens.length - 1;//work at offset from the last token
		int braceLevel = 0;
		int sepPos = -1;
		while(dolPos >= 0) {
			if(ExpressionChars.isOpenParen(tokens[dolPos].ch)) {
				braceLevel--;
			}
			if(ExpressionChars.isCloseParen(tokens[dolPos].ch)) {
				braceLevel++;
			}
			if(tokens[dolPos].ch == '$' && braceLevel == 0) {
				sepPos = dolPos;
				break;
			}
			dolPos--;
		}
		if(sepPos == -1) {
			return parseLastAlternation(tokens);
		}
		Expression left = parseSepOp(Arrays.copyOfRange(tokens, 0, sepPos));
		Expression right;
		right = parseLastAlternation(Arrays.copyOfRange(tokens, sepPos + 1, tokens.length));
		return new Product(left, right);
	}


	public static Expression parseTwoPartWrappedB(Token[] tokens) {
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0) {
				splitIndex = p;
				break;
			}
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression second = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, tokens.length));
		// this is the same split as parseTwoPartWrappedA but goes through Constants.inputMeasure6.
		Expression wrapped = Constants.inputMeasure6.replaceChildren(first, second, new Variable2());
		return wrapped;
	}


	/**
	 * Same three-part split as parseThreePartSpecialA, building MaxOf3.
	 */
	public static Expression parseThreePartSpecialK(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new MaxOf3(minArg, medArg, maxArg);
	}


	/**
	 * Same three-part split as parseThreePartSpecialA, building ThreeArgNode just as
	 * parseThreeArgNode does.
	 */
	public static Expression parseThreePartSpecialL(Token[] tokens) {
		int maxSplitIndex = 0;
		int splitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex != 0) {
				maxSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && splitIndex == 0) {
				splitIndex = p;
			}
		}
		Expression minArg = parseExpr(Arrays.copyOfRange(tokens, 0, splitIndex));
		Expression medArg = parseExpr(Arrays.copyOfRange(tokens, splitIndex + 1, maxSplitIndex));
		Expression maxArg = parseExpr(Arrays.copyOfRange(tokens, maxSplitIndex + 1, tokens.length));
		return new ThreeArgNode(minArg, medArg, maxArg);
	}


	public static Expression parseWrappedB(Token[] tokens) {
		// this is the same shape as parseWrappedA but goes through Constants.inputMeasure3.
		Expression first = parseExpr(tokens);
		Expression wrapped = Constants.inputMeasure3.replaceChildren(first, new Variable(), new Variable2());
		return wrapped;
	}


	//four part nodes split at the first three top level separators.
	public static Expression parseFourPartSpecialA(Token[] tokens) {
		// Quadruple gets the four parts in reading order. The middle test has no midSplitIndex ==
		// 0 guard, but the third separator reaches the break above it first, so each separator
		// fills one slot.
		int lastSplitIndex = 0;
		int midSplitIndex = 0;
		int firstSplitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && midSplitIndex != 0) {
				lastSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && firstSplitIndex != 0) {
				midSplitIndex = p;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && firstSplitIndex == 0) {
				firstSplitIndex = p;
			}
		}
		Expression firstArg = parseExpr(Arrays.copyOfRange(tokens, 0, firstSplitIndex));
		Expression secondArg = parseExpr(Arrays.copyOfRange(tokens, firstSplitIndex + 1, midSplitIndex));
		Expression thirdArg = parseExpr(Arrays.copyOfRange(tokens, midSplitIndex + 1, lastSplitIndex));
		Expression fourthArg = parseExpr(Arrays.copyOfRange(tokens, lastSplitIndex + 1, tokens.length));
		return new Quadruple(firstArg, secondArg, thirdArg, fourthArg);
	}


	/**
	 * Same four-part split as parseFourPartSpecialA, here with the guard, for ComponentFunction
	 * with mode 7.
	 */
	public static Expression parseFourPartSpecialB(Token[] tokens) {
		int lastSplitIndex = 0;
		int midSplitIndex = 0;
		int firstSplitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && midSplitIndex != 0) {
				lastSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && firstSplitIndex != 0 && midSplitIndex == 0) {
				midSplitIndex = p;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && firstSplitIndex == 0) {
				firstSplitIndex = p;
			}
		}
		Expression firstArg = parseExpr(Arrays.copyOfRange(tokens, 0, firstSplitIndex));
		Expression secondArg = parseExpr(Arrays.copyOfRange(tokens, firstSplitIndex + 1, midSplitIndex));
		Expression thirdArg = parseExpr(Arrays.copyOfRange(tokens, midSplitIndex + 1, lastSplitIndex));
		Expression fourthArg = parseExpr(Arrays.copyOfRange(tokens, lastSplitIndex + 1, tokens.length));
		return new ComponentFunction(firstArg, secondArg, thirdArg, fourthArg, 7);
	}


	/**
	 * Same guarded four-part split, for ComponentFunction with mode 8.
	 */
	public static Expression parseFourPartSpecialC(Token[] tokens) {
		int lastSplitIndex = 0;
		int midSplitIndex = 0;
		int firstSplitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && midSplitIndex != 0) {
				lastSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && firstSplitIndex != 0 && midSplitIndex == 0) {
				midSplitIndex = p;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && firstSplitIndex == 0) {
				firstSplitIndex = p;
			}
		}
		Expression firstArg = parseExpr(Arrays.copyOfRange(tokens, 0, firstSplitIndex));
		Expression secondArg = parseExpr(Arrays.copyOfRange(tokens, firstSplitIndex + 1, midSplitIndex));
		Expression thirdArg = parseExpr(Arrays.copyOfRange(tokens, midSplitIndex + 1, lastSplitIndex));
		Expression fourthArg = parseExpr(Arrays.copyOfRange(tokens, lastSplitIndex + 1, tokens.length));
		return new ComponentFunction(firstArg, secondArg, thirdArg, fourthArg, 8);
	}


	/**
	 * Same four-part split without the guard, also giving ComponentFunction with mode 8, so it
	 * builds the same tree as parseFourPartSpecialC.
	 */
	public static Expression parseFourPartSpecialD(Token[] tokens) {
		int lastSplitIndex = 0;
		int midSplitIndex = 0;
		int firstSplitIndex = 0;
		int braceLevel = 0;
		for(int p = 0; p < tokens.length;p++) {
			if(ExpressionChars.isOpenBrace(tokens[p].ch)) {
				braceLevel++;
			}
			if(ExpressionChars.isCloseBrace(tokens[p].ch)) {
				braceLevel--;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && midSplitIndex != 0) {
				lastSplitIndex = p;
				break;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && firstSplitIndex != 0) {
				midSplitIndex = p;
			}
			if(tokens[p].ch == '\u231f' && braceLevel == 0 && firstSplitIndex == 0) {
				firstSplitIndex = p;
			}
		}
		Expression firstArg = parseExpr(Arrays.copyOfRange(tokens, 0, firstSplitIndex));
		Expression secondArg = parseExpr(Arrays.copyOfRange(tokens, firstSplitIndex + 1, midSplitIndex));
		Expression thirdArg = parseExpr(Arrays.copyOfRange(tokens, midSplitIndex + 1, lastSplitIndex));
		Expression fourthArg = parseExpr(Arrays.copyOfRange(tokens, lastSplitIndex + 1, tokens.length));
		return new ComponentFunction(firstArg, secondArg, thirdArg, fourthArg, 8);
	}


    /**
     * tokens: main_operation(x_base, y_base, z_base)
     */
    public static Expression parseTernary2(Token[] tokens) {
        // Three parts at the first two top-level separators: i_something takes the first and i the
        // second, where the loop breaks. The parts are named z, y and x in reading order, and
        // Triple receives them in that order.
        int i;
        int i_start = 0;
        int i_something = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something == 0) {
                i_something = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something));
        i_something++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something, i));
        i++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new Triple(zExpression, yExpression, xExpression);
    }


    /**
     * tokens: example(x_base, y_base, z_base, w_base)
     */
    public static Expression parseQuaternary(Token[] tokens) {
        // Four parts for Norm4Node: i_something_2 takes the first top-level separator,
        // i_something_1 the second and i the third, where the loop breaks.
        int i;
        int i_start = 0;
        int i_something_1 = 0;
        int i_something_2 = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_1 != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_2 != 0) {
                if (i_something_1 == 0) {
                    i_something_1 = i;
                }
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_2 == 0) {
                i_something_2 = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something_2));
        i_something_2++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_2, i_something_1));
        i_something_1++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_1, i));
        i++;
        Expression wExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new Norm4Node(zExpression, yExpression, xExpression, wExpression);
    }


    /**
     * Maps one token to a leaf. The switch catches the variable and special leaves first. Then a
     * structure symbol becomes CharConstant before the π, Euler, NaN and number tests run, so the
     * order of the tests decides which leaf a char gets.
     */
    public static Expression parseLeaf(Token token) {
        switch (token.ch) {
            // 'r', 't' and two other chars give VariableExpr; 'Φ' and two others give Variable2;
            // 'θ' and two others give Variable. These are the same three types that the seven-way
            // splitters pass to replaceChildren.
            case 'r':
            case 't':
            case '\ue8e7':
            case '\ueb9a':
                return new VariableExpr();
            case '\u03a6':
            case '\ue8fa':
            case '\ue92b':
                return new Variable2();
            case '\u03b8':
            case '\ue900':
            case '\ue9ed':
                return new Variable();
            case '\ue890':
                return new RandomNode();
            case '\ue9f6':
                return new Undefined();
            case '\ue9f8':
                return new EmptyExpression();
        }
        if (ExpressionChars.isStructureSymbol(token.ch)) {
            return new CharConstant(token.ch);
        }
        if (token.ch == '\u03c0') {
            return new PiConstant();
        } else if (token.ch == '\ue94a') {
            return new EulerConstant();
        } else if (token.ch == '\ue8a7') {
            // A token with ch '#' or an infinity-like char becomes NumberExpr built from the token
            // object itself, not from its char alone.
            return new NanConstant();
        } else if (ExpressionChars.isInfinityLike(token.ch) || token.ch == '#') {
            return new NumberExpr(token);
        } else {
            // Any other char becomes a CharConstant holding that char.
            return new CharConstant(token.ch);
        }
    }


    /**
     * Three parts at the first two top-level separators fill the three children of the
     * Constants.inputMeasure9 template in reading order; the local names y, x and z are only
     * labels.
     */
    public static Expression parseTernaryAlt(Token[] tokens) {
        int i;
        int i_start = 0;
        int i_something = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something == 0) {
                i_something = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something));
        i_something++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i_something, i));
        i++;
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return Constants.inputMeasure9.replaceChildren(yExpression, xExpression, zExpression);
    }


    /**
     * Three arguments, as the key's template holds, split as in parseSplitTriple.
     */
    public static Expression parseQuaternaryAlt(Token[] tokens) {
        Expression[] children = parseSplitTriple(tokens);
        return new TernaryBlend2(children[0], children[1], children[2]);
    }


    /**
     * Three parts at the first two top-level separators for TernaryOperator, named z, y and x in
     * reading order.
     */
    public static Expression parseTernaryPrefix(Token[] tokens) {
        int i;
        int i_start = 0;
        int i_something = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something == 0) {
                i_something = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something));
        i_something++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something, i));
        i++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new TernaryOperator(zExpression, yExpression, xExpression);
    }


    /**
     * Builds an identity matrix whose size the whole inside gives. The inside is evaluated once
     * with all three inputs set to RealValue.UNDEFINED. A real integer n with 0 < n ≤ 10 gives an
     * n×n Matrix2 with NumberExpr(1) on the diagonal and NumberExpr(0) elsewhere, so 3 gives a 3×3
     * identity. Any other value, such as 2.5, 0 or 11, yields one undefined number.
     */
    public static Expression parseMatrix(Token[] tokens) {
        Expression arg = TreeBuilder.parseExpr(tokens);

        Value value = arg.evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        if (value.isReal() && value.isInteger() &&
                value.toDouble() <= 10.0 && value.toDouble() > 0) {
            // identity matrix of the evaluated size
            Expression[][] children = new Expression[(int)value.toDouble()][(int)value.toDouble()];
            for (int i = 0; i < children.length; i++) {
                for (int j = 0; j < children[0].length; j++) {
                    if (i == j) {
                        children[i][j] = new NumberExpr(IntegerValue.ONE);
                    } else {
                        children[i][j] = new NumberExpr(IntegerValue.ZERO);
                    }
                }
            }
            return new Matrix2(children);
        } else {
            return new NumberExpr(RealValue.UNDEFINED);
        }
    }


    /**
     * tokens: example(x_base, y_base)
     */
    public static Expression parseBinaryW(Token[] tokens) {
        // Cuts at the first top-level separator for Atan2Function; the first part is named y and
        // the second x.
        int i;
        int i_start = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0) {
                break;
            }
        }
        // no separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i));
        i++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new Atan2Function(yExpression, xExpression);
    }


    /**
     * tokens: example(x_base, y_base, z_base)
     */
    public static Expression parseBinaryQ(Token[] tokens) {
        // Three parts at the first two top-level separators for TernaryFunction, named z, y and x
        // in reading order.
        int i;
        int i_start = 0;
        int i_something = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something == 0) {
                i_something = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something));
        i_something++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something, i));
        i++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new TernaryFunction(zExpression, yExpression, xExpression);
    }


    /**
     * buildTree's scaled, indexed, lookup and matrix-expression cases go through here; the result
     * is exactly what parseExpr gives.
     */
    public static Expression parseAll(Token[] tokens) {
        return parseExpr(tokens);
    }


    /**
     * Three parts for SolveNode at the first two top-level separators. Before it becomes
     * SolveNode's third child, the third part is passed through replaceChildren with a fresh
     * VariableExpr and two undefined numbers.
     */
    public static Expression parseWithDefault(Token[] tokens) {
        int i;
        int i_start = 0;
        int i_something = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something == 0) {
                i_something = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something));
        i_something++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something, i));
        i++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        xExpression = xExpression.replaceChildren(new VariableExpr(), new NumberExpr(RealValue.UNDEFINED),
                new NumberExpr(RealValue.UNDEFINED));

        return new SolveNode(zExpression, yExpression, xExpression);
    }


    /**
     * Parses the whole range and wraps it in FloorExpression; no separators are looked for.
     */
    public static Expression parseUnary2(Token[] tokens) {
        Expression arg = parseExpr(tokens);

        return new FloorExpression(arg);
    }


    /**
     * tokens: main_operation(x_base, y_base, z_base)
     */
    public static Expression parseBinaryR(Token[] tokens) {
        // Three parts at the first two top-level separators, built into IntervalRoot in reading
        // order; parseFourParts2 builds the same node type from four parts.
        int i;
        int i_start = 0;
        int i_something = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something == 0) {
                i_something = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something));
        i_something++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something, i));
        i++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new IntervalRoot(zExpression, yExpression, xExpression);
    }


    /**
     * Cuts at the last top-level separator, since each one overwrites i_start, and returns the two
     * parsed sides as an array for the caller's constructor. For a⌟b⌟c the array is [a⌟b, c].
     */
    public static Expression[] parseSplitPair(Token[] tokens) {
        Expression yExpression, xExpression;
        int i_start = 0;
        int brAmount = 0;
        int i;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0) {
                i_start = i;
            }
        }

        // create expressions...
        yExpression = parseExpr(Arrays.copyOfRange(tokens, 0, i_start));
        xExpression = parseExpr(Arrays.copyOfRange(tokens, i_start + 1, tokens.length));
        return new Expression[] {yExpression, xExpression};
    }


    /**
     * Five parts for ContourAreaNode. The separators fill i_something_2, i_something_3,
     * i_something_1 and then i in that order, and the loop breaks at the fourth. Only the fifth
     * part goes through replaceChildren, with a fresh VariableExpr, a Variable and an undefined
     * number.
     */
    public static Expression parseQuinary(Token[] tokens) {
        int i;
        int i_start = 0;
        int i_something_1 = 0;
        int i_something_2 = 0;
        int i_something_3 = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_1 != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_1 == 0 && i_something_3 != 0) {
                i_something_1 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_3 == 0 && i_something_2 != 0) {
                i_something_3 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_2 == 0) {
                i_something_2 = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something_2));
        i_something_2++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_2, i_something_3));
        i_something_3++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_3, i_something_1));
        i_something_1++;
        Expression tExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_1, i));
        i++;
        Expression argument = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));
        argument = argument.replaceChildren(new VariableExpr(), new Variable(), new NumberExpr(RealValue.UNDEFINED));

        return new ContourAreaNode(zExpression, yExpression, xExpression, tExpression, argument);
    }


    public static Expression parseBinaryY(Token[] tokens) {
        int i;
        int i_start = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0) {
                break;
            }
        }
        // no separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i));
        i++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new PairStatExpr(yExpression, xExpression);
    }


    /**
     * Splits the tokens at the last top-level separator.
     * tokens: function(x_base, y_base)
     */
    public static Expression parseBinaryS(Token[] tokens) {
        // The two sides, split where i_something last stood, become CombinePair's first and second
        // children.
        int i;
        int i_something = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0) {
                i_something = i;
            }
        }

        // create expressions...
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, 0, i_something));
        i_something++;
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, i_something, tokens.length));

        return new CombinePair(yExpression, xExpression);
    }


    /**
     * Three parts at the first two top-level separators, returned as an array in reading order for
     * the caller's constructor; buildTree uses it for LinearSolve, QuadraticRoots and several
     * other nodes.
     */
    public static Expression[] parseSplitTriple(Token[] tokens) {
        Expression zExpression, yExpression, xExpression;
        int i_start = 0;
        int i_something = 0;
        int brAmount = 0;
        int i;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something == 0) {
                i_something = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        zExpression = parseExpr(Arrays.copyOfRange(tokens, i_start, i_something));
        i_something++;
        yExpression= parseExpr(Arrays.copyOfRange(tokens, i_something, i));
        i++;
        xExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));
        return new Expression[] {zExpression, yExpression, xExpression};
    }


    /**
     * Seven parts for VolumeIntegral. i_1 to i_5 take the first five top-level separators. i_6 has
     * no break and is overwritten by each later separator, so it ends at the last one. With
     * exactly six separators, the seven parts are in reading order.
     */
    public static Expression parseSeptenary(Token[] tokens) {
        int i;
        int i_1 = 0;
        int i_2 = 0;
        int i_3 = 0;
        int i_4 = 0;
        int i_5 = 0;
        int i_6 = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_5 != 0) {
                i_6 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_5 == 0 && i_4 != 0) {
                i_5 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_4 == 0 && i_3 != 0) {
                i_4 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_3 == 0 && i_2 != 0) {
                i_3 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_2 == 0 && i_1 != 0) {
                i_2 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_1 == 0) {
                i_1 = i;
            }
        }

        // create expressions...
        Expression xExpression = parseExpr(Arrays.copyOfRange(tokens, 0, i_1));
        i_1++;
        Expression tExpression = parseExpr(Arrays.copyOfRange(tokens, i_1, i_2));
        i_2++;
        Expression zExpression = parseExpr(Arrays.copyOfRange(tokens, i_2, i_3));
        i_3++;
        Expression yExpression = parseExpr(Arrays.copyOfRange(tokens, i_3, i_4));
        i_4++;
        Expression y0Expression = parseExpr(Arrays.copyOfRange(tokens, i_4, i_5));
        i_5++;
        Expression z0Expression = parseExpr(Arrays.copyOfRange(tokens, i_5, i_6));
        i_6++;
        Expression argument = parseExpr(Arrays.copyOfRange(tokens, i_6, tokens.length));

        return new VolumeIntegral(xExpression, tExpression, zExpression, yExpression, y0Expression,
                z0Expression, argument);
    }


    /**
     * Cuts at the first top-level separator and builds RandomNormal from the two parts.
     */
    public static Expression parseBinaryZ(Token[] tokens) {
        int i;
        int i_start = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0) {
                break;
            }
        }
        // no separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        Expression vecX = parseExpr(Arrays.copyOfRange(tokens, i_start, i));
        i++;
        Expression vecY = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));

        return new RandomNormal(vecX, vecY);
    }


    /**
     * Cuts at the last top-level separator and builds LogOperator from the two parts.
     */
    public static Expression parseBinaryT(Token[] tokens) {
        int i;
        int i_something = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0) {
                i_something = i;
            }
        }

        // create expressions...
        Expression vecX = parseExpr(Arrays.copyOfRange(tokens, 0, i_something));
        i_something++;
        Expression vecY = parseExpr(Arrays.copyOfRange(tokens, i_something, tokens.length));

        return new LogOperator(vecX, vecY);
    }


    /**
     * Four parts at the first three top-level separators: i_something_2 takes the first,
     * i_something_1 the second and i the third, where the loop breaks. The parts are returned as
     * an array in reading order.
     */
    public static Expression[] parseSplitQuad(Token[] tokens) {
        Expression zExpression, yExpression, xExpression, tExpression;
        int i;
        int i_something_1 = 0;
        int i_something_2 = 0;
        int brAmount = 0;
        for (i = 0; i < tokens.length; i++) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) {
                brAmount++;
            }
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) {
                brAmount--;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_1 != 0) {
                break;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_2 != 0) {
                i_something_1 = i;
            }
            if (tokens[i].ch == '\u231f' && brAmount == 0 && i_something_2 == 0) {
                i_something_2 = i;
            }
        }
        // no closing separator found
        if (i >= tokens.length) {
            i = 0;
        }

        // create expressions...
        zExpression = parseExpr(Arrays.copyOfRange(tokens, 0, i_something_2));
        i_something_2++;
        yExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_2, i_something_1));
        i_something_1++;
        xExpression = parseExpr(Arrays.copyOfRange(tokens, i_something_1, i));
        i++;
        tExpression = parseExpr(Arrays.copyOfRange(tokens, i, tokens.length));
        return new Expression[]{zExpression, yExpression, xExpression, tExpression};
    }


    /**
     * Seven parts for VolumeIntegral. a1 to a5 take the first five top-level separators and a6
     * each later one, so a6 ends at the last. Each part then goes through replaceChildren with a
     * fresh VariableExpr, Variable2 and Variable, in that order. parseSevenWayAlt,
     * parseSevenWayOther, parseSevenWayThird and parseSevenPartSplit differ only in that order.
     */
    public static Expression parseSevenWayFirst(Token[] tokens) {
        int a1 = 0; int a2 = 0; int a3 = 0;
        int a4 = 0; int a5 = 0; int a6 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) --bs;
            char c = tokens[i].ch;
            if ((c == '\u231f') && (bs == 0) && (a5 != 0)) a6 = i;
            if ((c == '\u231f') && (bs == 0) && (a5 == 0) && (a4 != 0)) a5 = i;
            if ((c == '\u231f') && (bs == 0) && (a4 == 0) && (a3 != 0)) a4 = i;
            if ((c == '\u231f') && (bs == 0) && (a3 == 0) && (a2 != 0)) a3 = i;
            if ((c == '\u231f') && (bs == 0) && (a2 == 0) && (a1 != 0)) a2 = i;
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = ((parseExpr(Arrays.copyOfRange(tokens, 0, a1))).replaceChildren(new VariableExpr(), new Variable2(), new Variable()));
        Expression b = ((parseExpr(Arrays.copyOfRange(tokens, a1+1, a2))).replaceChildren(new VariableExpr(), new Variable2(), new Variable()));
        Expression c = ((parseExpr(Arrays.copyOfRange(tokens, a2+1, a3))).replaceChildren(new VariableExpr(), new Variable2(), new Variable()));
        Expression d = ((parseExpr(Arrays.copyOfRange(tokens, a3+1, a4))).replaceChildren(new VariableExpr(), new Variable2(), new Variable()));
        Expression e = ((parseExpr(Arrays.copyOfRange(tokens, a4+1, a5))).replaceChildren(new VariableExpr(), new Variable2(), new Variable()));
        Expression f = ((parseExpr(Arrays.copyOfRange(tokens, a5+1, a6))).replaceChildren(new VariableExpr(), new Variable2(), new Variable()));
        Expression g = ((parseExpr(Arrays.copyOfRange(tokens, a6+1, tokens.length))).replaceChildren(new VariableExpr(), new Variable2(), new Variable()));
        return new VolumeIntegral(a, b, c, d, e, f, g);
    }


    /**
     * Parses the whole range and wraps it in TruncateFunction.
     */
    public static Expression parseUnaryWrap(Token[] tokens) {
        Expression u = parseExpr(tokens);
        return new TruncateFunction(u);
    }


    /**
     * Three parts at the first two top-level separators for Median3.
     */
    public static Expression parseThreeWayFirst(Token[] tokens) {
        int a1 = 0; int a2 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) --bs;
            char c = tokens[i].ch;
            if ((c == '\u231f') && (bs == 0) && (a1 != 0)) {
                a2 = i;
                break;
            }
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1+1, a2));
        Expression c = parseExpr(Arrays.copyOfRange(tokens, a2+1, tokens.length));
        return new Median3(a, b, c);
    }


    /**
     * Five parts at the first four top-level separators, a1 to a4, stopping at the fourth. They
     * are returned in reading order for CircleIntersectNode and FiveChildNode in buildTree.
     */
    public static Expression[] splitFiveParts(Token[] tokens) {
        int a4 = 0; int a3 = 0; int a2 = 0; int a1 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) --bs;
            char c = tokens[i].ch;
            if ((c == '\u231f') && (bs == 0) && (a3 != 0)) {
                a4 = i;
                break;
            }
            if ((c == '\u231f') && (bs == 0) && (a3 == 0) && (a2 != 0)) a3 = i;
            if ((c == '\u231f') && (bs == 0) && (a2 == 0) && (a1 != 0)) a2 = i;
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1 + 1, a2));
        Expression c = parseExpr(Arrays.copyOfRange(tokens, a2 + 1, a3));
        Expression d = parseExpr(Arrays.copyOfRange(tokens, a3 + 1, a4));
        Expression e = parseExpr(Arrays.copyOfRange(tokens, a4 + 1, tokens.length));
        return new Expression[]{ a, b, c, d, e };
    }


    /**
     * Five parts at the first four top-level separators for ContourAreaNode. Every part goes
     * through replaceChildren with a fresh Variable, a VariableExpr and an undefined number;
     * parseQuinary, by contrast, rewrites only its last part, and in another order.
     */
    public static Expression parseFiveWayBound(Token[] tokens) {
        int a1 = 0; int a2 = 0; int a3 = 0;
        int a4 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) --bs;
            char c = tokens[i].ch;
            if ((c == '\u231f') && (bs == 0) && (a3 != 0)) {
                a4 = i;
                break;
            }
            if ((c == '\u231f') && (bs == 0) && (a3 == 0) && (a2 != 0)) a3 = i;
            if ((c == '\u231f') && (bs == 0) && (a2 == 0) && (a1 != 0)) a2 = i;
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = ((parseExpr(Arrays.copyOfRange(tokens, 0, a1))).replaceChildren(new Variable(), new VariableExpr(), new NumberExpr(RealValue.UNDEFINED)));
        Expression b = ((parseExpr(Arrays.copyOfRange(tokens, a1+1, a2))).replaceChildren(new Variable(), new VariableExpr(), new NumberExpr(RealValue.UNDEFINED)));
        Expression c = ((parseExpr(Arrays.copyOfRange(tokens, a2+1, a3))).replaceChildren(new Variable(), new VariableExpr(), new NumberExpr(RealValue.UNDEFINED)));
        Expression d = ((parseExpr(Arrays.copyOfRange(tokens, a3+1, a4))).replaceChildren(new Variable(), new VariableExpr(), new NumberExpr(RealValue.UNDEFINED)));
        Expression e = ((parseExpr(Arrays.copyOfRange(tokens, a4+1, tokens.length))).replaceChildren(new Variable(), new VariableExpr(), new NumberExpr(RealValue.UNDEFINED)));
        return new ContourAreaNode(a, b, c, d, e);
    }


    /**
     * Cuts at the first top-level separator and builds BinaryFunc.
     */
    public static Expression parseTwoWayFirst(Token[] tokens) {
        int a1 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) --bs;
            if ((tokens[i].ch == '\u231f') && (bs == 0)) {
                a1 = i;
                break;
            }
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1+1, tokens.length));
        return new BinaryFunc(a, b);
    }


    /**
     * Cuts at the last top-level separator, since each one overwrites a1, and builds Combine.
     */
    public static Expression parseTwoWayLast(Token[] tokens) {
        int a1 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) --bs;
            if ((tokens[i].ch == '\u231f') && (bs == 0)) a1 = i;
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1 + 1, tokens.length));
        return new Combine(a, b);
    }


    /**
     * Parses the whole range and wraps it in AbsoluteValueFunction with the caller's tag;
     * buildTree passes 0, 1 or 2 depending on the opener.
     */
    public static Expression parseWithTag(Token[] tokens, int tag) {
        Expression u = parseExpr(tokens);
        return new AbsoluteValueFunction(u, tag);
    }


    /**
     * Seven parts split as in parseSevenWayFirst; here replaceChildren gets a Variable, a
     * VariableExpr and a Variable2.
     */
    public static Expression parseSevenWayAlt(Token[] tokens) {
        int a1 = 0; int a2 = 0; int a3 = 0;
        int a4 = 0; int a5 = 0; int a6 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) --bs;
            char c = tokens[i].ch;
            if ((c == '\u231f') && (bs == 0) && (a5 != 0)) a6 = i;
            if ((c == '\u231f') && (bs == 0) && (a5 == 0) && (a4 != 0)) a5 = i;
            if ((c == '\u231f') && (bs == 0) && (a4 == 0) && (a3 != 0)) a4 = i;
            if ((c == '\u231f') && (bs == 0) && (a3 == 0) && (a2 != 0)) a3 = i;
            if ((c == '\u231f') && (bs == 0) && (a2 == 0) && (a1 != 0)) a2 = i;
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = ((parseExpr(Arrays.copyOfRange(tokens, 0, a1))).replaceChildren(new Variable(), new VariableExpr(), new Variable2()));
        Expression b = ((parseExpr(Arrays.copyOfRange(tokens, a1 + 1, a2))).replaceChildren(new Variable(), new VariableExpr(), new Variable2()));
        Expression c = ((parseExpr(Arrays.copyOfRange(tokens, a2 + 1, a3))).replaceChildren(new Variable(), new VariableExpr(), new Variable2()));
        Expression d = ((parseExpr(Arrays.copyOfRange(tokens, a3 + 1, a4))).replaceChildren(new Variable(), new VariableExpr(), new Variable2()));
        Expression e = ((parseExpr(Arrays.copyOfRange(tokens, a4 + 1, a5))).replaceChildren(new Variable(), new VariableExpr(), new Variable2()));
        Expression f = ((parseExpr(Arrays.copyOfRange(tokens, a5 + 1, a6))).replaceChildren(new Variable(), new VariableExpr(), new Variable2()));
        Expression g = ((parseExpr(Arrays.copyOfRange(tokens, a6 + 1, tokens.length))).replaceChildren(new Variable(), new VariableExpr(), new Variable2()));
        return new VolumeIntegral(a, b, c, d, e, f, g);
    }


    /**
     * Three parts at the first two top-level separators for Combine3Node.
     */
    public static Expression parseThreeWayMiddle(Token[] tokens) {
        int a1 = 0; int a2 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) --bs;
            char c = tokens[i].ch;
            if ((c == '\u231f') && (bs == 0) && (a1 != 0)) {
                a2 = i;
                break;
            }
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1 + 1, a2));
        Expression c = parseExpr(Arrays.copyOfRange(tokens, a2 + 1, tokens.length));
        return new Combine3Node(a, b, c);
    }


    /**
     * Three parts at the first two top-level separators for Combine3.
     */
    public static Expression parseThreeWayLater(Token[] tokens) {
        int a1 = 0; int a2 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) --bs;
            char c = tokens[i].ch;
            if ((c == '\u231f') && (bs == 0) && (a1 != 0)) {
                a2 = i;
                break;
            }
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1 + 1, a2));
        Expression c = parseExpr(Arrays.copyOfRange(tokens, a2 + 1, tokens.length));
        return new Combine3(a, b, c);
    }


    /**
     * Level for '+' and '−' between parseMultiplicative and parseRightmostOperator. From the right
     * it stops at the last '+' outside parentheses or the last '−' that follows an operand. The
     * left side recurses here and the right goes to parseRightmostOperator, so 5−3+1 becomes
     * SumExpression(SumExpression(5, Product(−1, 3)), 1).
     */
    public static Expression parseAdditive(Token[] tokens) {
        if (tokens.length == 1) return parseLeaf(tokens[0]);
        int asi = -1;
        boolean add = false;
        int bs = 0;
        for (int i = tokens.length - 1; i >= 0; --i) {
            if (ExpressionChars.isOpenParen(tokens[i].ch)) --bs;
            if (ExpressionChars.isCloseParen(tokens[i].ch)) ++bs;
            char c = tokens[i].ch;
            if (c == '+' && (bs == 0)) {
                add = true;
                asi = i;
                break;
            }
            // A − that follows no operand (first, or after an operator) is a sign, which
            // parsePower reads.
            if (c == '\u2212' && (bs == 0) && i > 0 && !ExpressionChars.isBinaryOperator(tokens[i - 1].ch)) {
                asi = i;
                break;
            }
        }
        if (asi == -1) return parseRightmostOperator(tokens);
        Token[] tsa = Arrays.copyOfRange(tokens, 0, asi);
        if (add) {
            Expression a = parseAdditive(tsa);
            Expression b = parseRightmostOperator(Arrays.copyOfRange(
                    tokens, asi + 1, tokens.length));
            return new SumExpression(a, b);
        }
        Expression a = parseAdditive(tsa);
        Expression b = parseRightmostOperator(Arrays.copyOfRange(
                tokens, asi+1, tokens.length));
        // a−b becomes SumExpression(a, Product(−1, b)).
        return new SumExpression(a, new Product(new NumberExpr(IntegerValue.MINUS_ONE), b));
    }


    /**
     * Seven parts split as in parseSevenWayFirst; here replaceChildren gets a Variable, a
     * Variable2 and a VariableExpr.
     */
    public static Expression parseSevenWayOther(Token[] tokens) {
        int a1 = 0; int a2 = 0; int a3 = 0;
        int a4 = 0; int a5 = 0; int a6 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) --bs;
            char c = tokens[i].ch;
            if ((c == '\u231f') && (bs == 0) && (a5 != 0)) a6 = i;
            if ((c == '\u231f') && (bs == 0) && (a5 == 0) && (a4 != 0)) a5 = i;
            if ((c == '\u231f') && (bs == 0) && (a4 == 0) && (a3 != 0)) a4 = i;
            if ((c == '\u231f') && (bs == 0) && (a3 == 0) && (a2 != 0)) a3 = i;
            if ((c == '\u231f') && (bs == 0) && (a2 == 0) && (a1 != 0)) a2 = i;
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = ((parseExpr(Arrays.copyOfRange(tokens, 0, a1))).replaceChildren(new Variable(), new Variable2(), new VariableExpr()));
        Expression b = ((parseExpr(Arrays.copyOfRange(tokens, a1+1, a2))).replaceChildren(new Variable(), new Variable2(), new VariableExpr()));
        Expression c = ((parseExpr(Arrays.copyOfRange(tokens, a2+1, a3))).replaceChildren(new Variable(), new Variable2(), new VariableExpr()));
        Expression d = ((parseExpr(Arrays.copyOfRange(tokens, a3+1, a4))).replaceChildren(new Variable(), new Variable2(), new VariableExpr()));
        Expression e = ((parseExpr(Arrays.copyOfRange(tokens, a4+1, a5))).replaceChildren(new Variable(), new Variable2(), new VariableExpr()));
        Expression f = ((parseExpr(Arrays.copyOfRange(tokens, a5+1, a6))).replaceChildren(new Variable(), new Variable2(), new VariableExpr()));
        Expression g = ((parseExpr(Arrays.copyOfRange(tokens, a6+1, tokens.length))).replaceChildren(new Variable(), new Variable2(), new VariableExpr()));
        return new VolumeIntegral(a, b, c, d, e, f, g);
    }


    /**
     * Cuts at the first top-level separator and builds PowerOp.
     */
    public static Expression parseTwoWayAlt(Token[] tokens) {
        int a1 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) --bs;
            if ((tokens[i].ch == '\u231f') && (bs == 0)) {
                a1 = i;
                break;
            }
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1+1, tokens.length));
        return new PowerOp(a, b);
    }


    /**
     * Three parts at the first two top-level separators for ClampedSum.
     */
    public static Expression parseClampedSum(Token[] tokens) {
        int a1 = 0; int a2 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) --bs;
            char c = tokens[i].ch;
            if ((c == '\u231f') && (bs == 0) && (a1 != 0)) {
                a2 = i;
                break;
            }
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1+1, a2));
        Expression c = parseExpr(Arrays.copyOfRange(tokens, a2+1, tokens.length));
        return new ClampedSum(a, b, c);
    }


    public static Expression parseMultiplicative(Token[] tokens) {
        if (tokens.length == 1) return parseLeaf(tokens[0]);
        int ms = -1;
        boolean mult = false;
        int bs = 0;
        for (int i = tokens.length - 1; i >= 0; --i) {
            if (ExpressionChars.isOpenParen(tokens[i].ch)) --bs;
            if (ExpressionChars.isCloseParen(tokens[i].ch)) ++bs;
            char c = tokens[i].ch;
            if ((c == '\ue89a') && (bs == 0)) {
                mult = true;
                ms = i;
                break;
            }
            if ((c == '\ue89d') && (bs == 0)) {
                ms = i;
                break;
            }
        }
        if (ms == -1) return parseAdditive(tokens);
        Token[] tsm = Arrays.copyOfRange(tokens, 0, ms);
        if (mult) {
            Expression m = parseMultiplicative(tsm);
            Expression n = parseAdditive(Arrays.copyOfRange(
                    tokens, ms + 1, tokens.length));
            return new BitwiseAnd(m, n);
        }
        Expression m = parseMultiplicative(tsm);
        Expression n = parseAdditive(Arrays.copyOfRange(
                tokens, ms+1, tokens.length));
        return new BitwiseAndFunction(m, n);
    }


    /**
     * Seven parts split as in parseSevenWayFirst; here replaceChildren gets a Variable2, a
     * VariableExpr and a Variable.
     */
    public static Expression parseSevenWayThird(Token[] tokens) {
        int a1 = 0; int a2 = 0; int a3 = 0;
        int a4 = 0; int a5 = 0; int a6 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) --bs;
            char c = tokens[i].ch;
            if ((c == '\u231f') && (bs == 0) && (a5 != 0)) a6 = i;
            if ((c == '\u231f') && (bs == 0) && (a5 == 0) && (a4 != 0)) a5 = i;
            if ((c == '\u231f') && (bs == 0) && (a4 == 0) && (a3 != 0)) a4 = i;
            if ((c == '\u231f') && (bs == 0) && (a3 == 0) && (a2 != 0)) a3 = i;
            if ((c == '\u231f') && (bs == 0) && (a2 == 0) && (a1 != 0)) a2 = i;
            if ((c == '\u231f') && (bs == 0) && (a1 == 0)) a1 = i;
        }
        Expression a = ((parseExpr(Arrays.copyOfRange(tokens, 0, a1))).replaceChildren(new Variable2(), new VariableExpr(), new Variable()));
        Expression b = ((parseExpr(Arrays.copyOfRange(tokens, a1+1, a2))).replaceChildren(new Variable2(), new VariableExpr(), new Variable()));
        Expression c = ((parseExpr(Arrays.copyOfRange(tokens, a2+1, a3))).replaceChildren(new Variable2(), new VariableExpr(), new Variable()));
        Expression d = ((parseExpr(Arrays.copyOfRange(tokens, a3+1, a4))).replaceChildren(new Variable2(), new VariableExpr(), new Variable()));
        Expression e = ((parseExpr(Arrays.copyOfRange(tokens, a4+1, a5))).replaceChildren(new Variable2(), new VariableExpr(), new Variable()));
        Expression f = ((parseExpr(Arrays.copyOfRange(tokens, a5+1, a6))).replaceChildren(new Variable2(), new VariableExpr(), new Variable()));
        Expression g = ((parseExpr(Arrays.copyOfRange(tokens, a6+1, tokens.length))).replaceChildren(new Variable2(), new VariableExpr(), new Variable()));
        return new VolumeIntegral(a, b, c, d, e, f, g);
    }


    /**
     * Cuts at the first top-level separator and builds PowerLog.
     */
    public static Expression parseTwoWayThird(Token[] tokens) {
        int a1 = 0;
        int bs = 0;
        for (int i = 0; i < tokens.length; ++i) {
            if (ExpressionChars.isOpenBrace(tokens[i].ch)) ++bs;
            if (ExpressionChars.isCloseBrace(tokens[i].ch)) --bs;
            if ((tokens[i].ch == '\u231f') && (bs == 0)) {
                a1 = i;
                break;
            }
        }
        Expression a = parseExpr(Arrays.copyOfRange(tokens, 0, a1));
        Expression b = parseExpr(Arrays.copyOfRange(tokens, a1+1, tokens.length));
        return new PowerLog(a, b);
    }


    /**
     * Level for '∠' between parseSuffix and parsePower. The last '∠' outside parentheses splits
     * the range and the left side recurses here, so a∠b∠c becomes PhaseOp(PhaseOp(a, b), c).
     */
    public static Expression parseLastAmpersandPair(Token[] tokens) {
        if (tokens.length==1) {
            return parseLeaf(tokens[0]);
        }
        int depth = 0;
        int index = -1;
        for (int j = tokens.length - 1; j >= 0; j--) {
            if (ExpressionChars.isOpenParen(tokens[j].ch))
                depth--;
            if (ExpressionChars.isCloseParen(tokens[j].ch))
                depth++;
            if (tokens[j].ch == '∠' && depth == 0) {
                index = j;
                break;
            }

        }
        // base case where no angle operator found
        if (index == -1)
            return parsePower(tokens);
        Expression arg1 = parseLastAmpersandPair(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parsePower(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new PhaseOp(arg1, arg2);
    }

    /**
     * Three parts at the first two top-level separators for TernaryOpExpr; firstindex takes the
     * first and index the second.
     */
    public static Expression parseThreePartSplit(Token[] tokens) {
        int depth = 0;
        int index = 0;
        int firstindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex!=0) {
                index = j;
                break;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, index));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new TernaryOpExpr(arg1,arg2,arg3);
    }

    /**
     * Same three-part split as parseThreePartSplit, building Interp3Node.
     */
    public static Expression parseThreePartFirst(Token[] tokens) {
        int depth = 0;
        int index = 0;
        int firstindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex!=0) {
                index = j;
                break;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, index));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new Interp3Node(arg1,arg2,arg3);
    }

    /**
     * Same three-part split as parseThreePartSplit, building ProductSeries.
     */
    public static Expression parseThreePartLast(Token[] tokens) {
        int depth = 0;
        int index = 0;
        int firstindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex!=0) {
                index = j;
                break;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, index));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new ProductSeries(arg1,arg2,arg3);
    }

    /**
     * Four parts at the first three top-level separators, held in firstindex, secondindex and
     * index, for FourArgFunc.
     */
    public static Expression parseFourPartLast(Token[] tokens) {
        int depth = 0;
        int index = 0;
        int firstindex = 0;
        int secondindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0&&secondindex!=0) {
                index = j;
                break;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex!=0&&secondindex==0) {
                secondindex = j;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, secondindex));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, secondindex + 1, index));
        Expression arg4 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new FourArgFunc(arg1,arg2,arg3,arg4);
    }

    /**
     * Four parts for MatrixSelect4 with the names swapped round: secondindex takes the first
     * top-level separator, firstindex the second and index the third.
     */
    public static Expression parseFourPartFirst(Token[] tokens) {
        int depth = 0;
        int index = 0;
        int firstindex = 0;
        int secondindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex!=0) {
                index = j;
                break;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&secondindex!=0&&firstindex==0) {
                firstindex = j;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&secondindex==0) {
                secondindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, secondindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, secondindex + 1, firstindex));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, firstindex+1, index));
        Expression arg4 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new MatrixSelect4(arg1,arg2,arg3,arg4);
    }

    /**
     * Four parts split as in parseFourPartLast, for QuadForm.
     */
    public static Expression parseFourPartSplit(Token[] tokens) {
        int depth = 0;
        int index = 0;
        int firstindex = 0;
        int secondindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0&&secondindex!=0) {
                index = j;
                break;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex!=0&&secondindex==0) {
                secondindex = j;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, secondindex));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, secondindex + 1, index));
        Expression arg4 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new QuadForm(arg1,arg2,arg3,arg4);
    }

    /**
     * Seven parts for VolumeIntegral: firstindex to fifthindex take the first five top-level
     * separators, and sixthindex, which has no break, ends at the last one.
     */
    public static Expression parseSevenPartSplit(Token[] tokens) {
        int depth = 0;
        int firstindex = 0;
        int secondindex = 0;
        int thirdindex = 0;
        int fourthindex = 0;
        int fifthindex = 0;
        int sixthindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0&&fifthindex!=0) {
                sixthindex = j;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&fourthindex!=0&&fifthindex==0) {
                fifthindex = j;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&thirdindex!=0&&fourthindex==0) {
                fourthindex = j;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&secondindex!=0&&thirdindex==0) {
                thirdindex = j;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex!=0&&secondindex==0) {
                secondindex = j;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        // Each argument is passed through replaceChildren with a fresh Variable2, Variable
        // and VariableExpr before the node is built, the order z, y, x that the display labels for
        // this kind.
        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex)).replaceChildren(new Variable2(), new Variable(), new VariableExpr());
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, secondindex)).replaceChildren(new Variable2(), new Variable(), new VariableExpr());
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, secondindex + 1, thirdindex)).replaceChildren(new Variable2(), new Variable(), new VariableExpr());
        Expression arg4 = parseExpr(Arrays.copyOfRange(tokens, thirdindex + 1, fourthindex)).replaceChildren(new Variable2(), new Variable(), new VariableExpr());
        Expression arg5 = parseExpr(Arrays.copyOfRange(tokens, fourthindex + 1, fifthindex)).replaceChildren(new Variable2(), new Variable(), new VariableExpr());
        Expression arg6 = parseExpr(Arrays.copyOfRange(tokens, fifthindex + 1, sixthindex)).replaceChildren(new Variable2(), new Variable(), new VariableExpr());
        Expression arg7 = parseExpr(Arrays.copyOfRange(tokens, sixthindex + 1, tokens.length)).replaceChildren(new Variable2(), new Variable(), new VariableExpr());
        return new VolumeIntegral(arg1,arg2,arg3,arg4,arg5,arg6,arg7);
    }

    /**
     * Six parts at the first five top-level separators, for MatrixOp. Parts a to f become
     * MatrixOp(a−b, d−e, c, f); each difference is built as a sum with the second part times −1.
     */
    public static Expression parseSixPartSplit(Token[] tokens) {
        int depth = 0;
        int firstindex = 0;
        int secondindex = 0;
        int thirdindex = 0;
        int fourthindex = 0;
        int fifthindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0&&fourthindex!=0) {
                fifthindex = j;
                break;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&thirdindex!=0&&fourthindex==0) {
                fourthindex = j;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&secondindex!=0&&thirdindex==0) {
                thirdindex = j;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex!=0&&secondindex==0) {
                secondindex = j;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, secondindex));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, secondindex + 1, thirdindex));
        Expression arg4 = parseExpr(Arrays.copyOfRange(tokens, thirdindex + 1, fourthindex));
        Expression arg5 = parseExpr(Arrays.copyOfRange(tokens, fourthindex + 1, fifthindex));
        Expression arg6 = parseExpr(Arrays.copyOfRange(tokens, fifthindex + 1, tokens.length));
        return new MatrixOp(new SumExpression(arg1,new Product(new NumberExpr(IntegerValue.MINUS_ONE),arg2)),new SumExpression(arg4,new Product(new NumberExpr(IntegerValue.MINUS_ONE),arg5)),arg3,arg6);
    }

    /**
     * Five parts at the first four top-level separators, in reading order, for SolveNode2.
     */
    public static Expression parseFivePartSplit(Token[] tokens) {
        int depth = 0;
        int firstindex = 0;
        int secondindex = 0;
        int thirdindex = 0;
        int fourthindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0&&thirdindex!=0) {
                fourthindex = j;
                break;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&secondindex!=0&&thirdindex==0) {
                thirdindex = j;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex!=0&&secondindex==0) {
                secondindex = j;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, secondindex));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, secondindex + 1, thirdindex));
        Expression arg4 = parseExpr(Arrays.copyOfRange(tokens, thirdindex + 1, fourthindex));
        Expression arg5 = parseExpr(Arrays.copyOfRange(tokens, fourthindex + 1, tokens.length));
        return new SolveNode2(arg1,arg2,arg3,arg4,arg5);
    }

    /**
     * Four parts: firstindex and secondindex take the first two top-level separators, and index,
     * which has no break, the last one.
     */
    public static Expression parseFourPartMixed(Token[] tokens) {
        int depth = 0;
        int index = 0;
        int firstindex = 0;
        int secondindex = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0&&secondindex!=0) {
                index = j;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex!=0&&secondindex==0) {
                secondindex = j;
            }
            if (tokens[j].ch == '\u231f' && depth == 0&&firstindex==0) {
                firstindex = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, firstindex));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, firstindex + 1, secondindex));
        Expression arg3 = parseExpr(Arrays.copyOfRange(tokens, secondindex + 1, index));
        Expression arg4 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        // Builds the product (arg1 - arg2)(arg3 - arg4), again with subtraction as a sum plus
        // a product by -1.
        return new Product(new SumExpression(arg1,new Product(new NumberExpr(IntegerValue.MINUS_ONE),arg2)),new SumExpression(arg3,new Product(new NumberExpr(IntegerValue.MINUS_ONE),arg4)));
    }

    public static Expression parseFirstSplit2(Token[] tokens) {
        int depth = 0;
        int index = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0) {
                index = j;
                break;
            }

        }


        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));

        return new SymmetricBinary(arg1, arg2);
    }


    /**
     * Cuts at the first top-level separator and builds Power4.
     */
    public static Expression parseFirstSplitPair(Token[] tokens) {
        int depth = 0;
        int index = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0) {
                index = j;
                break;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new Power4(arg1, arg2);
    }

    /**
     * Cuts at the first top-level separator and builds Continuity.
     */
    public static Expression parseFirstSplitAlt(Token[] tokens) {
        int depth = 0;
        int index = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0) {
                index = j;
                break;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new Continuity(arg1, arg2);
    }


    /**
     * Cuts at the first top-level separator and builds BinaryOp.
     */
    public static Expression parseFirstSplitTagged(Token[] tokens) {
        int depth = 0;
        int index = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0) {
                index = j;
                break;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new BinaryOp(arg1, arg2);
    }


    /**
     * Cuts at the last top-level separator, since each one overwrites index, and builds
     * CombineTwo.
     */
    public static Expression parseLastSplitPair(Token[] tokens) {
        int depth = 0;
        int index = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0) {
                index = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));

        return new CombineTwo(arg1, arg2);
    }


    /**
     * Cuts at the last top-level separator and builds CrossExpr.
     */
    public static Expression parseLastSplit2(Token[] tokens) {
        int depth = 0;
        int index = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0) {
                index = j;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new CrossExpr(arg1, arg2);
    }


    /**
     * Cuts at the first top-level separator and raises the second part to the reciprocal of the
     * first: 3⌟8 gives Power3(8, Power3(3, −1)), that is 8 to the power 1/3.
     */
    public static Expression parseFirstSplitWrapped(Token[] tokens) {
        int depth = 0;
        int index = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                depth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                depth--;
            if (tokens[j].ch == '\u231f' && depth == 0) {
                index = j;
                break;
            }
        }

        Expression arg1 = parseExpr(Arrays.copyOfRange(tokens, 0, index));
        Expression last = new Power3(arg1, new NumberExpr(IntegerValue.MINUS_ONE));
        Expression arg2 = parseExpr(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new Power3(arg2, last);
    }


    /**
     * Builds a one-row Matrix2 from the parts of the range. count is one more than the number of
     * top-level separators, and counting stops if depth falls below 0, so a⌟b⌟c gives a 1×3
     * matrix. Each part ends at a top-level separator, and the final part runs from the last one
     * to the end.
     */
    public static Expression parseCountedArray(Token[] tokens) {
        int depth = 0;
        int count = 1;
        for (Token token:tokens) {
            if (ExpressionChars.isOpenBrace(token.ch))
                depth++;
            if (ExpressionChars.isCloseBrace(token.ch))
                depth--;
            if (token.ch == '\u231f'&&depth==0)
                count++;
            if (depth<0)
                break;
        }
        Expression[][] inputs = new Expression[1][count];
        int last = 0;
        int index = 0;
        int currentDepth = 0;
        for (int j = 0; j < tokens.length; j++) {
            if (ExpressionChars.isOpenBrace(tokens[j].ch))
                currentDepth++;
            if (ExpressionChars.isCloseBrace(tokens[j].ch))
                currentDepth--;
            if (tokens[j].ch == '\u231f' && currentDepth == 0) {
                Expression arg=parseExpr(Arrays.copyOfRange(tokens, last, j));
                inputs[0][index]=
                        arg;
                last = j + 1;
                index++;
            }
        }
        inputs[0][index]=
                parseExpr(Arrays.copyOfRange(tokens, last, tokens.length));
        return new Matrix2(inputs);
    }

    /**
     * Level for 'R' between parseRightmostOperator and parseLeftmostOperator. The last 'R' outside
     * parentheses splits the range and the left side recurses here, building Modulo; 7R3 becomes
     * Modulo(7, 3).
     */
    public static Expression parseLastRPair(Token[] tokens) {
        if (tokens.length==1) {
            return parseLeaf(tokens[0]);
        }
        int depth = 0;
        int index = -1;
        for (int j = tokens.length - 1; j >= 0; j--) {
            if (ExpressionChars.isOpenParen(tokens[j].ch))
                depth--;
            if (ExpressionChars.isCloseParen(tokens[j].ch))
                depth++;
            if (tokens[j].ch == 'R' && depth == 0) {
                index = j;
                break;
            }

        }
        // base case where no 'R' operator found
        if (index == -1)
            return parseLeftmostOperator(tokens);
        Expression arg1 = parseLastRPair(Arrays.copyOfRange(tokens, 0, index));
        Expression arg2 = parseLeftmostOperator(Arrays.copyOfRange(tokens, index + 1, tokens.length));
        return new Modulo(arg1, arg2);
    }


	/**
	 * Three parts at the first two top-level separators for TernaryBlend; firstSepIndex takes the
	 * first and i stops at the second.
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

		return new TernaryBlend(expr0,expr1,expr2);
	}


	/**
	 * Tightest operator level, just above buildTree. The last degree mark outside parentheses
	 * becomes a postfix node over everything left of it: '°' gives GradianConversion, '’'
	 * MinuteAngle and any other degree mark AngleUnitScale. With no degree mark, the range is a
	 * group or leaf for buildTree.
	 */
	public static Expression buildSuffixed(Token[] seq){
		if (seq.length==1){
			return parseLeaf(seq[0]);
		}
		// scan backwards for the last top-level suffix mark
		int i=seq.length-1;
		int brace=0;
		while (i>=0){
			if (ExpressionChars.isOpenParen(seq[i].ch)) {brace--;}
			if (ExpressionChars.isCloseParen(seq[i].ch)) {brace++;}
			if (ExpressionChars.isDegreeMark(seq[i].ch) && brace==0) {break;}
			i--;
		}
		if (i==-1){
			return buildTree(seq);
		}
		Expression expr0;
		Token[] sequence = Arrays.copyOfRange(seq,0,i);
		// The left side recurses here, so two marks in a row nest with the rightmost one
		// outermost.
		expr0=buildSuffixed(sequence);

		switch (seq[i].ch){
			case '\u00b0':
				return new GradianConversion(expr0);
			case '\u2019':
				return new MinuteAngle(expr0);
			default:
				return new AngleUnitScale(expr0);
		}
	}


	/**
	 * Cuts at the first top-level separator and builds RoundNode.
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
		sequence = Arrays.copyOfRange(seq,0,i);
		Expression expr0=parseExpr(sequence);


		sequence = Arrays.copyOfRange(seq,i+1,seq.length);
		Expression expr1=parseExpr(sequence);



		return new RoundNode(expr0,expr1);
	}


	/**
	 * Six parts for BlockMatrixNode: comma0 to comma3 take the first four top-level separators,
	 * and comma4, which has no guard, each later one, so it ends at the last.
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
	 * Three parts at the first two top-level separators for TernaryProduct.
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
	 * Four parts for TripleProduct: comma1 takes the first top-level separator, comma0 the second
	 * and i the third, where the loop breaks.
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
	 * Three parts at the first two top-level separators for QuotientNode.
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
	 * Nine parts for MatrixSolveFunction. The separators fill comma2, comma3, comma4, comma5,
	 * comma6, comma1 and comma0 in that order, and the eighth stops the loop in i. Parts a to i
	 * become MatrixSolveFunction(a−b, d−e, g−h, c, f, i): in each group of three, the first two
	 * form a difference and the third is passed on its own.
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

		return new MatrixSolveFunction(
			new SumExpression(expr0,new Product(new NumberExpr(IntegerValue.MINUS_ONE),expr1)),
			new SumExpression(expr3,new Product(new NumberExpr(IntegerValue.MINUS_ONE),expr4)),
			new SumExpression(expr6,new Product(new NumberExpr(IntegerValue.MINUS_ONE),expr7)),
			expr2,expr5,expr8);
	}


	/**
	 * Three parts at the first two top-level separators for TernaryFunctionNode.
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
	 * Reads a grid of two columns into Matrix2, stored as elements[col][row]. height is the number
	 * of depth-0 separators counted from index 1 until depth falls below 0. A separator at depth 1
	 * ends one element; one that ends the last row of a column also moves on to the next column,
	 * and the loop stops after the second column.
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
			if (numSeparators<0) {break;}
		}
		numSeparators=0;
		// index starts at 1, so token 0 is never part of an element.
		int index=1;

		Expression[][] elements = new Expression[width][height];
		int row=0;
		int col=0;
		for (int i=0;i<seq.length;i++){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			// When the last row of a column is read, index jumps three tokens on and i two,
			// passing over the tokens between this column and the next. The second if below then
			// looks at the token at the new i.
			if (seq[i].ch=='\u231f' && numSeparators==1 && row==height-1) {
				Token[] seq0 = Arrays.copyOfRange(seq,index,i);
				elements[col][row] = parseExpr(seq0);
				index=i+3;
				col++;
				i=i+2;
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
	 * Three parts at the first two top-level separators for Interpolation2.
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
	 * Six parts for MatrixFunc; comma4 has no guard, so it ends at the last top-level separator.
	 * Parts a to f become MatrixFunc(a−b, c−d, e−f), turning each equation's two sides into one
	 * difference.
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
	 * Cuts at the last top-level separator, since each one overwrites comma0, and builds Combine2.
	 */
	public static Expression buildBinarySplit(Token[] seq){
		int i=0;
		int comma0=0;
		int numSeparators=0;
		Token[] sequence;
		while (i<seq.length){
			if (ExpressionChars.isOpenBrace(seq[i].ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(seq[i].ch)) {numSeparators--;}
			if (seq[i].ch=='\u231f' && numSeparators==0) {comma0=i;}
			i++;
		}
		sequence = Arrays.copyOfRange(seq,0,comma0);
		Expression expr0=parseExpr(sequence);

		sequence = Arrays.copyOfRange(seq,comma0+1,seq.length);
		Expression expr1=parseExpr(sequence);

		return new Combine2(expr0,expr1);
	}


	/**
	 * Builds an ExprList with one entry per top-level part. numValues is one more than the number
	 * of separators, so a⌟b⌟c gives three entries, and the final part runs from the last separator
	 * to the end. Counting stops if depth falls below 0.
	 */
	public static Expression buildSequence(Token[] seq){
		int numValues=1;
		int numSeparators=0;
		for (Token node:seq){
			if (ExpressionChars.isOpenBrace(node.ch)) {numSeparators++;}
			if (ExpressionChars.isCloseBrace(node.ch)) {numSeparators--;}
			if (node.ch=='\u231f' && numSeparators==0) {numValues++;}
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
		Token[] sequence = Arrays.copyOfRange(seq,start,seq.length);
		expressions[represent]=parseExpr(sequence);
		return new ExprList(expressions);
	}


	/**
	 * Cuts at the first top-level separator and builds SolveExpr.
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
	 * Twelve parts for Matrix3 in reading order: comma1 to comma10 take the first ten top-level
	 * separators, and comma11, which has no guard, ends at the last one.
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


	/**
	 * Cuts at the last top-level separator and builds BinaryMin.
	 */
	public static expr2.Expression parseLastSplitPair2(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (int i = 0; i < tokenArray.length; i++) {
			if (ExpressionChars.isOpenBrace(tokenArray[i].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[i].ch)) {
				depth--;
			}
			if (tokenArray[i].ch == '\u231f' && depth == 0) {
				sepIndex = i;
			}
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new BinaryMin(first, second);
	}


	/**
	 * Cuts at the first top-level separator and builds PowerNode over the difference first −
	 * second, written as SumExpression(first, Product(−1, second)).
	 */
	public static expr2.Expression parseFirstSplitNested(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		// no top-level separator: split at the start
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new PowerNode(new SumExpression(first, new Product(new NumberExpr(IntegerValue.MINUS_ONE), second)));
	}


	/**
	 * Builds an ExprList sized by the number of top-level separators. Each entry is the tokens
	 * before one separator, starting after the previous one, and the loop stops once all slots are
	 * full. Tokens after the last separator are not parsed, so a⌟b⌟c⌟ gives three entries. With no
	 * separator the list is empty.
	 */
	public static expr2.Expression parseSeparatedList(Token[] tokenArray) {
		int sepCount = 0;
		int depth = 0;
		for (Token c : tokenArray) {
			if (ExpressionChars.isOpenBrace(c.ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(c.ch)) {
				depth--;
			}
			if (c.ch == '\u231f' && depth == 0) {
				sepCount++;
			}
			if (depth < 0) {
				break;
			}
		}
		expr2.Expression[] list = new expr2.Expression[sepCount];
		int sepIndex = 0;
		int start = 0;
		depth = 0;
		sepCount = 0;
		while (sepIndex < tokenArray.length) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				list[sepCount] = parseExpr(Arrays.copyOfRange(tokenArray, start, sepIndex));
				start = sepIndex + 1;
				sepCount++;
				if (sepCount == list.length) {
					break;
				}
			}
			sepIndex++;
		}
		return new ExprList(list);
	}


	/**
	 * Three parts for VectorCombiner: seps takes the first top-level separator and sepIndex stops
	 * at the second.
	 */
	public static expr2.Expression parseVectorCombiner(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && seps == 0) {
				seps = sepIndex;
			}
		}
		// no second top-level separator: the last part starts at the beginning
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, seps));
		seps++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new VectorCombiner(first, second, third);
	}


	/**
	 * Same three-part split as parseVectorCombiner, for TernaryCombine.
	 */
	public static expr2.Expression parseTernaryCombine(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && seps == 0) {
				seps = sepIndex;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, seps));
		seps++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new TernaryCombine(first, second, third);
	}


	/**
	 * Same three-part split as parseVectorCombiner, building Select(third, first − second): the
	 * third part comes first and the first two form a difference.
	 */
	public static expr2.Expression parseThreePartsNested(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && seps == 0) {
				seps = sepIndex;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, seps));
		seps++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new Select(third, new SumExpression(first, new Product(new NumberExpr(IntegerValue.MINUS_ONE), second)));
	}


	/**
	 * Cuts at the first top-level separator and builds PairStatsOp.
	 */
	public static expr2.Expression parseFirstSplitPair2(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new PairStatsOp(first, second);
	}


	/**
	 * Same three-part split as parseVectorCombiner, for VectorCombineThree.
	 */
	public static expr2.Expression parseVectorCombineThree(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && seps == 0) {
				seps = sepIndex;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, seps));
		seps++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new VectorCombineThree(first, second, third);
	}


	/**
	 * Cuts at the last top-level separator and builds BinaryOperator.
	 */
	public static expr2.Expression parseBinaryOperator(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (int i = 0; i < tokenArray.length; i++) {
			if (ExpressionChars.isOpenBrace(tokenArray[i].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[i].ch)) {
				depth--;
			}
			if (tokenArray[i].ch == '\u231f' && depth == 0) {
				sepIndex = i;
			}
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new BinaryOperator(first, second);
	}


	/**
	 * Four parts: sepss takes the first top-level separator, seps the second and sepIndex the
	 * third. Parts a to d become IntervalRoot(c, d, a−b), so the last two parts come first and the
	 * first two form a difference.
	 */
	public static expr2.Expression parseFourParts2(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		int sepss = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && sepss != 0 && seps == 0) {
				seps = sepIndex;
			}
			if (tok == '\u231f' && depth == 0 && sepss == 0) {
				sepss = sepIndex;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepss));
		sepss++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepss, seps));
		seps++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression fourth = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new IntervalRoot(third, fourth,
				new SumExpression(first, new Product(new NumberExpr(IntegerValue.MINUS_ONE), second)));
	}


	/**
	 * Cuts at the first top-level separator and builds BinaryVectorOpNode, which also gets the
	 * opener char c from buildTree; nine openers share this method, and only c tells them apart.
	 */
	public static expr2.Expression parseCharPrefixedPair(char c, Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new BinaryVectorOpNode(c, first, second);
	}


	/**
	 * Raises the whole range to one half as Power3(x, Rational.HALF); buildTree uses it for '√'.
	 */
	public static expr2.Expression parseWrappedUnary(Token[] tokenArray) {
		Expression first = parseExpr(tokenArray);
		return new Power3(first, new NumberExpr(Rational.HALF));
	}


	public static expr2.Expression parseLastAlternation(Token[] tokenArray) {
		if (tokenArray.length == 1) {
			return parseLeaf(tokenArray[0]);
		}
		int j;
		boolean sumProdDiv = false;
		int depth = 0;
		// scan from the right for the last top-level operator
		for (j = tokenArray.length - 1; j >= 0; j--) {
			if (ExpressionChars.isOpenParen(tokenArray[j].ch)) {
				depth--;
			}
			if (ExpressionChars.isCloseParen(tokenArray[j].ch)) {
				depth++;
			}
			char tok = tokenArray[j].ch;
			if (tok == '\ue9dc' && depth == 0) {
				sumProdDiv = true;
				break;
			} else if (tok == '\ue9dd' && depth == 0) {
				break;
			}
		}
		if (j == -1) {
			return parseSuffix(tokenArray);
		} else {
			Token[] leftArray = Arrays.copyOfRange(tokenArray, 0, j);
			if (sumProdDiv) {
				Expression first = parseLastAlternation(leftArray);
				Expression second = parseSuffix(Arrays.copyOfRange(tokenArray, j + 1, tokenArray.length));
				return new Min2(first, second);
			} else {
				Expression first = parseLastAlternation(leftArray);
				Expression second = parseSuffix(Arrays.copyOfRange(tokenArray, j + 1, tokenArray.length));
				return new Extremum(first, second);
			}
		}
	}


	/**
	 * Builds a matrix from a row count, a column count and an entry. Both counts are evaluated
	 * with all three inputs undefined, and both must be real integers from 1 to 10, otherwise one
	 * undefined number results. The entry is the tokens after the second separator, parsed anew
	 * for each cell, so a 2⌟3⌟x group gives a 2×3 Matrix2 of six x trees.
	 */
	public static expr2.Expression parseMatrix2(Token[] tokenArray) {
		int j = 0, depth = 0, sep = 0;
		while (j < tokenArray.length) {
			if (ExpressionChars.isOpenBrace(tokenArray[j].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[j].ch)) {
				depth--;
			}
			if (tokenArray[j].ch == '\u231f' && depth == 0 && sep != 0) {
				break;
			} else if (tokenArray[j].ch == '\u231f' && depth == 0 && sep == 0) {
				sep = j;
			}
			j++;
		}
		if (j == tokenArray.length) {
			j = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sep));
		RealValue nou = RealValue.UNDEFINED;
		Value numRows = first.evaluateWith(nou, nou, nou);
		sep++;
		Value numColumns = parseExpr(Arrays.copyOfRange(tokenArray, sep, j)).evaluateWith(nou, nou, nou);
		// both dimensions must be whole numbers in 1..10
		if (!(numRows.isReal() && numRows.isInteger() && numRows.toDouble() <= 10 && numRows.toDouble() > 0
				&& numColumns.isReal() && numColumns.isInteger() && numColumns.toDouble() <= 10
				&& numColumns.toDouble() > 0)) {
			return new NumberExpr(nou);
		} else {
			Expression[][] list = new Expression[(int) numRows.toDouble()][(int) numColumns.toDouble()];
			for (int k = 0; k < list.length; k++) {
				for (int l = 0; l < list[k].length; l++) {
					list[k][l] = parseExpr(Arrays.copyOfRange(tokenArray, j + 1, tokenArray.length));
				}
			}
			return new Matrix2(list);
		}
	}


	/**
	 * Cuts at the first top-level separator and builds RegressionFunction.
	 */
	public static expr2.Expression parseRegression(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new RegressionFunction(first, second);
	}


	/**
	 * Entry step of the token-array constructor. If the last token is an alpha function char, the
	 * raw tokens before it are stored unparsed, together with that char, in MemoryStore. Otherwise
	 * the whole array is parsed by parseExpr.
	 */
	public static expr2.Expression parseTrailingSuffix(Token[] tokenArray) {
		if (tokenArray.length == 1) {
			return parseLeaf(tokenArray[0]);
		}
		char last = tokenArray[tokenArray.length - 1].ch;
		if (ExpressionChars.isAlphaFunction(last)) {
			Token[] shortArray = Arrays.copyOfRange(tokenArray, 0, tokenArray.length - 1);
			return new MemoryStore(shortArray, last);
		} else {
			return parseExpr(tokenArray);
		}
	}


	/**
	 * Three parts as in parseVectorCombiner, for Max3.
	 */
	public static expr2.Expression parseMax3(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && seps == 0) {
				seps = sepIndex;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, seps));
		seps++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new Max3(first, second, third);
	}


	/**
	 * Level for '*' between parseConditional and buildSuffixed. The last '*' outside parentheses
	 * splits the range and the left side recurses here. The two sides are joined with
	 * SumExpression, not Product, so a*b*c becomes SumExpression(SumExpression(a, b), c).
	 */
	public static expr2.Expression parseLastStarSplit(Token[] tokenArray) {
		if (tokenArray.length == 1) {
			return parseLeaf(tokenArray[0]);
		}
		int j = tokenArray.length - 1, depth = 0;
		for (; j >= 0; j--) {
			if (ExpressionChars.isOpenParen(tokenArray[j].ch)) {
				depth--;
			}
			if (ExpressionChars.isCloseParen(tokenArray[j].ch)) {
				depth++;
			}
			if (tokenArray[j].ch == '*' && depth == 0) {
				break;
			}
		}
		if (j == -1) {
			return buildSuffixed(tokenArray);
		} else {
			Expression first = parseLastStarSplit(Arrays.copyOfRange(tokenArray, 0, j));
			Expression second = buildSuffixed(Arrays.copyOfRange(tokenArray, j + 1, tokenArray.length));
			return new SumExpression(first, second);
		}
	}


	/**
	 * Three parts as in parseVectorCombiner, for CombineThree.
	 */
	public static expr2.Expression parseCombineThree(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && seps == 0) {
				seps = sepIndex;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, seps));
		seps++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new CombineThree(first, second, third);
	}


	/**
	 * Cuts at the first top-level separator and builds CovarianceNode.
	 */
	public static expr2.Expression parseCovariance(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new CovarianceNode(first, second);
	}


	/**
	 * Three parts as in parseVectorCombiner, for TernaryNode.
	 */
	public static expr2.Expression parseTernaryNode(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		int seps = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			char tok = tokenArray[sepIndex].ch;
			if (tok == '\u231f' && depth == 0 && seps != 0) {
				break;
			} else if (tok == '\u231f' && depth == 0 && seps == 0) {
				seps = sepIndex;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, seps));
		seps++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, seps, sepIndex));
		sepIndex++;
		Expression third = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new TernaryNode(first, second, third);
	}


	/**
	 * Builds first divided by second as Product(first, Power3(second, −1)), the same shape '÷'
	 * gets in parseLeftmostOperator.
	 */
	public static expr2.Expression parseFirstSplitWrapped2(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new Product(first, new Power3(second, new NumberExpr(IntegerValue.MINUS_ONE)));
	}


	/**
	 * Cuts at the first top-level separator and builds LogBase(first, second) in reading order.
	 */
	public static expr2.Expression parseLogBase(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new LogBase(first, second);
	}


	/**
	 * Cuts at the first top-level separator and builds PairMatrixFunction.
	 */
	public static expr2.Expression parsePairMatrixFunction(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (sepIndex = 0; sepIndex < tokenArray.length; sepIndex++) {
			if (ExpressionChars.isOpenBrace(tokenArray[sepIndex].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[sepIndex].ch)) {
				depth--;
			}
			if (tokenArray[sepIndex].ch == '\u231f' && depth == 0) {
				break;
			}
		}
		if (sepIndex == tokenArray.length) {
			sepIndex = 0;
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new PairMatrixFunction(first, second);
	}


	/**
	 * Cuts at the last top-level separator and builds BinaryPower.
	 */
	public static expr2.Expression parseBinaryPower(Token[] tokenArray) {
		int sepIndex = 0;
		int depth = 0;
		for (int i = 0; i < tokenArray.length; i++) {
			if (ExpressionChars.isOpenBrace(tokenArray[i].ch)) {
				depth++;
			}
			if (ExpressionChars.isCloseBrace(tokenArray[i].ch)) {
				depth--;
			}
			if (tokenArray[i].ch == '\u231f' && depth == 0) {
				sepIndex = i;
			}
		}
		Expression first = parseExpr(Arrays.copyOfRange(tokenArray, 0, sepIndex));
		sepIndex++;
		Expression second = parseExpr(Arrays.copyOfRange(tokenArray, sepIndex, tokenArray.length));
		return new BinaryPower(first, second);
	}


	/**
	 * Returns a new holder around whatever root.distribute() returns; this holder's root field is
	 * not reassigned.
	 */
	public TreeBuilder simplifiedCopy() {
		return new TreeBuilder(root.distribute());
	}


	/**
	 * Returns a new holder around Expression.normalizeOf(root); this holder's root field is not
	 * reassigned.
	 */
	public TreeBuilder inverseCopy() {
		return new TreeBuilder(Expression.normalizeOf(root));
	}


	/**
	 * Builds a new holder around root.copy() instead of calling super.clone(), so no
	 * CloneNotSupportedException can arise even though the class does not implement Cloneable.
	 */
	@Override
	public TreeBuilder clone() {
		return new TreeBuilder(root.copy());
	}


	/**
	 * Evaluates root with Constants.baseValue, currentValue and previousValue as the three inputs.
	 * These shared fields are read at the moment of the call, so the result follows whatever they
	 * hold then.
	 */
	public Value evaluate() {
		return root.evaluateWith(Constants.baseValue, Constants.currentValue, Constants.previousValue);
	}


	/**
	 * Prints the tree through root.toString().
	 */
	@Override
	public String toString() {
		return root.toString();
	}


	/**
	 * Main entry: parses a full token array through parseTrailingSuffix and keeps the result as
	 * root.
	 */
	public TreeBuilder(Token[] array) {
		root = parseTrailingSuffix(array);
	}

    /**
     * Cuts at the last top-level separator via parseSplitPair and builds Hypotenuse.
     */
    public static Expression parseE891(Token[] tokens) {
        Expression[] children = parseSplitPair(tokens);
        return new Hypotenuse(children[0], children[1]);
    }

    /**
     * Four parts via parseSplitQuad into MedianNode.
     */
    public static Expression parseE896(Token[] tokens) {
        Expression[] children = parseSplitQuad(tokens);
        return new MedianNode(children[0], children[1], children[2], children[3]);
    }

    /**
     * Three parts via parseSplitTriple into TableNode.
     */
    public static Expression parseEA7C(Token[] tokens) {
        Expression[] children = parseSplitTriple(tokens);
        return new TableNode(children[0], children[1], children[2]);
    }

    /**
     * Four parts via parseSplitQuad into Ratio4.
     */
    public static Expression parseE9C5(Token[] tokens) {
        Expression[] children = parseSplitQuad(tokens);
        return new Ratio4(children[0], children[1], children[2], children[3]);
    }

    /**
     * Fill matrix: the first part fills a matrix of the rows and columns the other two give. As in
     * parseMatrix, only sizes that evaluate to real integers from 1 to 10 without any input yield
     * a matrix; any other gives one undefined number.
     */
    public static Expression parseE92C(Token[] tokens) {
        Expression[] children = parseSplitTriple(tokens);
        Value rows = children[1].evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        Value columns = children[2].evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
        if (rows.isReal() && rows.isInteger() && rows.toDouble() <= 10.0 && rows.toDouble() > 0
                && columns.isReal() && columns.isInteger() && columns.toDouble() <= 10.0 && columns.toDouble() > 0) {
            Expression[][] entries = new Expression[(int) rows.toDouble()][(int) columns.toDouble()];
            // Each cell gets the result of its own children[0].copy() call rather than the same
            // object.
            for (int i = 0; i < entries.length; i++)
                for (int j = 0; j < entries[0].length; j++)
                    entries[i][j] = children[0].copy();
            return new Matrix2(entries);
        }
        return new NumberExpr(RealValue.UNDEFINED);
    }

    /**
     * Three parts via parseSplitTriple into LogisticLimitFit.
     */
    public static Expression parseEAFB(Token[] tokens) {
        Expression[] children = parseSplitTriple(tokens);
        return new expr2.LogisticLimitFit(children[0], children[1], children[2]);
    }

    // Two equations, each left side and right side: the node gets a−b and c−d, as buildTripleGroup
    // does for three.
    public static Expression parseEB62(Token[] tokens) {
        Expression[] children = parseSplitQuad(tokens);
        return new expr2.EquationPair(
                new SumExpression(children[0], new Product(new NumberExpr(IntegerValue.MINUS_ONE), children[1])),
                new SumExpression(children[2], new Product(new NumberExpr(IntegerValue.MINUS_ONE), children[3])));
    }

    /**
     * Three parts via parseSplitTriple into LowerZTest.
     */
    public static Expression parseFiveEAE2(Token[] tokens) {
        Expression[] children = parseSplitTriple(tokens);
        return new expr2.LowerZTest(children[0], children[1], children[2]);
    }

    /**
     * Three parts via parseSplitTriple into GammaDensityNode.
     */
    public static Expression parseTernaryEA9F(Token[] tokens) {
        Expression[] children = parseSplitTriple(tokens);
        return new expr2.GammaDensityNode(children[0], children[1], children[2]);
    }
}
