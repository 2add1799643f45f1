/*
 * Holds an ordered array of child expressions and treats the whole list as one non-scalar node.
 * Queries such as containsX, isUndefined or hasPoleAt are true when any child answers true, and
 * transforms apply the same operation to every child. Most rewriting transforms share one protocol
 * built on the inherited pending flag: a child result with pending set counts as a change, and
 * only then is a new list built. If no child changed, the same instance is returned. simplify and
 * distribute fold a list made only of numbers into one NumberExpr.
 */
package expr2;

import java.util.Arrays;

import expr.IntegerValue;
import expr.RealValue;
import expr.Value;

public class ExprList extends Expression {
	/**
	 * Held by reference: the constructor stores the caller's array, and copy and clone pass that
	 * same array on, so several lists can share it and see each other's slot changes.
	 */
	public Expression[] items;
	/**
	 * Set once from items.length. The index loops rely on it matching the array length, while the
	 * for-each loops read items directly.
	 */
	public int count;
	public ExprList(Expression[] items) {
		super('\u00A3', 10000, 3000);
		this.items = items;
		this.count = items.length;
	}
	public boolean containsX() {
		for (Expression child : items) if (child.containsX()) return true;
		return false;
	}
	public boolean containsY() {
		for (Expression child : items) if (child.containsY()) return true;
		return false;
	}
	public boolean containsZ() {
		for (Expression child : items) if (child.containsZ()) return true;
		return false;
	}
	public Expression replaceChildren(Expression a, Expression b, Expression c) {
		Expression[] newItems = new Expression[count];
		for (int i = 0; i < count; i++) newItems[i] = items[i].replaceChildren(a, b, c);
		return new ExprList(newItems);
	}
	public Expression expandAt(int atype, int varId) {
		Expression[] newItems = new Expression[count];
		for (int i = 0; i < count; i++) newItems[i] = items[i].expandAt(atype, varId);
		return new ExprList(newItems);
	}
	/**
	 * For an empty list the loop never runs and the result is true, whereas isUndefined and the
	 * contains checks give false in that case.
	 */
	public boolean isExact() {
		for (Expression child : items) if (!child.isExact()) return false;
		return true;
	}
	public boolean isRealValued() { return false; }
	public boolean isDifferentiableAt(int varId) { return false; }
	public boolean isUndefined() {
		for (Expression child : items) if (child.isUndefined()) return true;
		return false;
	}
	/**
	 * Lists are ordered against other nodes only by kind, so two lists of equal kind compare as 0
	 * whatever their children are.
	 */
	public int compareTo(Expression other) {
		if (this.kind == other.kind) return 0;
		if (this.kind < other.kind) return -1;
		return 1;
	}
	/**
	 * Sets pending on this list, then maps every child; the call runs before the short-circuited
	 * read, so no child is skipped. If any child result has pending set, a new list is returned
	 * and this list keeps pending set. Otherwise pending is cleared and this same instance is
	 * returned.
	 */
	public Expression apply(int varId) {
		this.pending = true;
		Expression[] newItems = new Expression[count];
		boolean changed = false;
		for (int i = 0; i < count; i++) {
			newItems[i] = items[i].apply(varId);
			changed = changed || newItems[i].pending;
		}
		if (changed) return new ExprList(newItems);
		this.pending = false;
		return this;
	}
	/**
	 * Same pending-flag protocol as apply, here mapping negate2 over the children.
	 */
	public Expression negate2() {
		this.pending = true;
		Expression[] newItems = new Expression[count];
		boolean changed = false;
		for (int i = 0; i < count; i++) {
			newItems[i] = items[i].negate2();
			changed = changed || newItems[i].pending;
		}
		if (changed) return new ExprList(newItems);
		this.pending = false;
		return this;
	}
	/**
	 * Shallow: the new list shares this list's items array rather than copying the children.
	 */
	public Expression copy() { return new ExprList(items); }
	/**
	 * Children are simplified first, and the fold check looks only at those results. An empty list
	 * also passes the check, since no item fails it.
	 */
	public Expression simplify() {
		Expression[] newItems = new Expression[this.count];
		for (int i = 0; i < count; i++) newItems[i] = items[i].simplify();
		boolean allNumbers = true;
		for (int i = 0; i < count; i++) {
			if (!(newItems[i] instanceof NumberExpr)) { allNumbers = false; break; }
		}
		// A list made only of numbers folds into a single value
		if (allNumbers) return new NumberExpr(evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED));
		return new ExprList(newItems);
	}
	public Object clone() { return copy(); }
	/**
	 * Follows the apply protocol, as do firstDerivative, expand, sign, expandProduct, flipSign,
	 * rewrite, combineTerms, innerTerm, normalizeSign and markChanged below.
	 */
	public Expression scaleBy(int varId) {
		this.pending = true;
		Expression[] newItems = new Expression[count];
		boolean changed = false;
		for (int i = 0; i < count; i++) {
			newItems[i] = items[i].scaleBy(varId);
			changed = changed || newItems[i].pending;
		}
		if (changed) return new ExprList(newItems);
		this.pending = false;
		return this;
	}
	public Expression firstDerivative(int varId) {
		this.pending = true;
		Expression[] newItems = new Expression[count];
		boolean changed = false;
		for (int i = 0; i < count; i++) {
			newItems[i] = items[i].firstDerivative(varId);
			changed = changed || newItems[i].pending;
		}
		if (changed) return new ExprList(newItems);
		this.pending = false;
		return this;
	}
	/**
	 * Unlike the pending-flag methods, this always builds a new list holding one derivative per
	 * child; collapse, replaceChildren and expandAt work the same way.
	 */
	public Expression differentiate(int varId) {
		Expression[] newItems = new Expression[count];
		for (int i = 0; i < count; i++) newItems[i] = items[i].differentiate(varId);
		return new ExprList(newItems);
	}
	public Expression expand() {
		this.pending = true;
		Expression[] newItems = new Expression[count];
		boolean changed = false;
		for (int i = 0; i < count; i++) {
			newItems[i] = items[i].expand();
			changed = changed || newItems[i].pending;
		}
		if (changed) return new ExprList(newItems);
		this.pending = false;
		return this;
	}
	/**
	 * Arrays.equals needs equal lengths and compares slot by slot with each item's equals method;
	 * any other expression type gives false.
	 */
	public boolean isEquivalentTo(Expression other) {
		return other instanceof ExprList && Arrays.equals(items, ((ExprList) other).items);
	}
	public Expression collapse() {
		Expression[] newItems = new Expression[count];
		for (int i = 0; i < count; i++) newItems[i] = items[i].collapse();
		return new ExprList(newItems);
	}
	/**
	 * Every child is evaluated with the same three arguments, and the values are packed in order
	 * into one array value.
	 */
	public Value evaluateWith(Value a, Value b, Value c) {
		Value[] vals = new Value[count];
		for (int i = 0; i < count; i++) vals[i] = items[i].evaluateWith(a, b, c);
		return Value.fromArray(vals, true);
	}
	public Expression sign() {
		this.pending = true;
		Expression[] newItems = new Expression[count];
		boolean changed = false;
		for (int i = 0; i < count; i++) {
			newItems[i] = items[i].sign();
			changed = changed || newItems[i].pending;
		}
		if (changed) return new ExprList(newItems);
		this.pending = false;
		return this;
	}
	public Expression expandProduct() {
		this.pending = true;
		Expression[] newItems = new Expression[count];
		boolean changed = false;
		for (int i = 0; i < count; i++) {
			newItems[i] = items[i].expandProduct();
			changed = changed || newItems[i].pending;
		}
		if (changed) return new ExprList(newItems);
		this.pending = false;
		return this;
	}
	public Expression flipSign() {
		this.pending = true;
		Expression[] newItems = new Expression[count];
		boolean changed = false;
		for (int i = 0; i < count; i++) {
			newItems[i] = items[i].flipSign();
			changed = changed || newItems[i].pending;
		}
		if (changed) return new ExprList(newItems);
		this.pending = false;
		return this;
	}
	public Expression rewrite() {
		this.pending = true;
		Expression[] newItems = new Expression[count];
		boolean changed = false;
		for (int i = 0; i < count; i++) {
			newItems[i] = items[i].rewrite();
			changed = changed || newItems[i].pending;
		}
		if (changed) return new ExprList(newItems);
		this.pending = false;
		return this;
	}
	/**
	 * Mirrors simplify with distribute applied to each child. When every distributed item is a
	 * NumberExpr, the folded value comes from evaluating this list's own items with undefined
	 * arguments.
	 */
	public Expression distribute() {
		Expression[] newItems = new Expression[this.count];
		for (int i = 0; i < count; i++) newItems[i] = items[i].distribute();
		boolean allNumbers = true;
		for (int i = 0; i < count; i++) {
			if (!(newItems[i] instanceof NumberExpr)) { allNumbers = false; break; }
		}
		if (allNumbers) return new NumberExpr(evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED));
		return new ExprList(newItems);
	}
	public Expression combineTerms() {
		this.pending = true;
		Expression[] newItems = new Expression[count];
		boolean changed = false;
		for (int i = 0; i < count; i++) {
			newItems[i] = items[i].combineTerms();
			changed = changed || newItems[i].pending;
		}
		if (changed) return new ExprList(newItems);
		this.pending = false;
		return this;
	}
	public Expression innerTerm() {
		this.pending = true;
		Expression[] newItems = new Expression[count];
		boolean changed = false;
		for (int i = 0; i < count; i++) {
			newItems[i] = items[i].innerTerm();
			changed = changed || newItems[i].pending;
		}
		if (changed) return new ExprList(newItems);
		this.pending = false;
		return this;
	}
	public Expression normalizeSign() {
		this.pending = true;
		Expression[] newItems = new Expression[count];
		boolean changed = false;
		for (int i = 0; i < count; i++) {
			newItems[i] = items[i].normalizeSign();
			changed = changed || newItems[i].pending;
		}
		if (changed) return new ExprList(newItems);
		this.pending = false;
		return this;
	}
	/**
	 * For a list, isDifferentiableAt returns false, so each child's subDerivative is taken and
	 * collected into a new list.
	 */
	public Expression subDerivative(int varId) {
		if (this.isDifferentiableAt(varId)) return new NumberExpr(IntegerValue.ZERO);
		Expression[] newItems = new Expression[count];
		for (int i = 0; i < count; i++) newItems[i] = items[i].subDerivative(varId);
		return new ExprList(newItems);
	}
	public Expression markChanged() {
		this.pending = true;
		Expression[] newItems = new Expression[count];
		boolean changed = false;
		for (int i = 0; i < count; i++) {
			newItems[i] = items[i].markChanged();
			changed = changed || newItems[i].pending;
		}
		if (changed) return new ExprList(newItems);
		this.pending = false;
		return this;
	}
	/**
	 * The separator follows every item except the last, so nothing trails, and a negative item is
	 * written as a minus sign followed by its toPlainText. Example: number items 1 and -2 give
	 * opening, "1", separator, minus, "2", closing. An empty list prints only the opening and
	 * closing characters.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('\u00A3');
		for (int i = 0; i < count - 1; i++) {
			if (items[i].isPositive()) sb.append(items[i].toString());
			else { sb.append('\u2212'); sb.append(items[i].toPlainText()); }
			sb.append('\u231F');
		}
		if (count > 0) {
			if (items[count - 1].isPositive()) sb.append(items[count - 1].toString());
			else { sb.append('\u2212'); sb.append(items[count - 1].toPlainText()); }
		}
		sb.append('\u00BB');
		return sb.toString();
	}
	public boolean isComplex() {
		boolean result = false;
		// |= visits every child without short-circuiting. The result is true if any child is
		// complex, and false for an empty list.
		for (int i = 0; i < count; i++) result |= items[i].isComplex();
		return result;
	}
	public boolean isNonScalar() { return true; }
	public boolean hasPoleAt(int varId) {
		for (Expression child : items) if (child.hasPoleAt(varId)) return true;
		return false;
	}
}
