package Snow;

/**
 * Type of ConfigTable's token; no code gives it members.
 */
class Token {
}
