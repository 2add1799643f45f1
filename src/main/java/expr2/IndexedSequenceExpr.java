/*
 * Unary node that picks one item of a list operand by a numeric index; it is never exact,
 * differentiates to undefined and prints as the undefined number.
 */
package expr2;

import app.cache.ValueCache;

import expr.RealValue;
import expr.Value;

public class IndexedSequenceExpr extends UnaryExpression {
	public IndexedSequenceExpr(Expression operand) {
		super('\ueb92', 8350);
		this.operand = operand;
	}
	@Override
	public boolean isExact() {
		return false;
	}
	@Override
	public Expression differentiate(int order) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	@Override
	public Value evaluateWith(Value d0, Value d1, Value d2) {
		// The index is d0 truncated toward zero, and item index + 1 is read. On a four-item list,
		// index 0 evaluates items[1] with undefined inputs. Index -1 reads items[0] the same way.
		// Index 3 exceeds count - 2 and evaluates items[0] with d0 = ValueCache.generation + 2.
		int index = (int) d0.toDouble();
		if(index < -1) return RealValue.UNDEFINED;
		
		if(operand instanceof ExprList) {
			ExprList list = (ExprList) operand;
			
			// indices past the listed values fall back to the first item
			if(index > list.count - 2) return list.items[0].evaluateWith(Value.fromLong(ValueCache.generation +
				(index - 1)), RealValue.UNDEFINED, RealValue.UNDEFINED);
			else return list.items[index + 1].evaluateWith(RealValue.UNDEFINED, RealValue.UNDEFINED, RealValue.UNDEFINED);
		}
		return RealValue.UNDEFINED;
	}
	@Override
	public Expression distribute() {
		// The list is rebuilt with each item distributed; a non-list operand leaves this node
		// unchanged.
		if(operand instanceof ExprList) {
			ExprList list = (ExprList) operand;
			Expression[] distributed = new Expression[list.count];
			
			for(int i = 0; i < list.count; i++) distributed[i] = list.items[i].distribute();
			return wrap(new ExprList(distributed));
		}
		else return this;
	}
	@Override
	public Expression subDerivative(int order) {
		return new NumberExpr(RealValue.UNDEFINED);
	}
	@Override
	public String toString() {
		return new NumberExpr(RealValue.UNDEFINED).toString();
	}
	@Override
	public Expression wrap(Expression operand) {
		return new IndexedSequenceExpr(operand);
	}
}
