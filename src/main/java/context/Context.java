package context;

/** What an expression node is built in; AbstractExprBase takes it and keeps nothing of it. */
public class Context {
}
