package Snow;

/**
 * Type of DataBlock's segment arrays; no code gives it members.
 */
class Segment {
}
