package app.autowait2;

/**
 * Type of TextToken.kind; no file reads a member of it.
 */
public final class TokenKind {
}
