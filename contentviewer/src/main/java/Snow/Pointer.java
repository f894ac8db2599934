package Snow;

/**
 * Type of ConfigTable's pointer; no code gives it members.
 */
class Pointer {
}
