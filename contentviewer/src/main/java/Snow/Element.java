package Snow;

/**
 * Type of ConfigTable's element; no code gives it members.
 */
class Element {
}
