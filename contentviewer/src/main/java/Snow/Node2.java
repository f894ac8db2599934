package Snow;

/**
 * Type of the node fields of ConfigTable and DataBlock; no code gives it members.
 */
class Node2 {
}
