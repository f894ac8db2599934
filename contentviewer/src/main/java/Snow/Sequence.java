package Snow;

/**
 * Type of ConfigTable's sequence; no code gives it members.
 */
class Sequence {
}
