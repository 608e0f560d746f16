/*
 * Callback the game adapter calls, with the player's card, when a countdown finishes.
 */
package ir.belnorex.Dowr7sec.RecyclerView;

public interface InterfaceNameGame {
    public void finishGame(String color);
}
