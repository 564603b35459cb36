package app.autowait2;

/**
 * Kind of a text token; no field of it is read yet.
 */
public final class TokenKind {
}
