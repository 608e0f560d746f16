/*
 * Implemented by AdapterNameGamePro, which selects its first row and rebinds.
 */
package ir.belnorex.Dowr7sec.RecyclerView;

public interface InterfaceStartGame {
    public void startGame();
}
