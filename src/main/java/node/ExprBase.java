package node;

/** The base class of the expression nodes. */
public abstract class ExprBase {
}
