/**
 * Checked exception for a legacy document whose image no longer matches it. It is not an
 * IOException, so callers catch it on its own.
 */
public class UnsupportedFormatException extends Exception
{
}
