package app.theme;

import java.util.Arrays;

import expr2.ArcSinh;
import expr2.ArccosNode;
import expr2.BinaryEB12;
import expr2.BinaryEB13;
import expr2.BinaryEB14;
import expr2.BinaryEB1C;
import expr2.BinaryEB1D;
import expr2.BinaryEB1E;
import expr2.BinaryEB2C;
import expr2.BinaryEB2D;
import expr2.BinaryEB34;
import expr2.BinaryEB37;
import expr2.BinaryEB3C;
import expr2.BinaryEB60;
import expr2.BinaryEB9B;
import expr2.BinaryEB9C;
import expr2.BinaryEBAE;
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
import expr2.NumberExpr;
import expr2.OperatorApplyNode;
import expr2.Power3;
import expr2.QuaternaryEB04;
import expr2.QuaternaryEB05;
import expr2.QuaternaryEB06;
import expr2.QuinaryEAFE;
import expr2.QuinaryEB00;
import expr2.Reciprocal;
import expr2.SineOp;
import expr2.SinhNode;
import expr2.Squared;
import expr2.StatsExpr;
import expr2.TanhFunction;
import expr2.TernaryEAFC;
import expr2.TernaryEAFD;
import expr2.TernaryEAFF;
import expr2.TernaryEB01;
import expr2.TernaryEB02;
import expr2.TernaryEB03;
import expr2.TernaryEB2E;
import expr2.TernaryEB2F;
import expr2.TernaryEB39;
import expr2.UnaryE876;
import expr2.UnaryE877;
import expr2.UnaryE878;
import expr2.UnaryE879;
import expr2.UnaryE87B;
import expr2.UnaryE87E;
import expr2.UnaryE87F;
import expr2.UnaryE880;
import expr2.UnaryE881;
import expr2.UnaryE887;
import expr2.UnaryE889;
import expr2.UnaryE88D;
import expr2.UnaryE88E;
import expr2.UnaryE88F;
import expr2.UnaryE8A0;
import expr2.UnaryE8A5;
import expr2.UnaryE8E6;
import expr2.UnaryE907;
import expr2.UnaryE91E;
import expr2.UnaryE91F;
import expr2.UnaryE92D;
import expr2.UnaryE947;
import expr2.UnaryE948;
import expr2.UnaryE949;
import expr2.UnaryE9BD;
import expr2.UnaryE9BF;
import expr2.UnaryE9C2;
import expr2.UnaryE9D7;
import expr2.UnaryE9DB;
import expr2.UnaryE9DF;
import expr2.UnaryE9E1;
import expr2.UnaryE9E5;
import expr2.UnaryE9E6;
import expr2.UnaryE9E7;
import expr2.UnaryEA10;
import expr2.UnaryEA11;
import expr2.UnaryEA57;
import expr2.UnaryEA7A;
import expr2.UnaryEAD4;
import expr2.UnaryEB1A;
import expr2.UnaryEB1F;
import expr2.UnaryEB35;
import expr2.UnaryEB36;
import expr2.UnaryEB3A;
import expr2.UnaryEB3B;
import expr2.UnaryEB3E;
import expr2.UnaryEB3F;
import expr2.UnaryEB40;
import expr2.UnaryEB41;
import expr2.UnaryEB43;
import expr2.UnaryEB44;
import expr2.UnaryEB76;
import expr2.UnaryEB7A;
import expr2.UnaryEB7D;
import expr2.UnaryEB7E;
import expr2.UnaryEB7F;
import expr2.UnaryEB80;
import expr2.UnaryEB81;
import expr2.UnaryEB82;
import expr2.UnaryEB92;
import expr2.UnaryEB95;
import expr2.UnaryEB96;
import expr2.UnaryEB97;
import expr2.UnaryEB98;
import expr2.UnaryEB99;
import expr2.UnaryWrapNode;
import expr2.UnaryWrapperNode;
import expr2.VectorNode2;
import expr.IntegerValue;
import expr.RealValue;

