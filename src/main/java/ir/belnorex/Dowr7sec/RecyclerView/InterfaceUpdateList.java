/*
 * One-method callback taking an int; AdapterWarning declares a field of this type.
 */
package ir.belnorex.Dowr7sec.RecyclerView;

public interface InterfaceUpdateList {
    public void  update_list_player(int i);
}
