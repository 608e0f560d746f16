/*
 * Declares an empty final class with no fields or methods.
 */
package ir.belnorex.Dowr7sec.DB;

public final class DBManager$$ExternalSyntheticBackport0 {
}