/**
 * Turns token rows into Expression trees. All the parsing is in the static buildTree; an instance
 * only carries one expression.
 */
public class TreeBuilder {
   /**
    * Public and not final, so any holder can replace the tree after construction.
    */
   public Expression expression;

   /**
    * Stores the reference as given; null is not rejected.
    */
   public TreeBuilder(Expression expression) {
      this.expression = expression;
   }

   // Builds the node for one token group; the kind of the group's first token selects the node type.
   public static Expression buildTree(Token[] row) {
      // A one-token row is a leaf and is not treated as bracketed. An empty row fails here with
      // ArrayIndexOutOfBoundsException, since nothing checks the length first.
      if (row.length == 1) {
         return parseLeaf(row[0]);
      }
      // A row of two or more tokens is read as opener, contents, closer. Nearly every branch drops
      // row[0] and row[row.length - 1] before parsing, without checking the closing token's kind.
      // For example, a 5-token row with start index 1 passes tokens 1 to 3 to the helper. With a
      // 2-token row the helper gets an empty array.
      char openingBracket = row[0].kind;
      if (openingBracket != '\u0392') {
         if (openingBracket != '\u0393') {
            // The kinds are spread over a chain of switches, each reached through the previous
            // one's default. The first switch that lists a kind handles it. A label repeated in a
            // later switch would never be reached. A kind that no switch lists ends in the
            // innermost default rather than throwing.
            switch (openingBracket) {
               case '&':
                  return parseWithTag(Arrays.copyOfRange(row, 1, row.length - 1), 0);
               case '(':
               // Both kinds give the same tree for the same contents.
               case '^':
                  return parseExpr(Arrays.copyOfRange(row, 1, row.length - 1));
               // These four kinds share parseArrayGroups, and the kind is not passed on, so the
               // tree does not record which opener was used.
               case '[':
               case '\ue9ff':
               case '\uea00':
               case '\uea01':
                  return parseArrayGroups(Arrays.copyOfRange(row, 1, row.length - 1));
               case '{':
                  return parseCurlyBracketed(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\u00a3':
                  return parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\u221a':
                  return parseSquareRoot(Arrays.copyOfRange(row, 1, row.length - 1));
               // Ceiling and floor keep start index 1. The single-child cases below that use index
               // 2 also drop the token right after the opener.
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
               // Start index 2 drops the opener and the token after it, so only the tokens between
               // that one and the closer reach parseExpr. For example, a 6-token row passes tokens
               // 2 to 4, and a 3-token row passes an empty array. A 2-token row gives
               // copyOfRange(row, 2, 1), which throws IllegalArgumentException because from is
               // greater than to.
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
                     return new UnaryE876(child);
                  }
               case '\ue877':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE877(child);
                  }
               case '\ue878':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE878(child);
                  }
               case '\ue879':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE879(child);
                  }
               case '\ue87a':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new SinhNode(child);
                  }
               case '\ue87b':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE87B(child);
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
                     return new UnaryE87E(child);
                  }
               case '\ue87f':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE87F(child);
                  }
               case '\ue880':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE880(child);
                  }
               case '\ue881':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE881(child);
                  }
               case '\ue8a0':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE8A0(child);
                  }
               case '\ue8a3':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new Squared(child);
                  }
               case '\ue8e6':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE8E6(child);
                  }
               // Multi-part kinds hand the whole contents to a dedicated helper at start index 1.
               // Splitting the contents into parts is left to that helper.
               case '\ue8ff':
                  return parseE8FF(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue902':
                  return parseBinaryLastAlt(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue91b':
                  return parseE91B(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue91e':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE91E(child);
                  }
               case '\ue91f':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE91F(child);
                  }
               case '\ue92c':
                  return parseE92C(Arrays.copyOfRange(row, 1, row.length - 1));
               // Start index 1 here, not 2 as in the neighbouring single-child cases. Each kind's
               // start index fixes how many leading tokens are dropped, so changing it shifts what
               // parseExpr sees.
               case '\ue92d':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryE92D(child);
                  }
               case '\ue92f':
                  return parseE92F(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue93b':
                  return parseFourPartsAlt(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue93c':
                  return parseE93C(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue93e':
                  return parseE93E(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue93f':
                  return parseE93F(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue947':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE947(child);
                  }
               case '\ue948':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE948(child);
                  }
               case '\ue949':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE949(child);
                  }
               case '\ue958':
                  return parseThreePartSpecialF(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue959':
                  return parseWrapped(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue95a':
                  return parseThreePartSpecialE(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue95b':
                  return parseE95B(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue964':
                  return new Negation(parseExpr(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\ue9bd':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryE9BD(child);
                  }
               case '\ue9bf':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryE9BF(child);
                  }
               case '\ue9c2':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE9C2(child);
                  }
               case '\ue9c3':
                  return parseE9C3(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9c4':
                  return parseE9C4(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9c5':
                  return parseE9C5(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9c6':
                  return parseE9C6(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9c7':
                  return parseE9C7(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9c8':
                  return parseE9C8(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9c9':
                  return parseE9C9(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9ca':
                  return parseE9CA(Arrays.copyOfRange(row, 1, row.length - 1));
               // These two kinds skip one more leading token than '&' and pass tags 2 and 1. The
               // kind itself is not passed, so the tag is the only thing telling them apart.
               case '\ue9d5':
                  return parseWithTag(Arrays.copyOfRange(row, 2, row.length - 1), 2);
               case '\ue9d6':
                  return parseWithTag(Arrays.copyOfRange(row, 2, row.length - 1), 1);
               case '\ue9d7':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE9D7(child);
                  }
               case '\ue9db':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryE9DB(child);
                  }
               // Eighteen kinds share parseE9DE without passing the kind. They all yield the same
               // tree for the same contents, unlike the parseEAD8 group, which receives
               // openingBracket.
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
                  return parseE9DE(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ue9df':
                  return new UnaryE9DF(parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\ue9e1':
                  // These kinds parse their contents with buildGrid rather than parseExpr or
                  // parseSeparatedList.
                  return new UnaryE9E1(buildGrid(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\ue9e2':
                  return new StatsExpr(buildGrid(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\ue9e5':
                  return new UnaryE9E5(parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\ue9e6':
                  return new UnaryE9E6(buildGrid(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\ue9e7':
                  return new UnaryE9E7(buildGrid(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\ue9f5':
                  return parseBinaryLast(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea10':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryEA10(child);
                  }
               case '\uea11':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryEA11(child);
                  }
               case '\uea17':
                  return parseEA17(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea38':
                  return parseSplitEA38(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea39':
                  return parseThreePartSpecialH(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea3a':
                  return parseEA3A(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea3b':
                  return parseTernaryEA3B(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea3c':
                  return parseTwoPartSpecialA(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea3d':
                  return parseEA3D(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea3e':
                  return parseBinaryFirst(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea44':
                  return parseSplitEA44(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea45':
                  return parseUnary(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea46':
                  return parseFourOptional(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea47':
                  return parseFiveOptional(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea48':
                  return parseFourParts(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea49':
                  return parseTripleAlt(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea4a':
                  return parseQuadK(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea4b':
                  return parseTernaryEA4B(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea4c':
                  return parseQuadL(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea4d':
                  return parseFiveEA4D(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea4e':
                  return parseFourPartSpecialA(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea4f':
                  return parseFourPartSpecialD(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea50':
                  return parseQuadEA50(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea51':
                  return parseQuadEA51(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea52':
                  return parseThreePartSpecialB(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea53':
                  return parseQuadSplitEA53(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea54':
                  return parseEA54(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea55':
                  return parseEA55(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea56':
                  return parseEA56(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea57':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEA57(child);
                  }
               case '\uea58':
                  return parseSplitEA58(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea59':
                  return parseSplitEA59(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea73':
                  return parseFirstSplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea74':
                  return parseTrinaryEA74(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea75':
                  return parseEA75(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea76':
                  return parseEA76(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea78':
                  return parseEA78(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea7a':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryEA7A(child);
                  }
               case '\uea7b':
                  return parseEA7B(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea7c':
                  return parseWrappedA(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea7d':
                  return parseEA7D(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea7e':
                  return parseTernarySplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea7f':
                  return parseEA7F(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea80':
                  return parseEA80(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea81':
                  return parseLastSplitPairEA81(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea82':
                  return parseThreePartSpecialJ(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea83':
                  return parseLastSplit2(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea84':
                  return parseLastSplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea85':
                  return parseEA85(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea86':
                  return parseLastSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea87':
                  return parseQuadKind0(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea88':
                  return parseEA88(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea89':
                  return parseEA89(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea8a':
                  return parseQuadKind1(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea8b':
                  return parseBinaryS(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea8c':
                  return parseEA8C(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea8d':
                  return parseQuadKind2(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea8e':
                  return parseBinaryT(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea8f':
                  return parseEA8F(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea90':
                  return parseSeqKind3(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea91':
                  return parseTwoWayLast(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea92':
                  return parseEA92(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea93':
                  return parseTernaryUnaryEA93(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea94':
                  return parseEA94(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea95':
                  return parseEA95(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea96':
                  return parseQuadSplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea97':
                  return parseQuaternary(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea98':
                  return parseFourPartLast(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea99':
                  return parseSeqKind0(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea9a':
                  return parseThreeWayFirst(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea9b':
                  return parseEA9B(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea9c':
                  return parseTernaryEA9C(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea9d':
                  return parseEA9D(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea9e':
                  return parseEA9E(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uea9f':
                  return parseTernaryEA9F(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaa0':
                  return parseEAA0(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaa1':
                  return parseThreePartFirst(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaa2':
                  return parseEAA2(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaa3':
                  return parseTwoPartWrappedA(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaa4':
                  return parseEAA4(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaa6':
                  return parseEAA6(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uead0':
                  return new UnaryE9DF(parseExpr(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\uead1':
                  return parseEAD1(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uead2':
                  return parseEAD2(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uead3':
                  return parseEAD3(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uead4':
                  return new UnaryEAD4(parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\uead5':
                  return parseEAD5(Arrays.copyOfRange(row, 1, row.length - 1));
               // The only multi-kind group whose helper receives openingBracket, so parseEAD8 can
               // tell these nine kinds apart.
               case '\uead8':
               case '\uead9':
               case '\ueada':
               case '\ueadb':
               case '\ueadc':
               case '\ueadd':
               case '\ueaf5':
               case '\ueaf7':
               case '\ueaf9':
                  return parseEAD8(openingBracket, Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueade':
                  return parseTrinaryEADE(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueadf':
                  return parseTernary(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae0':
                  return parseFourPartSpecialC(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae1':
                  return parseSplitEAE1(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae2':
                  return parseFiveEAE2(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae3':
                  return parseTernaryEAE3(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae4':
                  return parseFourPartSpecialB(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae7':
                  return parseSecondSplit(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae8':
                  return parseFirstSplitPairEAE8(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueae9':
                  return parseFirstSplitPairEAE9(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaea':
                  return parseSplitEAEA(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaeb':
                  return parseSplitJ(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaec':
                  return parseSplitEAEC(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaed':
                  return parseQuadR(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaee':
                  return parseFiveEAEE(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaef':
                  return parseFiveEAEF(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaf6':
                  return parseTwoPartSpecialB(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueaf8':
                  return parseEAF8(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueafa':
                  return parseEAFA(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueafb':
                  return parseEAFB(Arrays.copyOfRange(row, 1, row.length - 1));
               // The children are read at indexes 0 to 2. If parseSplitTriple returns fewer
               // entries this throws ArrayIndexOutOfBoundsException, and any extra entries are
               // ignored.
               case '\ueafc':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TernaryEAFC(children[0], children[1], children[2]);
                  }
               case '\ueafd':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TernaryEAFD(children[0], children[1], children[2]);
                  }
               // Reads five entries. A shorter result from splitFiveParts throws
               // ArrayIndexOutOfBoundsException.
               case '\ueafe':
                  {
                     Expression[] children = splitFiveParts(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new QuinaryEAFE(children[0], children[1], children[2], children[3], children[4]);
                  }
               case '\ueaff':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TernaryEAFF(children[0], children[1], children[2]);
                  }
               case '\ueb00':
                  {
                     Expression[] children = splitFiveParts(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new QuinaryEB00(children[0], children[1], children[2], children[3], children[4]);
                  }
               case '\ueb01':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TernaryEB01(children[0], children[1], children[2]);
                  }
               case '\ueb02':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TernaryEB02(children[0], children[1], children[2]);
                  }
               case '\ueb03':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TernaryEB03(children[0], children[1], children[2]);
                  }
               // Reads four entries from parseSplitQuad, with the same out-of-bounds rule as the
               // triple cases.
               case '\ueb04':
                  {
                     Expression[] children = parseSplitQuad(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new QuaternaryEB04(children[0], children[1], children[2], children[3]);
                  }
               case '\ueb05':
                  {
                     Expression[] children = parseSplitQuad(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new QuaternaryEB05(children[0], children[1], children[2], children[3]);
                  }
               case '\ueb06':
                  {
                     Expression[] children = parseSplitQuad(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new QuaternaryEB06(children[0], children[1], children[2], children[3]);
                  }
               // Reads two entries from parseSplitPair. Fewer throws and more are dropped.
               case '\ueb12':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BinaryEB12(children[0], children[1]);
                  }
               case '\ueb13':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BinaryEB13(children[0], children[1]);
                  }
               case '\ueb14':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BinaryEB14(children[0], children[1]);
                  }
               case '\ueb1a':
                  {
                     Expression child = parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB1A(child);
                  }
               case '\ueb1c':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BinaryEB1C(children[0], children[1]);
                  }
               case '\ueb1d':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BinaryEB1D(children[0], children[1]);
                  }
               case '\ueb1e':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BinaryEB1E(children[0], children[1]);
                  }
               case '\ueb1f':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB1F(child);
                  }
               case '\ueb28':
                  return parseEB28(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb29':
                  return parseEB29(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb2a':
                  return parseEB2A(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb2c':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BinaryEB2C(children[0], children[1]);
                  }
               case '\ueb2d':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BinaryEB2D(children[0], children[1]);
                  }
               case '\ueb2e':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TernaryEB2E(children[0], children[1], children[2]);
                  }
               case '\ueb2f':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TernaryEB2F(children[0], children[1], children[2]);
                  }
               case '\ueb34':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BinaryEB34(children[0], children[1]);
                  }
               case '\ueb35':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryEB35(child);
                  }
               case '\ueb36':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryEB36(child);
                  }
               case '\ueb37':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BinaryEB37(children[0], children[1]);
                  }
               case '\ueb39':
                  {
                     Expression[] children = parseSplitTriple(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new TernaryEB39(children[0], children[1], children[2]);
                  }
               case '\ueb3a':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryEB3A(child);
                  }
               case '\ueb3b':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryEB3B(child);
                  }
               case '\ueb3c':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BinaryEB3C(children[0], children[1]);
                  }
               case '\ueb3e':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryEB3E(child);
                  }
               case '\ueb3f':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryEB3F(child);
                  }
               case '\ueb40':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryEB40(child);
                  }
               case '\ueb41':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryEB41(child);
                  }
               case '\ueb43':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryEB43(child);
                  }
               case '\ueb44':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     return new UnaryEB44(child);
                  }
               case '\ueb60':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BinaryEB60(children[0], children[1]);
                  }
               case '\ueb61':
                  return parseEB61(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb62':
                  return parseEB62(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb63':
                  return parseEB63(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb64':
                  return parseEB64(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb65':
                  return buildNonary(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb70':
                  return parseEB70(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb71':
                  return parseEB71(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb72':
                  return parseEB72(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb73':
                  return parseEB73(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb74':
                  return parseEB74(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb75':
                  return parseEB75(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb76':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB76(child, 0);
                  }
               case '\ueb77':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB76(child, 3);
                  }
               case '\ueb78':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB76(child, 4);
                  }
               case '\ueb79':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB76(child, 5);
                  }
               case '\ueb7a':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB7A(child, 3);
                  }
               case '\ueb7b':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB7A(child, 4);
                  }
               case '\ueb7c':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB7A(child, 5);
                  }
               case '\ueb7d':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB7D(child);
                  }
               case '\ueb7e':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB7E(child);
                  }
               case '\ueb7f':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB7F(child);
                  }
               case '\ueb80':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB80(child);
                  }
               case '\ueb81':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB81(child);
                  }
               case '\ueb82':
                  return new UnaryEB82(parseSeparatedList(Arrays.copyOfRange(row, 1, row.length - 1)));
               // parseEB92's result is wrapped once more in UnaryEB92 before being returned.
               case '\ueb92':
                  return new UnaryEB92(parseEB92(Arrays.copyOfRange(row, 1, row.length - 1)));
               case '\ueb95':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB95(child);
                  }
               case '\ueb96':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB96(child);
                  }
               case '\ueb97':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB97(child);
                  }
               case '\ueb98':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB98(child);
                  }
               case '\ueb99':
                  {
                     Expression child = parseAll(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new UnaryEB99(child);
                  }
               case '\ueb9b':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BinaryEB9B(children[0], children[1]);
                  }
               case '\ueb9c':
                  {
                     Expression[] children = parseSplitPair(Arrays.copyOfRange(row, 1, row.length - 1));
                     return new BinaryEB9C(children[0], children[1]);
                  }
               case '\ueb9d':
                  return parseQuadEB9D(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb9e':
                  return parseTernaryEB9E(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\ueb9f':
                  return parseQuadEB9F(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uebab':
                  return parseThreePartSpecialD(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uebac':
                  return parseTernaryEBAC(Arrays.copyOfRange(row, 1, row.length - 1));
               case '\uebad':
                  return parseTriple(Arrays.copyOfRange(row, 1, row.length - 1));
               // This kind has no node class of its own. It builds Power3(SineOp(BinaryEBAE(child,
               // Power3(2, -1))), 2). The inner Power3 has 2 as its first operand and -1 as its
               // second, and the outer Power3 has 2 as its second operand.
               case '\uebae':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     // Assigned inline below, so both NumberExpr(2) nodes wrap the same
                     // IntegerValue.TWO reference.
                     IntegerValue two;
                     return new Power3(new SineOp(new BinaryEBAE(child, new Power3(new NumberExpr(two = IntegerValue.TWO), new NumberExpr(IntegerValue.MINUS_ONE)))), new NumberExpr(two));
                  }
               // Builds BinaryEBAE(2, UnaryE877(Power3(child, Power3(2, -1)))). As in the case
               // above, `two` is reused for both NumberExpr(2) nodes.
               case '\uebaf':
                  {
                     Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                     IntegerValue two;
                     return new BinaryEBAE(new NumberExpr(two = IntegerValue.TWO),
                           new UnaryE877(new Power3(child, new Power3(new NumberExpr(two), new NumberExpr(IntegerValue.MINUS_ONE)))));
                  }
               // Kinds not listed in the switch above continue to the next switch in the chain.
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
                           return new Power3(new UnaryE876(child), new NumberExpr(IntegerValue.MINUS_ONE));
                        }
                     case '\ue887':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new UnaryE887(child);
                        }
                     case '\ue888':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new ArccosNode(child);
                        }
                     case '\ue889':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new UnaryE889(child);
                        }
                     case '\ue88a':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new Power3(new SinhNode(child), new NumberExpr(IntegerValue.MINUS_ONE));
                        }
                     case '\ue88b':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new Power3(new UnaryE87B(child), new NumberExpr(IntegerValue.MINUS_ONE));
                        }
                     case '\ue88c':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new Power3(new TanhFunction(child), new NumberExpr(IntegerValue.MINUS_ONE));
                        }
                     case '\ue88d':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new UnaryE88D(child);
                        }
                     case '\ue88e':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new UnaryE88E(child);
                        }
                     case '\ue88f':
                        {
                           Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                           return new UnaryE88F(child);
                        }
                     default:
                        switch (openingBracket) {
                           case '\ue891':
                              return parseE891(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue892':
                              return parseE892(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue893':
                              return parseE893(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue894':
                              return parseE894(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue895':
                              return parseE895(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue896':
                              return parseThreePartSpecialA(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue897':
                              return parseLastBinaryAlt(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue898':
                              return parseThreePartSpecialC(Arrays.copyOfRange(row, 1, row.length - 1));
                           case '\ue899':
                              return parseThreePartSpecialI(Arrays.copyOfRange(row, 1, row.length - 1));
                           default:
                              switch (openingBracket) {
                                 case '\ue8a5':
                                    {
                                       Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                                       return new UnaryE8A5(child);
                                    }
                                 case '\ue8a6':
                                    {
                                       Expression child = parseExpr(Arrays.copyOfRange(row, 2, row.length - 1));
                                       return new Negation(child);
                                    }
                                 default:
                                    switch (openingBracket) {
                                       // These kinds wrap a parseSeparatedList result in a single
                                       // node, with the same start index and stripping for all
                                       // five.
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
                                             // Six kinds share OperatorApplyNode. The opening kind
                                             // is stored in the node, so they stay distinct after
                                             // parsing.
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
                                                         return new UnaryE907(child);
                                                      }
                                                   case '\ue908':
                                                      return parseE908(Arrays.copyOfRange(row, 1,
                                                            row.length - 1));
                                                   case '\ue909':
                                                      return parseTrinaryE909(Arrays.copyOfRange(row, 1,
                                                            row.length - 1));
                                                   case '\ue90a':
                                                      return parseE90A(Arrays.copyOfRange(row, 1,
                                                            row.length - 1));
                                                   default:
                                                      switch (openingBracket) {
                                                         case '\ue913':
                                                            return new InvertNode(parseSeparatedList(Arrays.copyOfRange(row, 1,
                                                                  row.length - 1)));
                                                         case '\ue914':
                                                            return parseE914(Arrays.copyOfRange(row, 1,
                                                                  row.length - 1));
                                                         default:
                                                            switch (openingBracket) {
                                                               case '\ue916':
                                                                  return parseFirstBinaryAlt(Arrays.copyOfRange(row, 1,
                                                                        row.length - 1));
                                                               case '\ue917':
                                                                  return parseQuadE917(Arrays.copyOfRange(row, 1,
                                                                        row.length - 1));
                                                               default:
                                                                  // An unrecognised kind becomes
                                                                  // NumberExpr(RealValue.UNDEFINED) instead of an
                                                                  // exception. A bad token therefore shows up as an
                                                                  // undefined value inside the tree, and the rest of
                                                                  // the input still parses.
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
         return new GammaFunction(child);
      }
      return parseFirstSplit2(Arrays.copyOfRange(row, 1, row.length - 1));
   }
}
