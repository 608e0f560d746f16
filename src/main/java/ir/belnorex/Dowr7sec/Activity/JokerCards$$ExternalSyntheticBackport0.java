/*
 * Declares an empty final class in the Activity package.
 */
package ir.belnorex.Dowr7sec.Activity;

public final class JokerCards$$ExternalSyntheticBackport0 {
}
