/**
 * A checked exception type that declares no members of its own.
 */
public class SegmentException extends Exception
{
}
